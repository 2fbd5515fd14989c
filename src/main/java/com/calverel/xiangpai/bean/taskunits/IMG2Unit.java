package com.calverel.xiangpai.bean.taskunits;

/**
 * The three-photo unit ("img2") of a template module: the three photos' labels.
 */
public class IMG2Unit {

    /**
     * custom1 to custom3 label the first to third photo, in that order.
     */
    private String custom1;
    private String custom2;
    private String custom3;

    public String getCustom1() {
        return custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public String getCustom3() {
        return custom3;
    }
}
