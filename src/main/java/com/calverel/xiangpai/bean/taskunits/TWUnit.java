package com.calverel.xiangpai.bean.taskunits;

import java.util.List;

/**
 * The picture-and-text unit ("tw") of a template module: its text and pictures.
 */
public class TWUnit {

    private String custom;
    /**
     * imgurl is a list here, unlike DXWUnit's single picture address.
     */
    private List<String> imgurl;

    public String getCustom() {
        return custom;
    }

    public List<String> getImgurl() {
        return imgurl;
    }
}
