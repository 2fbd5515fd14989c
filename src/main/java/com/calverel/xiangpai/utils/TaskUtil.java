package com.calverel.xiangpai.utils;

/**
 * Task types: the server's type number to the name the screens show and compare.
 */
public class TaskUtil {

    private static final String[] TYPES = {"货架检查", "端架检查", "堆头检查", "包柱检查", "促销员检查",
            "收银台检查", "冷风柜检查", "非货架检查", "通用检查", "完美门店", "多点二陈", "多图任务", "问卷调查",
            "深度调研", "三方调研"};

    /** The type's name; "" for a number the app doesn't know. */
    public static String getTaksType(String type) {
        try {
            // Trim accepts padding, so " 3 " gives index 3. A null type lands in the catch below.
            int i = Integer.parseInt(type.trim());
            // Any number outside the table, negatives included, gives "" instead of throwing.
            return i >= 0 && i < TYPES.length ? TYPES[i] : "";
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }
}
