package com.calverel.xiangpai.viewpager;

import com.calverel.xiangpai.info.BannerInfo;

/**
 * One picture of a cycling pager: its image url and text, and for the home banners the page it
 * links to and how it is shared (the share fields of a banner entry).
 */
public class ADInfo extends BannerInfo {

    /**
     * Each field stays null until its setter runs, so readers must allow for null.
     */
    private String url;
    private String content;
    private String title;
    private String link;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
