/*
 * Binds a mixed list of form items to a RecyclerView, using one layout per item type. For
 * single-choice, multi-choice, fill-in and picture items, it builds their option views at bind
 * time from the item's JSON values. convert reads the view type, parses the values with Gson into
 * DXWUnit, UXWUnit, TKWUnit or TWUnit, and passes them to a helper for that type. Choice changes
 * go to the one UnitCallbackListener set through setOnCheckedListener, together with the holder's
 * adapter position at that moment. Fill-in inputs are checked locally as the user types, and a
 * failed check only shows a warning row.
 */
package com.calverel.xiangpai.adapter;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.MutilRadioGroup;
import com.calverel.xiangpai.activity.ShowPictureActivity;
import com.calverel.xiangpai.bean.MultiUnitItem;
import com.calverel.xiangpai.bean.taskunits.DXWUnit;
import com.calverel.xiangpai.bean.taskunits.TKWUnit;
import com.calverel.xiangpai.bean.taskunits.TWUnit;
import com.calverel.xiangpai.bean.taskunits.UXWUnit;
import com.calverel.xiangpai.utils.NumberUtils;
import com.calverel.xiangpai.utils.html.Html;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnitsAdapter extends BaseMultiItemQuickAdapter<MultiUnitItem, BaseViewHolder> {
    /**
     * Receives radio and checkbox changes from every item. It is called without a null check, so
     * it must be set through setOnCheckedListener before the user can check any option.
     */
    private UnitCallbackListener unitCallbackListener;

    /**
     * Types 5 and 6, 7 and 8, and 9 and 10 share layouts. The lower number of each pair fills only
     * the title from the dom option, while the higher one also builds options from the values
     * JSON. Types with no case in convert keep their layout as inflated.
     */
    public UnitsAdapter(List<MultiUnitItem> data) {
        super(data);
        addItemType(1, R.layout.tempitem_bt3);
        addItemType(2, R.layout.tempitem_yitu);
        addItemType(3, R.layout.tempitem_santu);
        addItemType(4, R.layout.tempitem_duotu3);
        addItemType(5, R.layout.tempitem_qs_dx3);
        addItemType(6, R.layout.tempitem_qs_dx3);
        addItemType(7, R.layout.tempitem_qs_ux3);
        addItemType(8, R.layout.tempitem_qs_ux3);
        addItemType(9, R.layout.tempitem_qs_tk3);
        addItemType(10, R.layout.tempitem_qs_tk3);
        addItemType(11, R.layout.tempitem_wzdpszt);
        addItemType(12, R.layout.tempitem_tips3);
        addItemType(13, R.layout.tempitem_bcsm3);
        addItemType(14, R.layout.tempitem_qs_sm3);
        addItemType(15, R.layout.layout_audio);//音乐
        addItemType(16, R.layout.layout_video);//视频
    }

    /**
     * Called for each bind. Every branch reads only the fields its view type needs, so a layout id
     * that is missing from a type's layout is only touched by that type's case.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiUnitItem item) {
        item.getId();
        // Holders are kept out of recycling because this method appends radio buttons, checkboxes
        // and fill-in rows to containers without clearing them, so a reused holder bound again
        // would collect a second set.
        helper.setIsRecyclable(false);//适应RecycleView
        //删除按钮整合
        helper.addOnClickListener(R.id.hide);
        // Only the even types 6, 8 and 10, plus type 14, parse this payload; the other types never
        // depend on its shape.
        JsonObject object = item.getDom().getValues();
        Gson gson = new Gson();
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.temp_title, item.getDom().getOption());
                break;
            case 5:
                helper.setText(R.id.dx_title, item.getDom().getOption());
                MutilRadioGroup dx = helper.getView(R.id.radiogroup_dx);
                dx.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                        // The position is read when the check happens rather than captured at bind
                        // time, so the value reflects where the item sits now.
                        unitCallbackListener.onRadioButtonChecked(group, helper.getAdapterPosition());
                    }
                });
                break;
            case 6:
                // This type takes its title from the parsed custom field, not from the dom option
                // that type 5 uses.
                DXWUnit dxwUnit = gson.fromJson(object, DXWUnit.class);
                helper.setText(R.id.dx_title, dxwUnit.getCustom());
                //隐藏贴图模块
                helper.setGone(R.id.dx_photo, false);
                MutilRadioGroup multidx = helper.getView(R.id.radiogroup_dx);
                RadioButton radioButton;
                List<String> options = dxwUnit.getOptions();
                // Each option gets its own horizontal LinearLayout, so the group shows one button
                // per row.
                LinearLayout ll1 = new LinearLayout(mContext);
                ll1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ll1.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < options.size(); i++) {
                    radioButton = new RadioButton(mContext);
                    radioButton.setText(options.get(i));
                    // The button id is the option's index, starting at 0, so a checked button's id
                    // maps straight back to its entry in options.
                    radioButton.setId(i);
                    radioButton.setPadding(15, 0, 50, 0);
                    radioButton.setButtonDrawable(R.drawable.checkbox_selector);
                    radioButton.setTextColor(mContext.getResources().getColor(R.color.grey));
                    radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                    ll1.addView(radioButton);
                    multidx.addView(ll1);
                    // A fresh row layout is needed after each add because a view can only have one
                    // parent.
                    ll1 = new LinearLayout(mContext);
                }
                multidx.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                        unitCallbackListener.onRadioButtonChecked(group, helper.getAdapterPosition());
                    }
                });
                break;
            case 7:
                helper.setText(R.id.ux_title, item.getDom().getOption());
                break;
            case 8:
                // showMode comes from the dom rather than the values JSON and decides how many
                // columns the checkboxes use.
                handleUXW(helper, gson.fromJson(object, UXWUnit.class), item.getDom().getShowMode());
                break;
            case 9:
                helper.setText(R.id.tk_title, item.getDom().getOption());
                break;
            case 10:
                handleTKW(helper, gson.fromJson(object, TKWUnit.class));
                break;
            case 14:
                handleTW(helper, gson.fromJson(object, TWUnit.class));
                break;
            default:
                break;
        }
    }

    /**
     * Inflates one row per fill-in question into ll_tks. Each row shows the must-fill marker for
     * required questions and gets a validator chosen by the question's rule code; a null rule
     * leaves the input unchecked.
     */
    private void handleTKW(BaseViewHolder helper, TKWUnit tkwUnit) {
        helper.setText(R.id.tk_title, tkwUnit.getCustom());
        //隐藏贴图模块
        helper.setGone(R.id.tk_photo, false);
        LinearLayout ll_tks = helper.getView(R.id.ll_tks);
        List<TKWUnit.OptionsBean> list = tkwUnit.getOptions();
        LinearLayout layout;
        TextView tv_tk;
        EditText et_tk;
        TextView must_fill;
        TextView alert_tk;
        String quest;
        String rule;
        for (int i = 0; i < list.size(); i++) {
            // Inflating with a null root drops the XML root's layout params, so the row takes
            // LinearLayout's defaults when ll_tks adds it.
            layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tempitem_tk_view, null);
            tv_tk = layout.findViewById(R.id.tv_tk);
            et_tk = layout.findViewById(R.id.et_tk);
            must_fill = layout.findViewById(R.id.tv_must_fill);
            // Declared inside the loop so each watcher closes over its own row's warning
            // container, not the last row's.
            LinearLayout ll_tk_alert = layout.findViewById(R.id.ll_tk_alert);
            alert_tk = layout.findViewById(R.id.tv_tk_alert);
            quest = list.get(i).getQuest();
            rule = list.get(i).getRule();
            if (list.get(i).isMust()) {
                must_fill.setVisibility(View.VISIBLE);
            } else {
                must_fill.setVisibility(View.GONE);
            }
            // rule is a string code; any code not listed below falls through with no validator
            // attached.
            if (rule != null) {
                switch (rule) {
                    case "1": {
                        // Rule 1 fills a locked serial value: a 12-digit yyMMddHHmmss timestamp
                        // plus a 3-digit suffix. nextInt(999) gives 0 to 998, so adding 1 gives 1
                        // to 999, and %03d pads 7 to 007, making the value always 15 digits.
                        long time = System.currentTimeMillis();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
                        String str = simpleDateFormat.format(new Date(time));
                        Random rand = new Random();
                        String temp = String.format("%03d", rand.nextInt(999) + 1);
                        et_tk.setText(str + temp);
                        et_tk.setEnabled(false);
                    }
                    break;
                    case "2": {
                        // Rule 2 warns while non-empty text fails NumberUtils.isNumeric. Empty
                        // text hides the warning, so a blank required field is never flagged by
                        // this watcher.
                        alert_tk.setText("*请输入正确的整数（如：1,2...）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // The same shape repeats in every rule below: an empty string
                                // hides the warning, a failed check shows it, and a passed check
                                // hides it. Visibility is set only when it differs from the
                                // current state.
                                if (s.toString() != null && !s.toString().equals("")) {
                                    if (!NumberUtils.isNumeric(s.toString())) {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.GONE) {
                                            ll_tk_alert.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                    break;
                    case "3": {
                        // Rule 3 applies the same checks using NumberUtils.isDecimal.
                        alert_tk.setText("*请输入正确的小数（如：0.1）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    if (!NumberUtils.isDecimal(s.toString())) {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.GONE) {
                                            ll_tk_alert.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                    break;
                    case "4": {
                        // Rule 4 accepts text that passes either the integer check or the decimal
                        // check.
                        alert_tk.setText("*请输入正确的数字（如：1,2...或0.1,0.2...）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    if (!(NumberUtils.isNumeric(s.toString()) || NumberUtils.isDecimal(s.toString()))) {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.GONE) {
                                            ll_tk_alert.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                    break;
                    case "5": {
                        // Rule 5 validates with NumberUtils.isCellPhone.
                        alert_tk.setText("*请输入正确的手机号（如：13712345678）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    if (!NumberUtils.isCellPhone(s.toString())) {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.GONE) {
                                            ll_tk_alert.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                    break;
                    case "6": {
                        // Rule 6 validates with NumberUtils.isFixedPhone.
                        alert_tk.setText("* 请输入正确的固话（如：010-12345678）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    if (!NumberUtils.isFixedPhone(s.toString())) {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.GONE) {
                                            ll_tk_alert.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                    break;
                    case "7": {
                        // Rule 7 shows the warning only when the text passes neither phone check.
                        alert_tk.setText("*  请输入正确的手机号或固话（如：13712345678或010-12345678");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    if (!NumberUtils.isCellPhone(s.toString()) && !NumberUtils.isFixedPhone(s.toString())) {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.GONE) {
                                            ll_tk_alert.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                    break;
                    case "8": {
                        alert_tk.setText("*此题仅允许输入汉字");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    // The whole string must consist of characters outside
                                    // 0x00–0xFF, so any ASCII letter, digit or space triggers the
                                    // warning. For example, 中文 passes, while 中a fails.
                                    Pattern pattern = Pattern.compile("[^\\x00-\\xff]+");
                                    Matcher matcher = pattern.matcher(s.toString());
                                    if (!matcher.matches()) {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.GONE) {
                                            ll_tk_alert.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                    break;
                    case "9": {
                        alert_tk.setText("*此题只允许输入英文");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    // Accepts only characters from space to tilde, which is
                                    // printable ASCII, so digits and punctuation pass too. For
                                    // example, abc 1 passes, while a tab or any non-ASCII
                                    // character fails.
                                    Pattern pattern = Pattern.compile("[ -~]+");
                                    Matcher matcher = pattern.matcher(s.toString());
                                    if (!matcher.matches()) {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.GONE) {
                                            ll_tk_alert.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                    break;
                }
            }
            // The question is shown rendered as HTML, while the raw string is kept on the view
            // under the temp_custom tag.
            tv_tk.setText(Html.fromHtml(quest));
            tv_tk.setTag(R.id.temp_custom, quest);
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String answer = s.toString();
                }
            };
            // Rows are appended in the order of the options list.
            ll_tks.addView(layout);
        }
    }

    /**
     * 多选题
     *
     * @param helper
     * @param uxWunit
     * @param showMode
     */
    private void handleUXW(BaseViewHolder helper, UXWUnit uxWunit, String showMode) {
        // Lays out the multi-choice checkboxes in a GridLayout whose column count depends on both
        // the requested showMode and the length of the longest option.
        helper.setText(R.id.ux_title, uxWunit.getCustom());
        //隐藏贴图模块
        helper.setGone(R.id.ux_photo, false);
        CheckBox checkBox;
        List<String> options = uxWunit.getOptions();
        GridLayout gl_ux = helper.getView(R.id.ux_cbs);
        List<Integer> list_col = new ArrayList<>();
        // max_col starts at 1 and becomes the largest realLength/2 among the options, using
        // integer division. temp is the most columns that width allows: above 13 gives 1, 10–13
        // gives 2, 8–9 gives 3, and 7 or less gives 4.
        int max_col = 1;
        int temp = 0;
        for (int i = 0; i < options.size(); i++) {
            if (NumberUtils.realLength(options.get(i)) / 2 > max_col) {
                max_col = NumberUtils.realLength(options.get(i)) / 2;
            }
        }
        if (max_col > 13) {
            temp = 1;
        } else if (max_col > 9) {
            temp = 2;
        } else if (max_col > 7) {
            temp = 3;
        } else {
            temp = 4;
        }
        int columnCount = 1;
        // Modes 2, 3 and 4 get their column count only if temp allows it; otherwise they drop
        // straight to 1 rather than to the largest count that fits. For example, a longest
        // realLength of 20 gives max_col 10 and temp 2, so mode 3 yields 1 column while mode 2
        // yields 2. Mode 5 sets 80 columns, and any other mode gives 1.
        switch (showMode) {
            case "2":
                if (temp >= 2) {
                    columnCount = 2;
                } else {
                    columnCount = 1;
                }
                break;
            case "3":
                if (temp >= 3) {
                    columnCount = 3;
                } else {
                    columnCount = 1;
                }
                break;
            case "4":
                if (temp < 4) {
                    columnCount = 1;
                } else {
                    columnCount = 4;
                }
                break;
            case "5":
                columnCount = 80;
                break;
            default:
                columnCount = 1;
                break;
        }
        gl_ux.setColumnCount(columnCount);
        // Rows are size/columnCount + 1, which is enough for any remainder. For example, 5 options
        // in 2 columns give 3 rows, and with 80 columns any list under 80 options fits in 1 row.
        gl_ux.setRowCount(options.size() / columnCount + 1);
        for (int i = 0; i < options.size(); i++) {
            checkBox = new CheckBox(mContext);
            checkBox.setButtonDrawable(R.drawable.checkbox_selector);
            checkBox.setText(options.get(i));
            checkBox.setTextColor(mContext.getResources().getColor(R.color.grey));
            // The checkbox id is the option's index, which the callback receives through the view.
            checkBox.setId(i);
            //关键代码
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // On API 21 and above, each box is placed at row i/columnCount and column
            // i%columnCount with weight 1, so the columns share the width; option 5 with 2 columns
            // sits at row 2, column 1. Weighted specs exist only from API 21, so older devices let
            // GridLayout place the boxes in order with default params.
            if (Build.VERSION.SDK_INT >= 21) {
                params.rowSpec = GridLayout.spec(i / columnCount, 1f);
                params.columnSpec = GridLayout.spec(i % columnCount, 1f);
                checkBox.setGravity(Gravity.LEFT);
                params.setMargins(2, 2, 10, 2);
                gl_ux.addView(checkBox, params);
            } else {
                gl_ux.addView(checkBox);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Passes the box itself, the item's current adapter position and the new
                    // checked state.
                    unitCallbackListener.onCheckBoxChecked(buttonView, helper.getAdapterPosition(), isChecked);
                }
            });
        }
    }

    /**
     * Shows a picture item's image URLs in a grid. A tap opens ShowPictureActivity with the full
     * URL array under urls and the tapped index under pos.
     */
    private void handleTW(BaseViewHolder helper, TWUnit twUnit) {
        helper.setText(R.id.sm_title, twUnit.getCustom());
        List<String> urls = twUnit.getImgurl();
        GridView gv_sm = helper.getView(R.id.sm_gridview);
        SMTWGridAdapter3 adapter = new SMTWGridAdapter3(mContext, helper.getAdapterPosition(), urls);
        gv_sm.setAdapter(adapter);
        // The array is built once at bind time, and every later tap sends this same array.
        String[] imageUrls = twUnit.getImgurl().toArray(new String[urls.size()]);
        gv_sm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ShowPictureActivity.class);
                intent.putExtra("urls", imageUrls);
                intent.putExtra("pos", position);
                mContext.startActivity(intent);
            }
        });
    }

    //接口回调机制
    public interface UnitCallbackListener {
        /**
         * view is the MutilRadioGroup whose check changed, and position is the holder's adapter
         * position when the change happened.
         */
        void onRadioButtonChecked(View view, int position);

        /**
         * view is the CheckBox, whose id is its option index, and isChecked is its new state.
         */
        void onCheckBoxChecked(View view, int position, boolean isChecked);

        void onNtuItemClicked(View view, int viewId, int adapterPosition, int id);
    }

    /**
     * Sets the one listener shared by all items. A later call replaces it, and holders that are
     * already bound use the replacement, because their listeners read this field only when they
     * fire.
     */
    public void setOnCheckedListener(UnitCallbackListener unitCallbackListener) {
        this.unitCallbackListener = unitCallbackListener;
    }
}
