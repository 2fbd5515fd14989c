/*
 * Holds one list of strings, set only in the constructor and exposed by a getter that returns that
 * same list, with no setter.
 */
package com.calverel.xiangpai.beans;

import java.util.List;

/**
 * @des 培训 banner需要的bean类
 */
public class CourseBannerBean {
    private List<String> train_url;

    public CourseBannerBean(List<String> train_url) {
        this.train_url = train_url;
    }

    public List<String> getTrain_url() {
        return train_url;
    }
}
