package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.SMTWGridAdapter2;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.bean.taskunits.TKWUnit;
import com.calverel.xiangpai.bean.taskunits.TWUnit;
import com.calverel.xiangpai.bean.taskunits.TXUnit;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.NumberUtils;
import com.calverel.xiangpai.utils.html.Html;
import com.lidroid.xutils.util.LogUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;
import net.sf.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

/**
 * Builds the question views of a task template, one per unit, and records each under its position
 * in Views so other code can walk them by index.
 */
@RuntimePermissions
public class TemplateModuleActivity2 extends AliBaseActivity implements BaseActivity {
    private LinearLayout ll_module;
    private Context mContext;
    /**
     * One grid adapter per image-and-text unit, keyed by the unit's position, so that unit's grid
     * can be found again later.
     */
    private Map<Integer, SMTWGridAdapter2> smadapters = new HashMap<>();
    private int id;
    private ArrayList<View> Views = new ArrayList<>();
    /**
     * Image URL lists per image-and-text unit, keyed by the same position as smadapters.
     */
    private HashMap<Integer, List<String>> smmap = new HashMap<>();  //为了获取SM的imgurl
    View.OnClickListener onclicklistener;


    // 添加填空题item
    private void addTkView(TKWUnit unit, int type, String url, String mustFill, String id, boolean shouldShow) {
        final View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_tk, null);
        LinearLayout ll_tks = (LinearLayout) view.findViewById(R.id.ll_tks);
        TextView tk_title = (TextView) view.findViewById(R.id.tk_title);
        TextView tk_hide = (TextView) view.findViewById(R.id.tk_hide);
        // Tags the view with its kind and position so that shared listeners and later reads can
        // tell the units apart without extra lookups.
        view.setTag(R.id.temp_type, "tk");
        view.setTag(R.id.temp_index, type);
        view.setTag(R.id.temp_shouldshow, shouldShow);
        tk_hide.setTag(R.id.temp_type, "tk");
        tk_hide.setTag(R.id.temp_index, type);
        // The hide button has its own kind and index tags, so the shared listener can tell which
        // unit was clicked.
        tk_hide.setOnClickListener(onclicklistener);   //设置隐藏监听事件
        ImageView tk_photo = (ImageView) view.findViewById(R.id.tk_photo);
        tk_title.setText(Html.fromHtml(unit.getCustom()));
        tk_title.setTag(R.id.temp_custom, unit.getCustom());
        // url only decides whether the photo is shown; the image itself is always loaded from
        // unit.getImgurl().
        if (url != null) {
            FxcTools.setImageViewSrc(mContext, tk_photo, unit.getImgurl());
            view.setTag(R.id.tag_photourl, unit.getImgurl());
        } else {
            tk_photo.setVisibility(View.GONE);
            // An empty string rather than null is tagged, so readers of tag_photourl always get a
            // String.
            view.setTag(R.id.tag_photourl, "");
        }
        List<TKWUnit.OptionsBean> options = unit.getOptions();
        boolean mustfill = false;
        for (int i = 0; i < options.size(); i++) {
            final TKWUnit.OptionsBean optionsBean = options.get(i);
            final LinearLayout ll_tk = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_tk_view, null);
            TextView tv_tk = (TextView) ll_tk.findViewById(R.id.tv_tk);
            final EditText et_tk = (EditText) ll_tk.findViewById(R.id.et_tk);
            final TextView tv_must_fill = (TextView) ll_tk.findViewById(R.id.tv_must_fill);
            final LinearLayout ll_tk_alert = (LinearLayout) ll_tk.findViewById(R.id.ll_tk_alert);
            final TextView tv_tk_alert = (TextView) ll_tk.findViewById(R.id.tv_tk_alert);
            // Each bean field is read separately with its own fallback, so a bad field costs only
            // that field and not the whole option.
            String quest = "";
            try {
                quest = optionsBean.getQuest();
            } catch (Exception e) {
                quest = options.get(i).toString();
            }
            String jsonObject = "";
            try {
                jsonObject = optionsBean.getRule();
            } catch (Exception e) {
                jsonObject = "";
            }
            boolean isMust = false;
            try {
                isMust = optionsBean.isMust();
            } catch (Exception e) {
                isMust = false;
            }
            // The required flag and the rule code are stored on the EditText, so validation at
            // submit time can read them from the view alone.
            et_tk.setTag(R.id.temp_mustFill, isMust);
            et_tk.setTag(R.id.temp_tk_rule, jsonObject);
            tv_must_fill.setVisibility(isMust ? View.VISIBLE : View.GONE);
            // The unit counts as required once any one of its options is required.
            mustfill = isMust || mustfill;
            if (jsonObject != null) {
                // The rule code picks at most one input check; an empty or unknown code adds no
                // check. These checks only show or hide the warning row and never block or change
                // what is typed.
                switch (jsonObject) {
                    case "":
                        break;
                    case "1":
                        // 自动生成编号：时间戳加三位随机数
                        long current = System.currentTimeMillis();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
                        Date curDate = new Date(current);
                        String str = formatter.format(curDate);
                        str = str + String.format("%03d", new Random().nextInt(999) + 1);
                        et_tk.setText(str);
                        et_tk.setEnabled(false);
                        break;
                    case "2":
                        tv_tk_alert.setText("*请输入正确的整数（如：1,2...）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isNumeric(s.toString())) {
                                    // Visibility is changed only when it differs, so repeated
                                    // keystrokes do not set the same state again.
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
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
                        break;
                    case "3":
                        tv_tk_alert.setText("*请输入正确的小数（如：0.1）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isDecimal(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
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
                        break;
                    case "4":
                        tv_tk_alert.setText("*请输入正确的数字（如：1,2...或0.1,0.2...）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isNumeric(s.toString()) && !NumberUtils.isDecimal(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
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
                        break;
                    case "5":
                        tv_tk_alert.setText("*请输入正确的手机号（如：13712345678）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isCellPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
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
                        break;
                    case "6":
                        tv_tk_alert.setText("* 请输入正确的固话（如：010-12345678）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isFixedPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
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
                        break;
                    case "7":
                        tv_tk_alert.setText("*  请输入正确的手机号或固话（如：13712345678或010-12345678");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isCellPhone(s.toString()) && !NumberUtils.isFixedPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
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
                        break;
                    case "8":
                        tv_tk_alert.setText("*此题仅允许输入汉字");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("")) {
                                    // Every character must lie outside the range 0x00 to 0xFF. Any
                                    // single ASCII or Latin-1 character, including a space or a
                                    // digit, brings up the warning.
                                    String regex = "[^\\x00-\\xff]+";
                                    Pattern p = Pattern.compile(regex);
                                    if (!p.matcher(s.toString()).matches()) {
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
                        break;
                    case "9":
                        tv_tk_alert.setText("*此题只允许输入英文");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("")) {
                                    // Every character must be printable ASCII, from space to
                                    // tilde, so digits and punctuation also pass.
                                    String regex = "[ -~]+";
                                    Pattern p = Pattern.compile(regex);
                                    if (!p.matcher(s.toString()).matches()) {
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
                        break;
                }
            }
            tv_tk.setText(Html.fromHtml(quest));
            tv_tk.setTag(R.id.temp_custom, quest);
            ll_tks.addView(ll_tk);
            // The saved answer is matched to this row by its position i in the "custom" array. If
            // that entry is missing, the exception is logged and only this row stays blank.
            if (id != null) {
                try {
                    JSONObject jsonObject2 = JSONObject.fromObject(id);
                    // shouldShow is read before the answer, so a saved visibility still applies
                    // even when reading the answer fails. The temp_shouldshow tag keeps the value
                    // that was passed in.
                    shouldShow = jsonObject2.optBoolean("shouldShow", shouldShow);
                    String custom = jsonObject2.getJSONArray("custom").getString(i);
                    et_tk.setText(custom);
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            }
        }
        // Set after the loop, because the flag is only final once every option has been seen.
        view.setTag(R.id.temp_mustFill, mustfill);
        ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view, viewparams);
        // The view is added even when hidden, so layout order and indexes stay the same as in
        // Views.
        if (!shouldShow) {
            view.setVisibility(View.GONE);
        }
        // Replaces the slot at position type; this does not append, so the list must already be
        // sized.
        Views.set(type, view);
    }

    // 添加勾选项item
    private void addWzdView(int type, String id, boolean shouldShow) {
        boolean isMustFill = false;
        final View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_wzdpszt, null);
        CheckBox wzd_cb = (CheckBox) view.findViewById(R.id.wzd_cb);
        view.setTag(R.id.temp_type, "wzd");
        view.setTag(R.id.temp_index, type);
        view.setTag(R.id.temp_shouldshow, shouldShow);
        view.setTag(R.id.temp_mustFill, isMustFill);
        if (id != null) {
            try {
                JSONObject jsonObject2 = JSONObject.fromObject(id);
                // A saved "shouldShow" overrides the visibility passed in, but only after the
                // temp_shouldshow tag has been set from the argument.
                shouldShow = jsonObject2.optBoolean("shouldShow", shouldShow);
                String custom = jsonObject2.getString("custom");
                // Any other saved value, including "TRUE", leaves the box unticked.
                if (custom.equals("true")) {
                    wzd_cb.setChecked(true);
                } else {
                    wzd_cb.setChecked(false);
                }
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
        ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view, viewparams);
        if (!shouldShow) {
            view.setVisibility(View.GONE);
        }
        Views.set(type, view);
    }

    // 添加提示
    private void addTxView(TXUnit unit, int type, String id, boolean shouldShow) {
        final View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_tips, null);
        TextView temp_tips = (TextView) view.findViewById(R.id.temp_tips);
        TextView tips_hide = (TextView) view.findViewById(R.id.tips_hide);
        temp_tips.setText(Html.fromHtml(unit.getCustom()));
        temp_tips.setTag(R.id.temp_custom, unit.getCustom());
        view.setTag(R.id.temp_type, "tx");
        view.setTag(R.id.temp_index, type);
        view.setTag(R.id.temp_shouldshow, shouldShow);
        view.setTag(R.id.temp_mustFill, false);
        tips_hide.setTag(R.id.temp_type, "tx");
        tips_hide.setTag(R.id.temp_index, type);
        tips_hide.setOnClickListener(onclicklistener);   //设置隐藏监听事件
        ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view, viewparams);
        if (!shouldShow) {
            view.setVisibility(View.GONE);
        }
        Views.set(type, view);
    }

    // 添加备注说明
    private void addBcView(int type, String id, boolean shouldShow) {
        boolean isMustFill = false;
        final View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_bcsm, null);
        EditText temp_addnotes = (EditText) view.findViewById(R.id.temp_addnotes);
        TextView bc_hide = (TextView) view.findViewById(R.id.bc_hide);
        view.setTag(R.id.temp_type, "bc");
        view.setTag(R.id.temp_index, type);
        view.setTag(R.id.temp_shouldshow, shouldShow);
        view.setTag(R.id.temp_mustFill, isMustFill);
        bc_hide.setTag(R.id.temp_type, "bc");
        bc_hide.setTag(R.id.temp_index, type);
        bc_hide.setOnClickListener(onclicklistener);   //设置隐藏监听事件
        if (id != null) {
            try {
                JSONObject jsonObject2 = JSONObject.fromObject(id);
                // A saved "shouldShow" overrides the visibility passed in; the tag keeps the
                // original argument.
                shouldShow = jsonObject2.optBoolean("shouldShow", shouldShow);
                String custom = jsonObject2.getString("custom");
                temp_addnotes.setText(custom);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
        ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view, viewparams);
        if (!shouldShow) {
            view.setVisibility(View.GONE);
        }
        Views.set(type, view);
    }

    // 添加模版图文
    private void addSMView(TWUnit unit, int type, String id, boolean shouldShow) {
        boolean isMustFill = false;
        final View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_sm, null);
        LinearLayout ll_sms = (LinearLayout) view.findViewById(R.id.ll_sms);
        GridView sm_gridview = (GridView) view.findViewById(R.id.sm_gridview);
        TextView sm_title = (TextView) view.findViewById(R.id.sm_title);
        TextView sm_hide = (TextView) view.findViewById(R.id.sm_hide);

        view.setTag(R.id.temp_type, "sm");
        view.setTag(R.id.temp_index, type);
        view.setTag(R.id.temp_shouldshow, shouldShow);
        view.setTag(R.id.temp_mustFill, isMustFill);
        sm_hide.setTag(R.id.temp_type, "sm");
        sm_hide.setTag(R.id.temp_index, type);
        sm_hide.setOnClickListener(onclicklistener);   //设置隐藏监听事件
        sm_title.setText(Html.fromHtml(unit.getCustom()));
        sm_title.setTag(R.id.temp_custom, unit.getCustom());
        List<String> imgurl = unit.getImgurl();
        smmap.put(type, imgurl); //为了获取SM的imgurl
        SMTWGridAdapter2 adapter = new SMTWGridAdapter2(
                mContext, type, imgurl);
        smadapters.put(type, adapter);
        sm_gridview.setAdapter(adapter);
        // The URLs are copied into an array once, so every click sends the list as it was when the
        // view was built.
        List urllist = new ArrayList();
        for (int j = 0; j < imgurl.size();j++) {
            urllist.add(imgurl.get(j));
        }
        final String[] imageUrls = (String[]) urllist
                .toArray(new String[urllist.size()]);
        sm_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ShowPictureActivity.class);
                intent.putExtra("urls", imageUrls); // 点击图片时，传过去多张图片
                // pos is the index of the clicked cell within urls, so the viewer opens on that
                // same image.
                intent.putExtra("pos", position); // 点击当前图片索引值，用于设置显示
                startActivity(intent);
            }
        });
        ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view, viewparams);
        if (!shouldShow) {
            view.setVisibility(View.GONE);
        }
        // Same rule as the other units: the slot at type must already exist in Views.
        Views.set(type, view);
    }
}
