package com.calverel.xiangpai.bean.taskunits;

/**
 * The any-number-of-photos unit ("img3") of a template module: its label and the least and most
 * photos, as text.
 */
public class IMG3Unit {

    private String custom;
    /**
     * The limits are text, so parse them before comparing; as strings, "10" sorts before "9".
     */
    private String min;
    private String max;

    public String getCustom() {
        return custom;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }
}
