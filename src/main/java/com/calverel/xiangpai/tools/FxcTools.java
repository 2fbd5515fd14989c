package com.calverel.xiangpai.tools;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calverel.xiangpai.base.MyApplication;

import java.util.regex.Pattern;

/**
 * Input checks and small view helpers. The checks that guard a form tell the user what is wrong
 * with a toast and return false.
 */
public class FxcTools {

    /**
     * 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    private static final Pattern NUMERIC = Pattern.compile("^\\d+(\\.\\d+)?$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    /**
     * These weights apply to the first 17 digits. The weighted sum mod 11 picks the check
     * character from ID_CHECK_CODES: remainder 0 gives '1', 2 gives 'X', 10 gives '2'.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * Uses the application context, so any screen can call it; call it on the main thread.
     */
    private static void toast(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhone(String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            toast("请输入手机号");
            return false;
        }
        // The number is trimmed before the check, so surrounding spaces pass, but the caller still
        // holds the untrimmed text.
        if (!PHONE.matcher(phone.trim()).matches()) {
            toast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /** An SMS code: 4 to 6 digits. */
    public static boolean isCode(String code) {
        if (code == null || !CODE.matcher(code.trim()).matches()) {
            toast("请输入正确的验证码");
            return false;
        }
        return true;
    }

    /** A password: 6 to 16 letters or digits. */
    public static boolean isPassword(String password) {
        // The password is not trimmed, so a space anywhere in it fails.
        if (password == null || !PASSWORD.matcher(password).matches()) {
            toast("密码为6-16位字母或数字");
            return false;
        }
        return true;
    }

    /** A non-negative number, with or without decimals. */
    public static boolean isNumeric(String text) {
        // For example, "12" and "0.5" pass, while ".5", "5.", "-1" and "" fail.
        return text != null && NUMERIC.matcher(text).matches();
    }

    /** True when the text holds anything but letters, digits and Chinese characters. */
    public static boolean isSpecialChar(String text) {
        // Empty text is not special because the pattern allows zero characters, and null gives
        // false. Spaces and Chinese characters outside 4E00–9FA5 count as special.
        return text != null && !text.matches("^[A-Za-z0-9\\u4e00-\\u9fa5]*$");
    }

    /** An 18-character resident ID number whose last character matches its check code. */
    public static boolean isIdCard(String id) {
        if (id == null || !ID_CARD.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A lower-case 'x' is accepted. For example, a sum of 200 gives 200 % 11 = 2, so the check
        // character is 'X'.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /** A web address the app may open or call. */
    public static boolean isHtml(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A star count for a 5-star rating bar. */
    public static float changeRating(float rating) {
        // Clamped to the range 0 to 5: 7.2 gives 5, and -1 gives 0.
        return Math.max(0, Math.min(5, rating));
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Loads the picture at url into the view. */
    public static void setImageViewSrc(Context context, ImageView view, String url) {
        // Glide loads asynchronously and ties the request to the lifecycle of context.
        Glide.with(context).load(url).into(view);
    }
}
