package com.calverel.xiangpai.utils.html;

import android.text.Spanned;

/**
 * HTML text (task descriptions, question titles) for TextViews.
 */
public class Html {

    public static Spanned fromHtml(String source) {
        // Null becomes empty text, so callers can pass server fields without checking them.
        return android.text.Html.fromHtml(source == null ? "" : source, android.text.Html.FROM_HTML_MODE_LEGACY);
    }
}
