/*
 * Renders a list of single-choice questions, each row a title, an optional picture and up to four
 * options labelled A to D, and writes the user's choice back into the shared row maps. getView
 * rebinds a recycled row from its map and restores any stored choice from the qs key. Only after
 * that does it attach the check listener, so restoring a choice does not write into the data
 * again. Each restored or new choice marks the map isok yes and sends a what=1 message to the
 * handler given to the constructor. Tapping the header folds the options away, and tapping the
 * picture opens it in a dialog built by showImgWindow.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.tools.FxcTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QuetionsRadioButtonAdapter extends BaseAdapter {
    Context context;
    /**
     * Static, so each new adapter replaces the handler for every instance; it must be set before
     * any answered row is drawn, because sendMessage is called on it directly.
     */
    private static Handler mHandler;
    /**
     * Each row map is read through the keys title, rb1 to rb4, imgsrc, qs and user_key, and
     * getView writes qs, answer and isok back into it; imgsrc must be present in every map because
     * getView calls toString on it.
     */
    private List<Map<String, Object>> mData;
    private Map<String, String> editorValue = new HashMap<>();

    /**
     * Static, so only the most recently opened picture dialog is held, and a tap on any shown
     * picture dismisses whichever dialog this field refers to at that moment.
     */
    private static AlertDialog dialogImg;
    public QuetionsRadioButtonAdapter(List<Map<String, Object>> mData, Context context, Handler handler) {
        this.context = context;
        mHandler = handler;
        this.mData = mData;
        init();
    }

    private void init() {
        editorValue.clear();
    }

    public List<Map<String, Object>> getmData() {
        return mData;
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged for the list
     * view to redraw.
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
        // getItem and getItemId return fixed values; rows are addressed only by position into
        // mData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The context must be an Activity or this cast throws ClassCastException; whatever view
        // currently holds focus in that activity loses it each time a row is drawn.
        Activity activity = (Activity) getContext();
        View view = activity.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }

        final MyClassListHolder holder;
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_questions_radiobuttons, null);
            holder = new MyClassListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyClassListHolder) convertView.getTag();
        }

        // Only the arrow icon is reset here; the visibility of rg_ll_qss is left as the reused
        // view had it.
        holder.img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));

        final MyClassListHolder finalHolder = holder;
        // Flips the option block: when visible it becomes GONE with the right arrow, otherwise
        // VISIBLE with the dropdown arrow.
        holder.rl_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.rg_ll_qss.getVisibility() == View.VISIBLE) {
                    finalHolder.rg_ll_qss.setVisibility(View.GONE);
                    finalHolder.img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.rightarrow));
                } else {
                    finalHolder.rg_ll_qss.setVisibility(View.VISIBLE);
                    finalHolder.img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));
                }
            }
        });

        // An empty imgsrc hides the picture container; a non-empty one shows it and loads the
        // image through FxcTools.
        if (!StringUtils.isEmpty(mData.get(position).get("imgsrc").toString())) {
            holder.ll_img.setVisibility(View.VISIBLE);
            FxcTools.setImageViewSrc(context, holder.questions_photo, mData.get(position).get("imgsrc").toString());
        } else {
            holder.ll_img.setVisibility(View.GONE);
        }
        holder.questions_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imgsrc is read again at click time through the captured position.
                showImgWindow(mData.get(position).get("imgsrc").toString());
            }
        });

        // The group's id becomes the row position, replacing the id it had from the layout.
        holder.radioGroup.setId(position);

        // Detaching the old listener first keeps the setChecked and clearCheck calls below from
        // firing the previous row's listener and writing into the wrong map.
        holder.radioGroup.setOnCheckedChangeListener(null);

        Object title = mData.get(position).get("title");
        if (title != null) {
            holder.questions_title.setText(title.toString());
        } else {
            // A missing title shows the literal text -1.
            holder.questions_title.setText("-1");
        }

        // Each absent option key hides its button and a present one is shown with its letter, e.g.
        // rb2 set to Red shows B.Red; the same pattern repeats for rb2 to rb4.
        Object rb1 = mData.get(position).get("rb1");
        if (rb1 != null) {
            holder.rb_a.setVisibility(View.VISIBLE);
            holder.rb_a.setText("A." + rb1.toString());
        } else {
            holder.rb_a.setVisibility(View.GONE);

        }
        Object rb2 = mData.get(position).get("rb2");
        if (rb2 != null) {
            holder.rb_b.setVisibility(View.VISIBLE);
            holder.rb_b.setText("B." + rb2.toString());
        } else {
            holder.rb_b.setVisibility(View.GONE);

        }
        Object rb3 = mData.get(position).get("rb3");
        if (rb3 != null) {
            holder.rb_c.setVisibility(View.VISIBLE);
            holder.rb_c.setText("C." + rb3.toString());
        } else {
            holder.rb_c.setVisibility(View.GONE);

        }
        Object rb4 = mData.get(position).get("rb4");
        if (rb4 != null) {
            holder.rb_d.setVisibility(View.VISIBLE);
            holder.rb_d.setText("D." + rb4.toString());
        } else {
            holder.rb_d.setVisibility(View.GONE);

        }

        // A stored qs of A, B, C or D re-checks that button, and any other non-empty value checks
        // no new button; in both cases isok is set to yes and a what=1 message is sent, which
        // happens on every bind of an answered row, including while scrolling.
        Object qs = mData.get(position).get("qs");
        if (qs != null && !"".equals(qs)) {
            switch (qs.toString()) {
                case "A":
                    holder.rb_a.setChecked(true);

                    break;
                case "B":
                    holder.rb_b.setChecked(true);
                    break;
                case "C":
                    holder.rb_c.setChecked(true);
                    break;
                case "D":
                    holder.rb_d.setChecked(true);

                    break;
            }
            mData.get(position).put("isok", "yes");
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        } else {
            // With no stored answer the group is cleared, so a reused view does not show another
            // row's choice.
            holder.radioGroup.clearCheck();
        }

        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The map written is chosen by the row's user_key parsed as an int, not by
                // position, so user_key must be a valid index into mData; with user_key equal to
                // the position, the answer lands in this row's own map.
                int thisposition = Integer.parseInt(mData.get(position).get("user_key").toString());
                // Checks the child whose id equals checkedId and unchecks every other; each child
                // of the group must be a RadioButton or the cast throws.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (group.getChildAt(i).getId() == checkedId) {
                        rb.setChecked(true);
                        switch (group.getChildAt(i).getId()) {
                            case R.id.rb_a:
                                // Stores the letter in qs and the full label in answer, e.g.
                                // choosing the second option gives qs B and answer B. followed by
                                // the rb2 text.
                                mData.get(thisposition).put("qs", "A");
                                mData.get(thisposition).put("answer", finalHolder.rb_a.getText().toString());
                                mData.get(thisposition).put("isok", "yes");
                                break;
                            case R.id.rb_b:
                                mData.get(thisposition).put("qs", "B");
                                mData.get(thisposition).put("answer", finalHolder.rb_b.getText().toString());
                                mData.get(thisposition).put("isok", "yes");
                                break;
                            case R.id.rb_c:
                                mData.get(thisposition).put("qs", "C");
                                mData.get(thisposition).put("answer", finalHolder.rb_c.getText().toString());
                                mData.get(thisposition).put("isok", "yes");
                                break;
                            case R.id.rb_d:
                                mData.get(thisposition).put("qs", "D");
                                mData.get(thisposition).put("answer", finalHolder.rb_d.getText().toString());
                                mData.get(thisposition).put("isok", "yes");
                                break;
                        }
                        // Sent after the map is updated, so the handler sees the new isok value.
                        Message message = new Message();
                        message.what = 1; // 更改答题状态、刷新达到状态
                        mHandler.sendMessage(message);
                    } else {
                        rb.setChecked(false);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so a reused row skips the findViewById lookups.
     */
    class MyClassListHolder {
        //题目
        private TextView questions_title;
        //短答案
        private RadioGroup radioGroup;
        private LinearLayout ll_img;
        //题目图片
        private ImageView questions_photo;
        private RelativeLayout rl_questions;
        private ImageView img_xia;
        private LinearLayout rg_ll_qss;
        //RadioButton
        private RadioButton rb_a, rb_b, rb_c, rb_d;

        public MyClassListHolder(View v) {
            questions_title = (TextView) v.findViewById(R.id.rg_title);
            radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup_qs);
            rl_questions = (RelativeLayout) v.findViewById(R.id.rg_rl_questions);

            img_xia = (ImageView) v.findViewById(R.id.img_xia);
            questions_photo = (ImageView) v.findViewById(R.id.rg_qs_photo);
            rg_ll_qss = (LinearLayout) v.findViewById(R.id.rg_ll_qss);
            ll_img = (LinearLayout) v.findViewById(R.id.ll_img);
            rb_a = (RadioButton) v.findViewById(R.id.rb_a);
            rb_b = (RadioButton) v.findViewById(R.id.rb_b);
            rb_c = (RadioButton) v.findViewById(R.id.rb_c);
            rb_d = (RadioButton) v.findViewById(R.id.rb_d);
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * 展示图片
     *
     * @param prams 图片地址
     */
    private void showImgWindow(String prams) {
        // A new dialog is built on every picture tap and stored in the static field, replacing the
        // previous reference.
        dialogImg = new AlertDialog.Builder(context).create();
        dialogImg.show();
        // 需添上flags
        dialogImg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 只能放在这里，说明在window显示确保window不为空
        Window window = dialogImg.getWindow();
        window.setGravity(Gravity.CENTER);
        // 重要!这句一定要放在show之后！用于去除黑色的边角
        window.setContentView(R.layout.dialog_showbigimg);
        // Back press closes the dialog while a touch outside does not; a tap on the enlarged
        // picture also dismisses it.
        dialogImg.setCanceledOnTouchOutside(false);
        dialogImg.setCancelable(true);
        // img_back
        TextView tv_back = (TextView) window.findViewById(R.id.tv_imgback);
        // product_img
        ImageView iv_img = (ImageView) window.findViewById(R.id.product_img);
        FxcTools.setImageViewSrc(context, iv_img, prams);
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
            }
        });
    }

}
