package com.calverel.xiangpai.viewpager;

/**
 * One picture of a cycling pager: its image url and text, and for the home banners the page it
 * links to and how it is shared.
 */
public class ADInfo {

    private String url;
    private String content;
    private String title;
    private String link;
    private String gojump;
    private String shareurl;
    private String sharerange;
    private String shareclick;
    private String introduction;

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

    public String getGojump() {
        return gojump;
    }

    public void setGojump(String gojump) {
        this.gojump = gojump;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharerange() {
        return sharerange;
    }

    public void setSharerange(String sharerange) {
        this.sharerange = sharerange;
    }

    public String getShareclick() {
        return shareclick;
    }

    public void setShareclick(String shareclick) {
        this.shareclick = shareclick;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
