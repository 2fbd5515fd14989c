/*
 * Holds one claimable card with getters and setters for its id, name, amount, end date and claim
 * state.
 */
package com.calverel.xiangpai.bean;

/**
 * A card offered by a training's card step; state is "未领取" until the user claims it.
 */
public class CourseCardBean {

    private int ccid;
    private String ccname;
    private double money;
    private String edate;
    /**
     * Free text that this class never checks, so any string set here is kept as given.
     */
    private String state;

    public int getCcid() {
        return ccid;
    }

    public void setCcid(int ccid) {
        this.ccid = ccid;
    }

    public String getCcname() {
        return ccname;
    }

    public void setCcname(String ccname) {
        this.ccname = ccname;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
