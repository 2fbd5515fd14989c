/*
 * Replaces a TextView's text with a plain-string copy that carries one UnderlineSpan over its full
 * length, so any spans already on the text are dropped by the toString step.
 */
package com.calverel.xiangpai.View;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class UnderlineHelper {
    public static void underlineText(TextView textView) {
        String string = textView.getText().toString();
        // 包装一个字符串，使其带有下划线
        SpannableString spannableString = new SpannableString(string);
        // 为整段文本添加下划线
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 将带有下划线的文本设置回TextView
        textView.setText(spannableString);
    }
}
