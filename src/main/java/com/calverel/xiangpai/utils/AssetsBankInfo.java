package com.calverel.xiangpai.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Bank name of a card number, from its first six digits (the BIN), looked up in the table
 * assets/bank_bin.txt that ships with the app.
 */
public class AssetsBankInfo {

    private static final String TABLE = "bank_bin.txt";

    /**
     * @param bankId the card number's first six digits
     * @return the bank's name, or "未知银行" when the prefix is not in the table
     */
    public static String getNameOfBank(Context context, int bankId) {
        // The int as text must equal the table's first column exactly, e.g. 622202.
        String prefix = String.valueOf(bankId);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(TABLE), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is "prefix name"; a line with any other number of columns, such as a
                // name containing spaces, is skipped.
                String[] columns = line.trim().split("\\s+");
                if (columns.length == 2 && columns[0].equals(prefix)) {
                    return columns[1];
                }
            }
        } catch (IOException e) {
            // An unreadable table gives the unknown-bank answer, just like a prefix with no match.
            e.printStackTrace();
        }
        return "未知银行";
    }
}
