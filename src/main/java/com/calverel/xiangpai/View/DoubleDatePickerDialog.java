/*
 * Builds an AlertDialog around two DatePickers from dialog_doubledate, seeds both with one date
 * and can cut them down to year and month. When the positive button is pressed, it reports both
 * pickers' values through OnDateSetListener. The dialog itself is the positive button's click
 * handler, so onClick runs only for 确定.
 */
package com.calverel.xiangpai.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.utils.DateTimeUtil;

/**
 * Dialog with two date pickers, a start and an end date, both starting at the given date; 确定
 * hands both dates to the listener. Without isDayVisible only the year and month are picked.
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * Receives the pickers and their values; months are zero-based as DatePicker gives them, so
     * March arrives as 2.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                       DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
    }

    private final DatePicker mStart;
    private final DatePicker mEnd;
    private final OnDateSetListener mCallBack;

    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
                                  int monthOfYear, int dayOfMonth, boolean isDayVisible) {
        super(context, theme);
        mCallBack = callBack;
        setButton(BUTTON_POSITIVE, "确定", this);
        // A null listener on 取消 just closes the dialog without calling back.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        View view = View.inflate(context, R.layout.dialog_doubledate, null);
        setView(view);
        mStart = (DatePicker) view.findViewById(R.id.dp_start);
        mEnd = (DatePicker) view.findViewById(R.id.dp_end);
        // monthOfYear must be zero-based here, e.g. 0 for January.
        mStart.updateDate(year, monthOfYear, dayOfMonth);
        mEnd.updateDate(year, monthOfYear, dayOfMonth);
        if (!isDayVisible) {
            DateTimeUtil.hideDay(mStart);
            DateTimeUtil.hideDay(mEnd);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // callBack must be non-null; it is only read here, not checked when the dialog is built.
        mCallBack.onDateSet(mStart, mStart.getYear(), mStart.getMonth(), mStart.getDayOfMonth(),
                mEnd, mEnd.getYear(), mEnd.getMonth(), mEnd.getDayOfMonth());
    }
}
