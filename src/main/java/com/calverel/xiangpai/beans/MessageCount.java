/*
 * Holds five message counters as public static fields, so every instance and every direct field
 * access share one set of values. msg_xx_all has static accessors, while the other four use
 * instance getters and setters that still read and write the static fields.
 */
package com.calverel.xiangpai.beans;

/**
 * @des 统计消息内容的类
 */

public class MessageCount {
    // 小蜜蜂小秘书中的消息的计数
    public static int msg_xx_all;
    //系统信息
    public static int msg_xtxx;
    //任务提醒
    public static int msg_rwtx;
    //关注的灭度
    public static int msg_gzmd;
    //互动
    public static int msg_hd;

    public static int getMsg_xx_all() {
        return msg_xx_all;
    }

    public static void setMsg_xx_all(int msg_xx_all) {
        MessageCount.msg_xx_all = msg_xx_all;
    }

    public int getMsg_xtxx() {
        return msg_xtxx;
    }

    /**
     * Although an instance method, this writes the static field, so the new count is seen through
     * every MessageCount.
     */
    public void setMsg_xtxx(int msg_xtxx) {
        MessageCount.msg_xtxx = msg_xtxx;
    }

    public int getMsg_rwtx() {
        return msg_rwtx;
    }

    public void setMsg_rwtx(int msg_rwtx) {
        MessageCount.msg_rwtx = msg_rwtx;
    }

    public int getMsg_gzmd() {
        return msg_gzmd;
    }

    public void setMsg_gzmd(int msg_gzmd) {
        MessageCount.msg_gzmd = msg_gzmd;
    }

    public int getMsg_hd() {
        return msg_hd;
    }

    public void setMsg_hd(int msg_hd) {
        MessageCount.msg_hd = msg_hd;
    }
}
