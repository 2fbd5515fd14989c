package com.calverel.xiangpai.bean.taskunits;

/**
 * The one-photo unit ("img1") of a template module: the photo's label.
 */
public class IMG1Unit {

    /**
     * Only the label is held here; the photo itself is not.
     */
    private String custom;

    public String getCustom() {
        return custom;
    }
}
