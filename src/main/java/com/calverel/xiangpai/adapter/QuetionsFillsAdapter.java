/*
 * Binds a list of question rows, each a map, to list items that show a title, an optional picture
 * and up to three labelled answer fields with units. Text watchers on the three fields write what
 * the user types back into the row's map under answer1 to answer3, recompute an "isok" flag ("yes"
 * or "no") from how many answers the row's "size" asks for, and then send a message with what 1 to
 * the handler given to the constructor. The adapter keeps the caller's list reference and edits
 * its maps in place, so the caller reads the answers from the same list. The row whose first field
 * was touched last is held in index so that rebinding can give that field focus again. Tapping the
 * header fades the answer block in or out, and tapping the picture opens a dialog with the image
 * shown large.
 */
package com.calverel.xiangpai.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

public class QuetionsFillsAdapter extends BaseAdapter {
    Context context;
    private List<Map<String, Object>> mData;

    /**
     * Only cleared and read in this class, never filled, so the fallback lookups in getView get
     * null, which setText shows as empty text.
     */
    private Map<String, String> editorValue = new HashMap<String, String>();

    /**
     * Static, so all instances share it and each constructor call replaces it; every adapter then
     * notifies the handler passed in last.
     */
    private static Handler mHandler;

    /**
     * Position of the row whose first answer field was last released by touch; -1 until any such
     * touch happens.
     */
    private Integer index = -1;


    public QuetionsFillsAdapter(List<Map<String, Object>> data, Context context, Handler mHandler) {
        super();
        this.context = context;
        QuetionsFillsAdapter.mHandler = mHandler;
        this.mData = data;
        init();
    }

    private void init() {
        editorValue.clear();
    }

    public List<Map<String, Object>> getmData() {
        return mData;
    }

    public void setmData(List<Map<String, Object>> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns null and 0 whatever the position, so callers must read rows through getmData rather
     * than through the list view's item lookups.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The context must be an Activity or this cast throws; whatever view holds focus in that
        // activity loses it before the row is rebound.
        View inputManagerView = ((Activity) getContext()).getCurrentFocus();

        if (inputManagerView != null) {

            inputManagerView.clearFocus();

        }
        final MyClassListHolder holder;
        // Listeners are attached only when a view is first inflated; afterwards they find their
        // row through et_qs1's tag, which is refreshed on each reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_questions_fills,
                    null);
            holder = new MyClassListHolder(convertView);
            holder.et_qs1.setTag(position);
            // Records the tagged position in index on finger release and returns false, so the
            // EditText still handles the touch itself and takes focus.
            holder.et_qs1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {//判断手指释放
                        index = (Integer) v.getTag();
                    }
                    return false;
                }
            });

            // mpos is the field number 1 to 3, not a list position; the row is read from et_qs1's
            // tag each time an event arrives, so a recycled view writes into its current row.
            class MyTextWatcher implements TextWatcher {
                private int mpos;
                private MyClassListHolder mHolder;

                MyTextWatcher(MyClassListHolder holder, int pos) {
                    mHolder = holder;
                    mpos = pos;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                    // This is the only place an emptied field is written back, as "", since
                    // afterTextChanged stores non-empty text only.
                    int pos = (int) (mHolder.et_qs1.getTag());
                    switch (mpos) {
                        case 1:
                            // answer1
                            if (TextUtils.isEmpty(holder.et_qs1.getText())) {
                                mData.get(pos).put("answer1", "");
                            }
                            break;
                        case 2:
                            // answer2
                            if (TextUtils.isEmpty(holder.et_qs2.getText())) {
                                mData.get(pos).put("answer2", "");
                            }
                            break;
                        case 3:
                            // answer3
                            if (TextUtils.isEmpty(holder.et_qs3.getText())) {
                                mData.get(pos).put("answer3", "");
                            }
                            break;

                        default:
                            break;
                    }
                    // The row's size is its number of required answers: "1", "2" and "3" become 0,
                    // 1 and 2, and any other value gives -1, which leaves isok as it was.
                    String strcount = mData.get(pos).get("size").toString();
                    int anscount = -1;
                    switch (strcount) {
                        case "1":
                            anscount = 0;
                            break;
                        case "2":
                            anscount = 1;
                            break;
                        case "3":
                            anscount = 2;
                            break;
                        default:
                            anscount = -1;
                            break;
                    }
                    // isBlank counts whitespace-only text as missing, and the answer keys the size
                    // needs must already be non-null because toString is called on them; for
                    // example, size "2" with answer1 "5" and answer2 "" gives "no".
                    switch (anscount) {
                        case 0:
                            if(StringUtils.isBlank(mData.get(pos).get("answer1").toString())){
                                mData.get(pos).put("isok", "no");
                            }else{
                                mData.get(pos).put("isok", "yes");
                            }
                            break;
                        case 1:
                            if(StringUtils.isBlank(mData.get(pos).get("answer1").toString()) || StringUtils.isBlank(mData.get(pos).get("answer2").toString())){
                                mData.get(pos).put("isok", "no");
                            }else{
                                mData.get(pos).put("isok", "yes");
                            }
                            break;
                        case 2:
                            if(StringUtils.isBlank(mData.get(pos).get("answer1").toString()) || StringUtils.isBlank(mData.get(pos).get("answer2").toString()) || StringUtils.isBlank(mData.get(pos).get("answer3").toString())){
                                mData.get(pos).put("isok", "no");
                            }else{
                                mData.get(pos).put("isok", "yes");
                            }
                            break;
                        default:
                            break;
                    }
                    // A message is sent on every text change, whether or not isok changed.
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Runs after onTextChanged, so for non-empty text it stores the new value and
                    // recomputes isok; each keystroke in a non-empty field therefore sends two
                    // messages. Here isEmpty is used, so whitespace counts as an answer.
                    if (s != null && !"".equals(s.toString())) {
                        int pos = (int) (mHolder.et_qs1.getTag());
                        System.out.println("gggggg==" + pos);
                        switch (mpos) {
                            case 1:
                                // answer1
                                mData.get(pos).put("answer1", s.toString());
                                // If any of the three answers is empty, size "1" gives "yes", size
                                // "2" gives "yes" only when answer2 is filled, and anything else
                                // gives "no"; with all three filled the result is "yes" whatever
                                // the size. These equals checks match only when size is stored as
                                // a String.
                                if(StringUtils.isEmpty(mData.get(pos).get("answer1").toString()) || StringUtils.isEmpty(mData.get(pos).get("answer2").toString()) || StringUtils.isEmpty(mData.get(pos).get("answer3").toString())){


                                    if(mData.get(pos).get("size").equals("1")){
                                        mData.get(pos).put("isok", "yes");
                                    }else if(mData.get(pos).get("size").equals("2") && !StringUtils.isEmpty(mData.get(pos).get("answer2").toString())){
                                        mData.get(pos).put("isok", "yes");
                                    }else{
                                        mData.get(pos).put("isok", "no");
                                    }

                                }else{
                                    mData.get(pos).put("isok", "yes");
                                }
                                Message msg1 = new Message();
                                msg1.what = 1;
                                mHandler.sendMessage(msg1);
                                break;
                            case 2:
                                mData.get(pos).put("answer2", s.toString());
                                if(StringUtils.isEmpty(mData.get(pos).get("answer1").toString()) || StringUtils.isEmpty(mData.get(pos).get("answer2").toString()) || StringUtils.isEmpty(mData.get(pos).get("answer3").toString())){

                                    // With an answer still empty, only size "2" can be complete,
                                    // and then only when answer1 and answer2 are both filled. For
                                    // example, size "3" with answer1 "4", answer2 "7" and answer3
                                    // "" gives "no".
                                    if(mData.get(pos).get("size").equals("2")){
                                        if(StringUtils.isEmpty(mData.get(pos).get("answer1").toString()) || StringUtils.isEmpty(mData.get(pos).get("answer2").toString())){
                                            mData.get(pos).put("isok", "no");
                                        }else{
                                            mData.get(pos).put("isok", "yes");
                                        }
                                    }else{
                                        mData.get(pos).put("isok", "no");
                                    }

                                }else{
                                    mData.get(pos).put("isok", "yes");
                                }
                                Message msg2 = new Message();
                                msg2.what = 1;
                                mHandler.sendMessage(msg2);
                                break;
                            case 3:
                                // The third field is complete only when all three answers are
                                // non-empty.
                                mData.get(pos).put("answer3", s.toString());
                                // answer3
                                if(StringUtils.isEmpty(mData.get(pos).get("answer1").toString()) || StringUtils.isEmpty(mData.get(pos).get("answer2").toString()) || StringUtils.isEmpty(mData.get(pos).get("answer3").toString())){
                                    mData.get(pos).put("isok", "no");
                                }else{
                                    mData.get(pos).put("isok", "yes");
                                }
                                Message msg3 = new Message();
                                msg3.what = 1;
                                mHandler.sendMessage(msg3);
                                break;

                            default:
                                break;
                        }
                    }
                }
            }

            // One watcher per field; all three share the holder and so the same tag position.
            holder.et_qs1.addTextChangedListener(new MyTextWatcher(holder, 1));
            holder.et_qs2.addTextChangedListener(new MyTextWatcher(holder, 2));
            holder.et_qs3.addTextChangedListener(new MyTextWatcher(holder, 3));
            convertView.setTag(holder);

        } else {
            // The position tag is updated before any setText below, because setText fires the
            // watchers and they write into the row named by the tag.
            holder = (MyClassListHolder) convertView.getTag();
            holder.et_qs1.setTag(position);
        }

        // The listener is replaced on each bind so that it captures the holder of this view.
        holder.rl_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.ll_qss.getVisibility() == View.VISIBLE) {
                    hidelayout(holder.ll_qss, holder.img_xia);
                } else {
                    showlayout(holder.ll_qss, holder.img_xia);
                }
            }
        });
        // The arrow is reset to the expanded icon on every bind.
        holder.img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));


        // imgsrc must be present in every row, because toString is called on it; an empty value
        // hides the picture row.
        if (!StringUtils.isEmpty(mData.get(position).get("imgsrc").toString())) {
            holder.ll_img.setVisibility(View.VISIBLE);
            FxcTools.setImageViewSrc(context, holder.questions_photo, mData.get(position).get("imgsrc").toString());
        } else {
            holder.ll_img.setVisibility(View.GONE);
        }
        holder.questions_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgWindow(mData.get(position).get("imgsrc").toString());
            }
        });

        // title
        Object title = mData.get(position).get("title");
        // A missing title is shown as "-1".
        if (title != null) {
            // 设置title
            holder.questions_title.setText(title.toString());
        } else {
            holder.questions_title.setText("-1");
        }

        //answer1
        Object answer1 = mData.get(position).get("answer1");
        // A stored non-empty answer is shown; otherwise the text comes from the editorValue lookup
        // keyed by user_key, which must be non-null. Setting empty text here fires onTextChanged,
        // which writes "" back into this row and sends a message.
        if (answer1 != null && !"".equals(answer1)) {
            holder.et_qs1.setText(answer1.toString());
        } else {
            Object object = "";
            String str_Index = mData.get(position).get("user_key").toString();

            object = editorValue.get(str_Index);
            holder.et_qs1.setText((String) object);
        }
        // After rebinding, the first field of the last-touched row takes focus again; every other
        // row's field stays unfocused.
        holder.et_qs1.clearFocus();
        if (index != -1) {
            if (index == position) {
                // 如果等于-1,说明没有数据输入过,
                // 所有不需要记住焦点
                holder.et_qs1.requestFocus();
            }
        }

        //answer2
        Object answer2 = mData.get(position).get("answer2");
        if (answer2 != null && !"".equals(answer2)) {
            holder.et_qs2.setText(answer2.toString());
        } else {
            Object object = "";
            String str_Index = mData.get(position).get("user_key").toString();
            object = editorValue.get(str_Index);
            holder.et_qs2.setText((String) object);
        }

        holder.et_qs2.clearFocus();
        if (index != -1) {
            if (index == position) {
                // 如果等于-1,说明没有数据输入过,
                // 所有不需要记住焦点
                holder.et_qs1.requestFocus();
            }
        }
        //answer3
        Object answer3 = mData.get(position).get("answer3");
        if (answer3 != null && !"".equals(answer3)) {
            holder.et_qs3.setText(answer3.toString());
        } else {
            Object object = "";
            String str_Index = mData.get(position).get("user_key").toString();
            object = editorValue.get(str_Index);
            holder.et_qs3.setText((String) object);
        }
        holder.et_qs3.clearFocus();
        if (index != -1) {
            if (index == position) {
                // 如果等于-1,说明没有数据输入过,
                // 所有不需要记住焦点
                holder.et_qs1.requestFocus();
            }
        }
        // A null label hides that field's whole line; the circled digit marks the field number.
        Object tvqs1 = mData.get(position).get("tvqs1");
        if (tvqs1 != null) {
            holder.ll_qs1.setVisibility(View.VISIBLE);
            holder.tv_qs1.setText("①" + tvqs1.toString());
        } else {
            holder.ll_qs1.setVisibility(View.GONE);
        }

        // A missing unit label is shown as "-1"; the same holds for the second and third units
        // below.
        Object tvdw1 = mData.get(position).get("tvdw1");
        if (tvdw1 != null) {
            holder.tv_qs1_dw.setText(tvdw1.toString());
        } else {
            holder.tv_qs1_dw.setText("-1");
        }


        Object tvqs2 = mData.get(position).get("tvqs2");
        if (tvqs2 != null) {
            holder.ll_qs2.setVisibility(View.VISIBLE);
            holder.tv_qs2.setText("②" + tvqs2.toString());
        } else {
            holder.ll_qs2.setVisibility(View.GONE);
        }

        Object tvdw2 = mData.get(position).get("tvdw2");
        if (tvdw2 != null) {
            holder.tv_qs2_dw.setText(tvdw2.toString());
        } else {
            holder.tv_qs2_dw.setText("-1");
        }

        Object tvqs3 = mData.get(position).get("tvqs3");
        if (tvqs3 != null) {
            holder.ll_qs3.setVisibility(View.VISIBLE);
            holder.tv_qs3.setText("③" + tvqs3.toString());
        } else {
            holder.ll_qs3.setVisibility(View.GONE);
        }

        Object tvdw3 = mData.get(position).get("tvdw3");
        if (tvdw3 != null) {
            holder.tv_qs3_dw.setText(tvdw3.toString());
        } else {
            holder.tv_qs3_dw.setText("-1");
        }

        return convertView;
    }

    /**
     * Fades the block to transparent over 300 ms, and only when the fade ends sets it GONE and
     * swaps in the right-arrow icon.
     */
    private void hidelayout(final LinearLayout maliveshopv_layout, final ImageView img_xia) {


        maliveshopv_layout
                .animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        maliveshopv_layout.setVisibility(View.GONE);
                        img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.rightarrow));
                    }
                });
    }

    /**
     * Clearing the listener keeps the end action set by hidelayout from running on later
     * animations of this view; the block turns visible at once and fades to opaque over 200 ms.
     */
    private void showlayout(final LinearLayout maliveshopv_layout, final ImageView img_xia) {
        maliveshopv_layout
                .animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null);
        maliveshopv_layout.setVisibility(View.VISIBLE);
        img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));
    }


    /**
     * Holds the views of one inflated row so that getView looks each one up only once; it is
     * stored as the row view's tag.
     */
    class MyClassListHolder {
        private TextView questions_no;// 题号
        private TextView questions_title;// 题目
        private TextView tv_qs1;
        private TextView tv_qs2;
        private TextView tv_qs3;
        private TextView tv_qs1_dw;
        private TextView tv_qs2_dw;
        private TextView tv_qs3_dw;
        private EditText et_qs1;
        private EditText et_qs2;
        private EditText et_qs3;
        private RelativeLayout rl_questions;
        private ImageView img_xia;
        private ImageView questions_photo;
        private LinearLayout ll_qs1;
        private LinearLayout ll_qs2;
        private LinearLayout ll_qs3;
        private LinearLayout ll_qss;
        private LinearLayout ll_img;
        int ref;

        public MyClassListHolder(View view) {
            // 获取控件，减少时间
            questions_no = (TextView) view.findViewById(R.id.questions_no);
            questions_title = (TextView) view.findViewById(R.id.questions_title);
            tv_qs1 = (TextView) view.findViewById(R.id.tv_qs1);
            tv_qs2 = (TextView) view.findViewById(R.id.tv_qs2);
            tv_qs3 = (TextView) view.findViewById(R.id.tv_qs3);
            tv_qs1_dw = (TextView) view.findViewById(R.id.tv_qs1_dw);
            tv_qs2_dw = (TextView) view.findViewById(R.id.tv_qs2_dw);
            tv_qs3_dw = (TextView) view.findViewById(R.id.tv_qs3_dw);
            et_qs1 = (EditText) view.findViewById(R.id.et_qs1);
            et_qs2 = (EditText) view.findViewById(R.id.et_qs2);
            et_qs3 = (EditText) view.findViewById(R.id.et_qs3);
            rl_questions = (RelativeLayout) view.findViewById(R.id.rl_questions);
            img_xia = (ImageView) view.findViewById(R.id.img_xia);
            questions_photo = (ImageView) view.findViewById(R.id.questions_photo);
            ll_qs1 = (LinearLayout) view.findViewById(R.id.ll_qs1);
            ll_qs2 = (LinearLayout) view.findViewById(R.id.ll_qs2);
            ll_qs3 = (LinearLayout) view.findViewById(R.id.ll_qs3);
            ll_qss = (LinearLayout) view.findViewById(R.id.ll_qss);
            ll_img = (LinearLayout) view.findViewById(R.id.ll_img);
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Static so that the image's click listener can dismiss the dialog opened last.
     */
    private static AlertDialog dialogImg;

    // 弹出pop，显示图片
    private void showImgWindow(String imgsrc) {
        // The dialog is shown before its window content is replaced with the big-image layout; it
        // closes on back or on a tap on the image, but not on a touch outside.
        dialogImg = new AlertDialog.Builder(context).create();
        dialogImg.show();

        dialogImg.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Window window = dialogImg.getWindow();
        window.setGravity(Gravity.CENTER);
        // 设置显示内容
        window.setContentView(R.layout.dialog_showbigimg);

        dialogImg.setCanceledOnTouchOutside(false);
        dialogImg.setCancelable(true);
        ImageView imgbig = (ImageView) window
                .findViewById(R.id.product_img);
        FxcTools.setImageViewSrc(context, imgbig, imgsrc);
        imgbig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
            }
        });
    }

}
