/*
 * Inflates view_paypassword, fills in the amount and routes its two buttons into one onClick that
 * hands the typed password, or a cancel, to OnPayListener. The panel is a plain view; showing it
 * is left to whoever calls getView.
 */
package com.calverel.xiangpai.View;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calverel.xiangpai.R;

/**
 * Pay-password panel of a withdrawal: shows the amount, takes the withdrawal password and hands it
 * to the listener on 确定, or reports 取消.
 */
public class PayPasswordView implements View.OnClickListener {

    public interface OnPayListener {
        void onSurePay(String password);

        void onCancelPay();
    }

    private final View mView;
    private final EditText mPassword;
    private final OnPayListener mListener;

    private PayPasswordView(String money, Context context, OnPayListener listener) {
        mListener = listener;
        mView = View.inflate(context, R.layout.view_paypassword, null);
        ((TextView) mView.findViewById(R.id.pay_money)).setText("￥" + money);
        mPassword = (EditText) mView.findViewById(R.id.pay_password);
        mView.findViewById(R.id.pay_sure).setOnClickListener(this);
        mView.findViewById(R.id.pay_cancel).setOnClickListener(this);
    }

    public static PayPasswordView getInstance(String money, Context context, OnPayListener listener) {
        return new PayPasswordView(money, context, listener);
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_sure) {
            // The password is passed as typed, empty text included; the listener must be non-null.
            mListener.onSurePay(mPassword.getText().toString());
        } else {
            // Any click other than pay_sure counts as cancel; pay_cancel is the only other view
            // registered.
            mListener.onCancelPay();
        }
    }
}
