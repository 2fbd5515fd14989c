package com.calverel.xiangpai.bean.taskunits;

/**
 * The title unit ("bt") of a template module: its heading and sub-heading.
 */
public class BTUnit {

    /**
     * custom1 is the heading and custom2 the sub-heading; each is null when absent.
     */
    private String custom1;
    private String custom2;

    public String getCustom1() {
        return custom1;
    }

    public String getCustom2() {
        return custom2;
    }
}
