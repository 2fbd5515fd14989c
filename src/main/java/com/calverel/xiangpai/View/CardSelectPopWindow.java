package com.calverel.xiangpai.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.CardSelectAdapter;
import com.calverel.xiangpai.bean.CardBean;

import java.util.List;

/**
 * The coupon picker of the task submit screens: a bottom popup listing the coupons the task may
 * use, the one in use checked. A tap on a coupon gives it to the listener and closes the popup.
 */
public class CardSelectPopWindow extends PopupWindow {

    private final Activity mActivity;
    private final ListView listView;
    private OnCardSelectListener mListener;

    public CardSelectPopWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_card_select, null);
        listView = (ListView) view.findViewById(R.id.lv_card_select);
        listView.setEmptyView(view.findViewById(R.id.tv_card_select_empty));
        view.findViewById(R.id.tv_card_select_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes the back key and its own touches while shown.
        setFocusable(true);
        // PopupWindow needs a background drawable to close on a touch outside it or on back; a
        // transparent one keeps only the layout visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /** The coupons to offer; cuoid is the one in use (empty for none). */
    public void setData(final List<CardBean.DataBean> data, String cuoid) {
        // The click reads the same list the adapter shows, so a position maps to the coupon on
        // that row as long as the list is not changed after this call.
        listView.setAdapter(new CardSelectAdapter(mActivity, R.layout.item_card_select, data, cuoid));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onSelector(data.get(position));
                }
                // Closes whether or not a listener is set.
                dismiss();
            }
        });
    }

    public void setCardSelectListener(OnCardSelectListener listener) {
        mListener = listener;
    }

    public void showPopWindow() {
        // Anchored to the activity's decor view, so it sits at the bottom of the whole screen.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** The coupon the user picked. */
    public interface OnCardSelectListener {
        void onSelector(CardBean.DataBean data);
    }
}
