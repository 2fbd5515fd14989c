/*
 * Shows a list of multiple-choice questions, with each row backed by a map that holds a title, up
 * to four option texts (tv1 to tv4), their checked flags (cb1 to cb4), chosen answers (as1 to
 * as4), an image path and an "isok" flag. getView binds a row from its map and wires listeners
 * that write the user's choices back into the same shared list. It then posts a message with what
 * = 1 to a Handler supplied by the caller, so the caller can react to the updated data. Tapping a
 * row's header collapses or expands its options, and tapping the photo opens it enlarged in a
 * dialog.
 */
package com.calverel.xiangpai.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.tools.FxcTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QuetionsCheckBoxesAdapter extends BaseAdapter {
    /**
     * Static, so the handler and the dialog are shared by every instance; constructing another
     * adapter replaces the handler that all existing adapters post to.
     */
    private static Handler mHandler;
    private static AlertDialog dialogImg;
    Context context;
    public Map<String, String> editorValue = new HashMap<String, String>();
    private int index = -1;
    private List<Map<String, Object>> mData;

    /**
     * The list is stored by reference, so the checkbox listeners modify the caller's maps
     * directly.
     */
    public QuetionsCheckBoxesAdapter(List<Map<String, Object>> data, Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
        this.mData = data;
    }

    public List<Map<String, Object>> getmData() {
        return mData;
    }

    /**
     * Replaces the reference only; nothing here notifies the list view, so the caller must call
     * notifyDataSetChanged to redraw.
     */
    public void setmData(List<Map<String, Object>> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Runs for each visible row. The context is cast to Activity, so the adapter must be built
     * with an Activity context or the cast throws ClassCastException. It binds the row, recomputes
     * the row's "isok" flag and posts a what = 1 message on every call, including plain scrolling.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        //关闭EditText焦点


        View v = ((Activity) getContext()).getCurrentFocus();
        if (v != null) {
            v.clearFocus();

        }


        MyClassListHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_questions_checkboxes, null);
            holder = new MyClassListHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyClassListHolder) view.getTag();
        }

        // The arrow is reset to the dropdown icon on each bind; the click listener flips the
        // options area and the arrow together between shown with dropdown and hidden with right
        // arrow.
        holder.img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));
        final MyClassListHolder finalHolder = holder;
        holder.rl_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (finalHolder.cb_ll_qss.getVisibility() == View.VISIBLE) {
                    finalHolder.cb_ll_qss.setVisibility(View.GONE);
                    finalHolder.img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.rightarrow));

                } else {
                    finalHolder.cb_ll_qss.setVisibility(View.VISIBLE);
                    finalHolder.img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));

                }


            }
        });


        // The listeners index mData by the row's "user_key" value, not by position, so each row's
        // "user_key" must be the decimal index of that same map. For example, the map at index 2
        // needs "user_key" "2"; otherwise clicks edit another question. A missing key throws
        // NullPointerException and a non-numeric one NumberFormatException.
        final int pos = Integer.parseInt(mData.get(position).get("user_key").toString());
        // The CheckBox toggles its own checked state on click, and this listener mirrors it in the
        // map. Checking sets "cb1" and "isok" to "yes" and "as1" to the displayed option text,
        // which carries the "A." prefix (e.g. "A.Red"). Unchecking sets "cb1" to "no" and "as1" to
        // a single space.
        holder.cb_choice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mData.get(pos).get("cb1").equals("yes")) {
                    mData.get(pos).put("cb1", "no");
                    mData.get(pos).put("as1", " ");
                } else {
                    mData.get(pos).put("cb1", "yes");
                    mData.get(pos).put("isok", "yes");
                    mData.get(pos).put("as1", finalHolder.tv_choice1.getText().toString());
                }


                // One message is posted after every toggle. When all four flags are now "no",
                // "isok" becomes "no" and a second message follows, so the handler sees the
                // cleared state. All four "cbN" keys must exist, or equals throws a
                // NullPointerException.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
                if (mData.get(pos).get("cb1").equals("no") && mData.get(pos).get("cb2").equals("no") && mData.get(pos).get("cb3").equals("no") && mData.get(pos).get("cb4").equals("no")) {
                    mData.get(pos).put("isok", "no");
                    Message message2 = new Message();
                    message2.what = 1;
                    mHandler.sendMessage(message2);
                }
            }
        });
        // This and the next two listeners repeat the option A logic for keys cb2/as2, cb3/as3 and
        // cb4/as4, storing the B., C. and D. prefixed texts.
        holder.cb_choice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData.get(pos).get("cb2").equals("yes")) {
                    mData.get(pos).put("cb2", "no");
                    mData.get(pos).put("as2", " ");
                } else {
                    mData.get(pos).put("cb2", "yes");
                    mData.get(pos).put("isok", "yes");
                    mData.get(pos).put("as2", finalHolder.tv_choice2.getText().toString());
                }

                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);

                if (mData.get(pos).get("cb1").equals("no") && mData.get(pos).get("cb2").equals("no") && mData.get(pos).get("cb3").equals("no") && mData.get(pos).get("cb4").equals("no")) {
                    mData.get(pos).put("isok", "no");
                    Message message2 = new Message();
                    message2.what = 1;
                    mHandler.sendMessage(message2);
                }

            }
        });

        holder.cb_choice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mData.get(pos).get("cb3").equals("yes")) {
                    mData.get(pos).put("cb3", "no");
                    mData.get(pos).put("as3", " ");
                } else {
                    mData.get(pos).put("cb3", "yes");
                    mData.get(pos).put("isok", "yes");
                    mData.get(pos).put("as3", finalHolder.tv_choice3.getText().toString());
                }


                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
                if (mData.get(pos).get("cb1").equals("no") && mData.get(pos).get("cb2").equals("no") && mData.get(pos).get("cb3").equals("no") && mData.get(pos).get("cb4").equals("no")) {
                    mData.get(pos).put("isok", "no");
                    Message message2 = new Message();
                    message2.what = 1;
                    mHandler.sendMessage(message2);
                }

            }
        });
        holder.cb_choice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mData.get(pos).get("cb4").equals("yes")) {
                    mData.get(pos).put("cb4", "no");
                    mData.get(pos).put("as4", " ");
                } else {
                    mData.get(pos).put("cb4", "yes");
                    mData.get(pos).put("isok", "yes");
                    mData.get(pos).put("as4", finalHolder.tv_choice4.getText().toString());

                }


                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);


                if (mData.get(pos).get("cb1").equals("no") && mData.get(pos).get("cb2").equals("no") && mData.get(pos).get("cb3").equals("no") && mData.get(pos).get("cb4").equals("no")) {
                    mData.get(pos).put("isok", "no");
                    Message message2 = new Message();
                    message2.what = 1;
                    mHandler.sendMessage(message2);

                }


            }
        });


        // A missing "imgsrc" throws on toString; an empty value hides the image area. A non-empty
        // value shows the area again.
        if (!StringUtils.isEmpty(mData.get(position).get("imgsrc").toString())) {
            holder.ll_img.setVisibility(View.VISIBLE);
            FxcTools.setImageViewSrc(context, holder.questions_photo, mData.get(position).get("imgsrc").toString());
        } else {
            holder.ll_img.setVisibility(View.GONE);
        }

        // Uses pos, so the enlarged image comes from the map named by "user_key", while the
        // thumbnail above uses position; the two agree only when "user_key" equals the row index.
        holder.questions_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showImgWindow(mData.get(pos).get("imgsrc").toString());


            }
        });
        //设置题干
        Object title = mData.get(position).get("title");
        // A missing title shows the text "-1".
        if (title != null) {
            holder.questions_title.setText(title.toString());

        } else {
            holder.questions_title.setText("-1");
        }

        Object tv1 = mData.get(position).get("tv2");
        // 设置选项2
        if (tv1 != null) {
            // Options are hidden when their text is missing and shown again when it is present.
            holder.tv_choice2.setText("B." + tv1.toString());
            holder.tv_choice2.setVisibility(View.VISIBLE);
            holder.cb_choice2.setVisibility(View.VISIBLE);
        } else {
            holder.tv_choice2.setVisibility(View.GONE);
            holder.cb_choice2.setVisibility(View.GONE);
        }

        // 设置选项3
        Object tv2 = mData.get(position).get("tv3");
        if (tv2 != null) {
            holder.tv_choice3.setText("C." + tv2.toString());
            holder.tv_choice3.setVisibility(View.VISIBLE);
            holder.cb_choice3.setVisibility(View.VISIBLE);

        } else {
            holder.tv_choice3.setVisibility(View.GONE);
            holder.cb_choice3.setVisibility(View.GONE);
        }

        // 设置选项4
        Object tv3 = mData.get(position).get("tv4");
        if (tv3 != null) {
            holder.tv_choice4.setText("D." + tv3.toString());
            holder.tv_choice4.setVisibility(View.VISIBLE);
            holder.cb_choice4.setVisibility(View.VISIBLE);

        } else {

            holder.tv_choice4.setVisibility(View.GONE);
            holder.cb_choice4.setVisibility(View.GONE);
        }


        //设置选项1
        Object tv = mData.get(position).get("tv1");
        if (tv != null) {
            holder.tv_choice1.setText("A." + tv.toString());
            holder.tv_choice1.setVisibility(View.VISIBLE);
            holder.cb_choice1.setVisibility(View.VISIBLE);
        } else {
            holder.tv_choice1.setVisibility(View.GONE);
            holder.cb_choice1.setVisibility(View.GONE);
        }


        //设置cb
        Object xcb = mData.get(position).get("cb1");
        // Each of the four blocks tests tv, the first option's text. When "tv1" is absent, no
        // checkbox gets its checked state from the map, and a recycled row keeps its previous
        // ticks. When "tv1" is present, every "cbN" key must exist or toString throws a
        // NullPointerException.
        if (tv != null) {
            // Only the exact string "yes" counts as checked; any other value unchecks the box.
            if (xcb.toString().equals("yes")) {
                holder.cb_choice1.setChecked(true);
            } else {
                holder.cb_choice1.setChecked(false);
            }
        }
        Object xcb2 = mData.get(position).get("cb2");
        if (tv != null) {
            if (xcb2.toString().equals("yes")) {
                holder.cb_choice2.setChecked(true);
            } else {
                holder.cb_choice2.setChecked(false);
            }
        }
        Object xcb3 = mData.get(position).get("cb3");
        if (tv != null) {
            if (xcb3.toString().equals("yes")) {
                holder.cb_choice3.setChecked(true);
            } else {
                holder.cb_choice3.setChecked(false);
            }
        }
        Object xcb4 = mData.get(position).get("cb4");
        if (tv != null) {
            if (xcb4.toString().equals("yes")) {
                holder.cb_choice4.setChecked(true);
            } else {
                holder.cb_choice4.setChecked(false);
            }
        }


        // "isok" is recomputed from the four flags on every bind: "yes" when any flag is "yes",
        // else "no". A list given to setmData therefore gets a consistent flag once its rows are
        // shown.
        if (mData.get(position).get("cb1").equals("yes") || mData.get(position).get("cb2").equals("yes") || mData.get(position).get("cb3").equals("yes") || mData.get(position).get("cb4").equals("yes")) {

            mData.get(position).put("isok", "yes");
        } else {
            mData.get(position).put("isok", "no");
        }

        // Posted on every getView call, so the handler receives one message per row bound, not
        // only per user change.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);


        return view;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    //展示大图
    protected void showImgWindow(String imgsrc) {
        // Each call creates a new dialog and stores it in the static field that the image click
        // listener dismisses. The dialog is shown before its window is configured because
        // AlertDialog installs its own content when first shown; setting the layout afterwards
        // replaces that content.
        dialogImg = new AlertDialog.Builder(context, R.style.MyDialog2).create();
        dialogImg.show();
        Window window = dialogImg.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM removes that window flag, which changes how the dialog's
        // window relates to the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_showbigimg);
        // Touches outside the dialog do not close it, while the back key does; tapping the
        // enlarged image is the other way to close it.
        dialogImg.setCanceledOnTouchOutside(false);
        dialogImg.setCancelable(true);


        TextView tv_imgback = (TextView) window.findViewById(R.id.tv_imgback);
        ImageView image = (ImageView) window.findViewById(R.id.product_img);
        FxcTools.setImageViewSrc(context, image, imgsrc);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
            }
        });


    }

    /**
     * Caches a row's child views once per inflated row so that rebinding skips the findViewById
     * lookups.
     */
    class MyClassListHolder {
        private TextView questions_no;
        private TextView questions_title;
        private RelativeLayout rl_questions;
        private ImageView img_xia;


        private ImageView questions_photo;

        private LinearLayout cb_ll_qss;
        private LinearLayout ll_img;
        private TextView tv_choice1;
        private TextView tv_choice2;
        private TextView tv_choice3;
        private TextView tv_choice4;
        private CheckBox cb_choice1;
        private CheckBox cb_choice2;
        private CheckBox cb_choice3;
        private CheckBox cb_choice4;

        public MyClassListHolder(View view) {
            questions_no = (TextView) view.findViewById(R.id.cb_qs_no);
            questions_title = (TextView) view.findViewById(R.id.cb_title);
            rl_questions = (RelativeLayout) view.findViewById(R.id.cb_rl_questions);
            img_xia = (ImageView) view.findViewById(R.id.img_xia);

            questions_photo = (ImageView) view.findViewById(R.id.cb_qs_photo);
            cb_ll_qss = (LinearLayout) view.findViewById(R.id.cb_ll_qss);
            ll_img = (LinearLayout) view.findViewById(R.id.ll_img);
            cb_choice1 = (CheckBox) view.findViewById(R.id.cb_choice1);
            cb_choice2 = (CheckBox) view.findViewById(R.id.cb_choice2);
            cb_choice3 = (CheckBox) view.findViewById(R.id.cb_choice3);
            cb_choice4 = (CheckBox) view.findViewById(R.id.cb_choice4);
            tv_choice1 = (TextView) view.findViewById(R.id.tv_choice1);
            tv_choice2 = (TextView) view.findViewById(R.id.tv_choice2);
            tv_choice3 = (TextView) view.findViewById(R.id.tv_choice3);
            tv_choice4 = (TextView) view.findViewById(R.id.tv_choice4);


        }
    }
}
