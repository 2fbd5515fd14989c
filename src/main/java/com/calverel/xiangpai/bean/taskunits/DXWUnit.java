package com.calverel.xiangpai.bean.taskunits;

import java.util.List;

/**
 * A single-choice unit ("dxw", or "dxy" with a picture) of a template module: question, picture and
 * options.
 */
public class DXWUnit {

    /**
     * UXWUnit extends this class, so a field change here also alters the multiple-choice units.
     */
    private String custom;
    private String imgurl;
    private List<String> options;

    public String getCustom() {
        return custom;
    }

    public String getImgurl() {
        return imgurl;
    }

    public List<String> getOptions() {
        return options;
    }
}
