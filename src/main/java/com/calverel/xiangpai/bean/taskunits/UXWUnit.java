package com.calverel.xiangpai.bean.taskunits;

import java.util.List;

/**
 * A multiple-choice unit ("uxw", or "uxy" with a picture) of a template module: question, picture
 * and options.
 */
public class UXWUnit {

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
