package com.calverel.xiangpai.bean.taskunits;

/**
 * The tips unit ("tx") of a template module: the text shown.
 */
public class TXUnit {

    /**
     * Only text; this unit holds no picture and no answer.
     */
    private String custom;

    public String getCustom() {
        return custom;
    }
}
