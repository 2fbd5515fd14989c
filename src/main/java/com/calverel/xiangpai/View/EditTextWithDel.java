/*
 * Shows the platform's delete icon as the right compound drawable whenever the field holds text,
 * and clears the field when a touch is released over that icon. A TextWatcher toggles the icon
 * after every change. onTouchEvent counts a touch as a hit when the icon is present and the touch
 * lies in the right padding.
 */
package com.calverel.xiangpai.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Text field with a delete mark at its end while it holds text; tapping the mark clears it.
 */
public class EditTextWithDel extends AppCompatEditText {

    private Drawable deleteMark;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        deleteMark = getResources().getDrawable(android.R.drawable.ic_delete);
        // Bounds are needed because setCompoundDrawables draws with the drawable's own bounds,
        // unlike the intrinsic-bounds variant.
        deleteMark.setBounds(0, 0, deleteMark.getIntrinsicWidth(), deleteMark.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDeleteMark(s.length() > 0);
            }
        });
        // The mark starts hidden even when the layout gave the field text, since that text is set
        // before the watcher is added.
        showDeleteMark(false);
    }

    private void showDeleteMark(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables; only the right slot, index 2, changes.
        setCompoundDrawables(d[0], d[1], show ? deleteMark : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the icon's width, so with width 600 and total right
        // padding 80 a release at x above 520 clears the text and consumes the event.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
