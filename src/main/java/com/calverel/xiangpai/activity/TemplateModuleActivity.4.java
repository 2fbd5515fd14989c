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
import com.calverel.xiangpai.adapter.SMTWGridAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.soundrecord.CallReceiver;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.sf.json.JSONObject;
import org.json.JSONArray;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TemplateModuleActivity extends AliBaseActivity implements BaseActivity, CallReceiver.CallReceiverListener {
    private int id;
    private Context mContext;
    private LinearLayout ll_module;
    View.OnClickListener onclicklistener;
    private ArrayList<View> Views = new ArrayList<>();
    private Map<Integer, SMTWGridAdapter> smadapters = new HashMap<>();
    private HashMap<Integer, net.sf.json.JSONArray> smmap = new HashMap<>();


    // 添加填空
    private void addTkView(final JSONObject jsonobject, final int index, String imgurl, String qs, String valuemes, boolean shouldShow) {
        View qstkview = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_tk, null);
        final LinearLayout ll_tks = qstkview.findViewById(R.id.ll_tks);
        TextView tk_title = qstkview.findViewById(R.id.tk_title);
        TextView hideModule = qstkview.findViewById(R.id.tk_hide);
        // These tags carry the block's type, slot and visibility, and are read back from the view
        // rather than from the JSON.
        qstkview.setTag(R.id.temp_type, "tk");
        qstkview.setTag(R.id.temp_index, index);
        qstkview.setTag(R.id.temp_shouldshow, shouldShow);
        // The hide control carries the same type and index tags so the shared onclicklistener can
        // tell which block it belongs to.
        hideModule.setTag(R.id.temp_type, "tk");
        hideModule.setTag(R.id.temp_index, index);
        hideModule.setOnClickListener(onclicklistener);
        ImageView tk_photo = qstkview.findViewById(R.id.tk_photo);//图片
        tk_title.setText(Html.fromHtml(jsonobject.getString("custom")));
        tk_title.setTag(R.id.temp_custom, jsonobject.getString("custom"));
        // Only whether imgurl is null matters here. The picture itself is loaded from the "imgurl"
        // field of jsonobject, not from this parameter.
        if (imgurl != null) {
            FxcTools.setImageViewSrc(mContext, tk_photo, jsonobject.getString("imgurl"));
            qstkview.setTag(R.id.tag_photourl, jsonobject.getString("imgurl"));
        } else {
            tk_photo.setVisibility(View.GONE);
            // Without a picture the tag is the empty string, not null.
            qstkview.setTag(R.id.tag_photourl, "");
        }
        final net.sf.json.JSONArray options = jsonobject.getJSONArray("options");
        // Becomes true if any single option is marked "must". It is stored on the whole block once
        // the loop ends.
        boolean tkmustFill = false;//当前填空必填
        for (int i = 0; i < options.size(); i++) {
            LinearLayout tkview = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_tk_view, null);
            TextView tv_tk = tkview.findViewById(R.id.tv_tk);
            final EditText tkcontent = tkview.findViewById(R.id.et_tk);
            TextView tv_must_fill = tkview.findViewById(R.id.tv_must_fill);//是否必填提示
            final LinearLayout ll_tk_alert = tkview.findViewById(R.id.ll_tk_alert);
            final TextView tk_alert = tkview.findViewById(R.id.tv_tk_alert);
            String quest = "";
            // An option may be a plain string instead of an object. The cast then fails and the
            // option's own text is used as the question.
            try {
                quest = ((JSONObject) options.get(i)).getString("quest");//问题内容
            } catch (Exception e) {
                quest = options.get(i).toString();//问题内容
            }
            String rule = "";//验证规则
            // If there is no "rule" field, or the option is not an object, the rule is empty and
            // falls to the default case, so no validation is added.
            try {
                rule = ((JSONObject) options.get(i)).getString("rule");//验证规则
            } catch (Exception e) {
                rule = "";//验证规则
            }
            boolean must_fill = false;
            // A missing "must" field, or a plain-string option, means the row is optional.
            try {
                must_fill = ((JSONObject) options.get(i)).getBoolean("must");//true/false(必填)
            } catch (Exception e) {
                must_fill = false;//true/false(必填)
            }
            // The required flag is kept on each EditText, and the combined flag is kept on the
            // block.
            tkcontent.setTag(R.id.temp_mustFill, must_fill);//当前填空是否必填
            tv_must_fill.setVisibility(must_fill ? View.VISIBLE : View.GONE);
            tkmustFill = must_fill || tkmustFill;
            // Each rule installs at most one TextWatcher, which only shows or hides ll_tk_alert.
            // It never blocks or changes the typed text.
            if (rule != null)
                switch (rule) {
                    case "0"://不限制
                        break;
                    // The timestamp gives 12 digits and the suffix gives 3, so the value is 15
                    // characters long.
                    case "1"://生成订单编号yyMMddHHmmss + 3位数随机数
                        long unixtime_p = System.currentTimeMillis();//当前毫秒数
                        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                        Random random = new Random();
                        // nextInt(999) returns 0 to 998, so num is 1 to 999 and never 0. %03d pads
                        // it, so 7 becomes "007" and 42 becomes "042".
                        int num = random.nextInt(999) + 1;
                        tkcontent.setText(sdf.format(new Date(unixtime_p)) + String.format("%03d", num) + "");
                        // The generated number is set once when the block is built, and the field
                        // is then locked against editing.
                        tkcontent.setEnabled(false);
                        break;
                    case "2"://正整数
                        tk_alert.setText("*请输入正确的整数（如：1,2...）");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // An empty field never shows the alert, so a blank required field
                                // is not flagged here. The visibility checks avoid setting a state
                                // that is already in place.
                                if (s.toString() == null || s.toString().equals("") || NumberUtils.isNumeric(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "3"://小数
                        tk_alert.setText("*请输入正确的小数（如：0.1）");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // The same pattern as the integer rule applies, but the check is
                                // NumberUtils.isDecimal.
                                if (s.toString() == null || s.toString().equals("") || NumberUtils.isDecimal(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "4"://数字
                        tk_alert.setText("*请输入正确的数字（如：1,2...或0.1,0.2...）");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Any text accepted by either isNumeric or isDecimal passes.
                                if (s.toString() == null || s.toString().equals("")) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else if (NumberUtils.isNumeric(s.toString()) || NumberUtils.isDecimal(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "5"://手机号码
                        tk_alert.setText("*请输入正确的手机号（如：13712345678）");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Text that is empty or accepted by NumberUtils.isCellPhone hides
                                // the alert.
                                if (s.toString() == null || s.toString().equals("") || NumberUtils.isCellPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "6"://固定电话
                        tk_alert.setText("* 请输入正确的固话（如：010-12345678）");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Text that is empty or accepted by NumberUtils.isFixedPhone hides
                                // the alert.
                                if (s.toString() == null || s.toString().equals("") || NumberUtils.isFixedPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "7"://手机号码和固定电话
                        tk_alert.setText("*  请输入正确的手机号或固话（如：13712345678或010-12345678");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Text passes if either phone check accepts it.
                                if (s.toString() == null || s.toString().equals("") || NumberUtils.isCellPhone(s.toString()) || NumberUtils.isFixedPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "8"://中文
                        tk_alert.setText("*此题仅允许输入汉字");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    // This matches only when every character lies above 0xFF. Any
                                    // character outside Latin-1 is accepted, not only Chinese
                                    // characters, and a single ASCII character anywhere shows the
                                    // alert.
                                    Pattern p = Pattern.compile("[^\\x00-\\xff]+");
                                    Matcher m = p.matcher(s.toString());
                                    if (m.matches()) {
                                        if (ll_tk_alert.getVisibility() != View.GONE)
                                            ll_tk_alert.setVisibility(View.GONE);
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    case "9"://英文
                        tk_alert.setText("*此题只允许输入英文");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    // Space through tilde covers all printable ASCII. Digits and
                                    // punctuation are accepted too, while tabs, newlines and
                                    // non-ASCII characters show the alert.
                                    Pattern p = Pattern.compile("[ -~]+");
                                    Matcher m = p.matcher(s.toString());
                                    if (m.matches()) {
                                        if (ll_tk_alert.getVisibility() != View.GONE)
                                            ll_tk_alert.setVisibility(View.GONE);
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    default:
                        break;
                }
            // The row label is limited to one line. Its raw HTML is kept as a tag next to the
            // rendered text.
            tv_tk.setLines(1);
            tv_tk.setText(Html.fromHtml(quest));//小标题
            tv_tk.setTag(R.id.temp_custom, quest);
            ll_tks.addView(tkview);
            // Saved input is parsed again for each option. Option i takes element i of the saved
            // "custom" array.
            if (valuemes != null) {//有保存数据
                try {
                    JSONObject allvalue = JSONObject.fromObject(valuemes);
                    // A saved "shouldShow" value overrides the parameter for this view's
                    // visibility. The temp_shouldshow tag set earlier keeps the value that was
                    // passed in.
                    shouldShow = allvalue.optBoolean("shouldShow", shouldShow);
                    net.sf.json.JSONArray tkarray = allvalue.getJSONArray("custom");
                    // If the saved array is shorter than the options list, or the value is not
                    // valid JSON, the exception is only logged, and this row keeps its empty or
                    // generated text.
                    tkcontent.setText(tkarray.getString(i));
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            }

        }
        qstkview.setTag(R.id.temp_mustFill, tkmustFill);

        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(qstkview, lp);
        // The block is added to the layout even when hidden, so its position among the other
        // blocks stays the same.
        if (shouldShow == false) qstkview.setVisibility(View.GONE);
        Views.set(index, qstkview);
    }

    // 添加勾选项
    private void addWzdView(JSONObject jsonobject, int module_type_id, String valuemes, boolean shouldShow) {
        View bcview = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_wzdpszt, null);
        CheckBox wzd_cb = bcview.findViewById(R.id.wzd_cb);

        bcview.setTag(R.id.temp_type, "wzd");
        bcview.setTag(R.id.temp_index, module_type_id);
        bcview.setTag(R.id.temp_shouldshow, shouldShow);
        // A checkbox block is never required.
        bcview.setTag(R.id.temp_mustFill, false);
        if (valuemes != null) {//有保存数据
            try {
                JSONObject allvalue = JSONObject.fromObject(valuemes);
                shouldShow = allvalue.optBoolean("shouldShow", shouldShow);
                String wzdpszt = allvalue.getString("custom");
                // Anything other than "true" leaves the box unchecked. A missing key throws and is
                // only logged.
                if (wzdpszt.equals("true")) {
                    wzd_cb.setChecked(true);
                } else {
                    wzd_cb.setChecked(false);
                }
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(bcview, lp);
        if (shouldShow == false) bcview.setVisibility(View.GONE);
        Views.set(module_type_id, bcview);
    }

    // 添加提示
    private void addTxView(JSONObject jsonobject, int module_type_id, String valuemes, boolean shouldShow) {
        View bcview = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_tips, null);
        TextView tips = bcview.findViewById(R.id.temp_tips);
        TextView tips_hide = bcview.findViewById(R.id.tips_hide);
        tips.setText(Html.fromHtml(jsonobject.getString("custom")));
        tips.setTag(R.id.temp_custom, jsonobject.getString("custom"));

        bcview.setTag(R.id.temp_type, "tx");
        bcview.setTag(R.id.temp_index, module_type_id);
        bcview.setTag(R.id.temp_shouldshow, shouldShow);
        bcview.setTag(R.id.temp_mustFill, false);
        tips_hide.setTag(R.id.temp_type, "tx");
        tips_hide.setTag(R.id.temp_index, module_type_id);
        tips_hide.setOnClickListener(onclicklistener);

        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(bcview, lp);
        if (shouldShow == false) bcview.setVisibility(View.GONE);
        Views.set(module_type_id, bcview);
    }

    // 添加备注说明
    private void addBcView(JSONObject jsonobject, int module_type_id, String valuemes, boolean shouldShow) {
        View bcview = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_bcsm, null);
        EditText bcgzsm = bcview.findViewById(R.id.temp_addnotes);
        TextView addnotes_hide = bcview.findViewById(R.id.bc_hide);
        bcview.setTag(R.id.temp_type, "bc");
        bcview.setTag(R.id.temp_index, module_type_id);
        bcview.setTag(R.id.temp_shouldshow, shouldShow);
        bcview.setTag(R.id.temp_mustFill, false);
        addnotes_hide.setTag(R.id.temp_type, "bc");
        addnotes_hide.setTag(R.id.temp_index, module_type_id);
        addnotes_hide.setOnClickListener(onclicklistener);
        if (valuemes != null) {//有保存数据
            try {
                JSONObject allvalue = JSONObject.fromObject(valuemes);
                shouldShow = allvalue.optBoolean("shouldShow", shouldShow);
                String bczedit = allvalue.getString("custom");//备注
                bcgzsm.setText(bczedit);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(bcview, lp);
        if (shouldShow == false) bcview.setVisibility(View.GONE);
        Views.set(module_type_id, bcview);

    }

    // 添加素材图片
    private void addSMView(JSONObject jsonobject, int module_type_id, String imgurl, boolean shouldShow) {
        View SMview = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_sm, null);
        LinearLayout ll_sm_all = SMview.findViewById(R.id.ll_sms);
        final GridView sm_pic = SMview.findViewById(R.id.sm_gridview);
        TextView sm_title = SMview.findViewById(R.id.sm_title);
        TextView hideModule = SMview.findViewById(R.id.sm_hide);

        SMview.setTag(R.id.temp_type, "sm");
        SMview.setTag(R.id.temp_index, module_type_id);
        SMview.setTag(R.id.temp_shouldshow, shouldShow);
        SMview.setTag(R.id.temp_mustFill, false);
        hideModule.setTag(R.id.temp_type, "sm");
        hideModule.setTag(R.id.temp_index, module_type_id);
        hideModule.setOnClickListener(onclicklistener);
        sm_title.setText(Html.fromHtml(jsonobject.getString("custom")));//题目内容
        sm_title.setTag(R.id.temp_custom, jsonobject.getString("custom"));//题目内容
        net.sf.json.JSONArray sucai_uri_Array = jsonobject.getJSONArray("imgurl");//素材
        // The same array is registered in smmap and given to the adapter, both keyed by
        // module_type_id, so other code can find this block's material by its index.
        smmap.put(module_type_id, sucai_uri_Array);
        SMTWGridAdapter adapter = new SMTWGridAdapter(mContext, module_type_id, sucai_uri_Array);
        smadapters.put(module_type_id, adapter);
        sm_pic.setAdapter(adapter);
        // URLs are copied into a fixed array when the block is built. The click handler below
        // opens a snapshot even if the adapter's array changes later.
        List<String> imgs = new ArrayList<>();
        for (int i = 0; i < sucai_uri_Array.size(); i++) {
            imgs.add(sucai_uri_Array.getString(i));
        }
        final String[] imageUrls = imgs.toArray(new String[imgs.size()]);
        sm_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, ShowPictureActivity.class);
                intent.putExtra("urls", imageUrls);
                // The grid position is passed as the start index into the same URL array.
                intent.putExtra("pos", i);
                startActivity(intent);
            }
        });
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(SMview, lp);
        if (shouldShow == false) SMview.setVisibility(View.GONE);
        Views.set(module_type_id, SMview);
    }


}
