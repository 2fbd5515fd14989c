package com.calverel.xiangpai.utils;

/**
 * Checks for answers typed into number and phone fields, and text width.
 */
public class NumberUtils {

    /** Length counting a Chinese character as 2 and any other as 1. */
    public static int realLength(String text) {
        int length = 0;
        for (char c : text.toCharArray()) {
            // 0x4e00 to 0x9fa5 is the common CJK ideographs block; Chinese punctuation counts 1.
            // "ab中" gives 4.
            length += c >= 0x4e00 && c <= 0x9fa5 ? 2 : 1;
        }
        return length;
    }

    /** Whole number. */
    public static boolean isNumeric(String text) {
        // "-12" passes; "+12", "" and "1.0" fail; null throws.
        return text.matches("^-?\\d+$");
    }

    /** Number with decimals. */
    public static boolean isDecimal(String text) {
        // Needs digits on both sides of the point, so "1." and ".5" fail.
        return text.matches("^-?\\d+\\.\\d+$");
    }

    /** Mobile number: 11 digits starting with 1. */
    public static boolean isCellPhone(String text) {
        return text.matches("^1[3-9]\\d{9}$");
    }

    /** Landline: optional area code, then 7 or 8 digits. */
    public static boolean isFixedPhone(String text) {
        return text.matches("^(0\\d{2,3}-?)?\\d{7,8}$");
    }

    /** Bank card number shown by its last four digits, in groups of four: "**** **** **** 5678". */
    public static String formatBankCard(String cardNo) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < cardNo.length(); i++) {
            // Groups count from the first digit, so a 19-digit number ends with a group of three.
            // Four digits or fewer show in full.
            if (i > 0 && i % 4 == 0) {
                text.append(' ');
            }
            text.append(i < cardNo.length() - 4 ? '*' : cardNo.charAt(i));
        }
        return text.toString();
    }
}
