/*
 * Plain data holder for a banner entry: title and link, share link, range and click fields, an
 * introduction and a jump value, each reachable as a public field or through its getter and
 * setter.
 */
package com.calverel.xiangpai.info;

public class BannerInfo {

	public String adtitle;
	public String adurl;
	/**
	 * Package-private and starts as an empty string, while every other field starts as null until
	 * set.
	 */
	String gojump = "";

	public String getAdtitle() {
		return adtitle;
	}

	public void setAdtitle(String adtitle) {
		this.adtitle = adtitle;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public String shareurl;
	public String sharerange;
	public String shareclick;
	public String introduction;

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

	public String getGojump() {
		return gojump;
	}

	public void setGojump(String gojump) {
		this.gojump = gojump;
	}

}
