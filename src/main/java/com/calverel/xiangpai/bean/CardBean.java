/*
 * Holds one coupon page reply through getters and setters: a success flag, the server's message, a
 * reported total and the page's coupons. Each coupon is a DataBean, whose checked flag carries the
 * user's selection alongside the server's fields.
 */
package com.calverel.xiangpai.bean;

import java.util.List;

/**
 * A page of the user's coupons as the server sends it (cardCoupons/*).
 */
public class CardBean {

    private boolean success;
    private String message;
    /**
     * Kept apart from data, so it need not equal the number of coupons in this page.
     */
    private int recordsTotal;
    /**
     * Null until set, so a caller reading it before a reply is stored must check for null.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRecordsTotal() {
        return recordsTotal;
    }

    public void setRecordsTotal(int recordsTotal) {
        this.recordsTotal = recordsTotal;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One coupon: its id, name, amount, end date, and whether the user picked it.
     */
    public static class DataBean {

        private int cuoid;
        private String ccname;
        /**
         * A double, so adding several coupon amounts can carry binary rounding, for example 0.1
         * plus 0.2 is not exactly 0.3.
         */
        private double money;
        private String edate;
        /**
         * Starts false for each new coupon and changes only through setChecked.
         */
        private boolean checked;

        public int getCuoid() {
            return cuoid;
        }

        public void setCuoid(int cuoid) {
            this.cuoid = cuoid;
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

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
