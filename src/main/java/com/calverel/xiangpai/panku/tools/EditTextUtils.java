package com.calverel.xiangpai.panku.tools;

import android.widget.EditText;

/**
 * Checks on typed amounts.
 */
public class EditTextUtils {

    /** True for a whole number written with a leading zero, such as "05"; "0" and "0.5" pass. */
    public static boolean isZeroStartNonDecimal(EditText editText) {
        String text = editText.getText().toString().trim();
        // For example, "05" and "00" give true, while "0", "0.5", "5" and "" give false.
        // Surrounding spaces are trimmed first.
        return text.length() > 1 && text.startsWith("0") && !text.startsWith("0.");
    }
}
