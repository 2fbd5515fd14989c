/*
 * Tracks whether each of five steps is done, using static flags shared across the whole process.
 * Each step's setter and getter work on its own flag, and getSelectedItems copies all five into a
 * list in step order.
 */
package com.calverel.xiangpai.beans;

import java.util.ArrayList;
import java.util.List;

public class TemplateModuleBean {
    private static boolean isStep1Completed = false;
    private static boolean isStep2Completed = false;
    private static boolean isStep3Completed = false;
    private static boolean isStep4Completed = false;
    private static boolean isStep5Completed = false;
    /**
     * Reused by every getSelectedItems call rather than rebuilt.
     */
    private static List<Boolean> list = new ArrayList<>();//模块录制完成状态存储


    public static boolean isStep1Completed() {
        return isStep1Completed;
    }

    public static void setStep1Completed(boolean step1Completed) {
        isStep1Completed = step1Completed;
    }

    public static boolean isStep2Completed() {
        return isStep2Completed;
    }

    public static void setStep2Completed(boolean step2Completed) {
        isStep2Completed = step2Completed;
    }

    public static boolean isStep3Completed() {
        return isStep3Completed;
    }

    public static void setStep3Completed(boolean step3Completed) {
        isStep3Completed = step3Completed;
    }

    public static boolean isStep4Completed() {
        return isStep4Completed;
    }

    public static void setStep4Completed(boolean step4Completed) {
        isStep4Completed = step4Completed;
    }

    public static boolean isStep5Completed() {
        return isStep5Completed;
    }

    public static void setStep5Completed(boolean step5Completed) {
        isStep5Completed = step5Completed;
    }


    /**
     * Clears and refills the same static list, so a list returned earlier changes on the next
     * call. The result always has five entries, index 0 for step 1 through index 4 for step 5. If
     * only steps 1 and 3 are set true, it gives [true, false, true, false, false].
     */
    public static List<Boolean> getSelectedItems() {
        list.clear();
        list.add(isStep1Completed);
        list.add(isStep2Completed);
        list.add(isStep3Completed);
        list.add(isStep4Completed);
        list.add(isStep5Completed);
        return list;
    }
}
