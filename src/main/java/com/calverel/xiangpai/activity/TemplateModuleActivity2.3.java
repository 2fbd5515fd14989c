package com.calverel.xiangpai.activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.MutilRadioGroup;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.bean.taskunits.DXWUnit;
import com.calverel.xiangpai.bean.taskunits.UXWUnit;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.NumberUtils;
import com.calverel.xiangpai.utils.html.Html;
import com.lidroid.xutils.util.LogUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.sf.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TemplateModuleActivity2 extends AliBaseActivity implements BaseActivity {

    View.OnClickListener onclicklistener;
    private ArrayList<View> Views = new ArrayList<>();//每个元素为View的列表
    private int id;
    private Map<Integer, Set<String>> answerArray = new HashMap<>();
    private Context mContext;
    private LinearLayout ll_module;
    private boolean mIsPreView;
    private void addDxView(DXWUnit unit, int id, String cx, String tno, String answer, boolean shouldShow, boolean mustfill, String columncount) {
        View item = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_dx, null);
        LinearLayout ll = (LinearLayout) item.findViewById(R.id.rg_ll_qss);
        TextView tvTitle = (TextView) item.findViewById(R.id.dx_title);
        TextView tShow = (TextView) item.findViewById(R.id.dx_hide);
        ImageView ivPhoto = (ImageView) item.findViewById(R.id.dx_photo);
        // Required questions get a red suffix. The plain title is kept in the temp_custom tag so
        // it can be read without the markup.
        String title = mustfill ? unit.getCustom() + "<font color='#FF0000'>（必填）</font>" : unit.getCustom();
        tvTitle.setText(Html.fromHtml(title));
        tvTitle.setTag(R.id.temp_custom, unit.getCustom());


        //用来装载多个单选按钮
        final MutilRadioGroup radiogroup = (MutilRadioGroup) item.findViewById(R.id.radiogroup_dx);
        // In preview mode the group is disabled, so the answer cannot be changed.
        if (mIsPreView) {
            radiogroup.setEnabled(false);
        }
        //加载图片
        if (cx != null) {
            FxcTools.setImageViewSrc(mContext, ivPhoto, unit.getImgurl());
            item.setTag(R.id.tag_photourl, unit.getImgurl());
        } else {
            ivPhoto.setVisibility(View.GONE);
            item.setTag(R.id.tag_photourl, "");
        }
        // These tags let other code identify the question's type, position, visibility and
        // required flag from the view alone.
        item.setTag(R.id.temp_type, "dx");
        item.setTag(R.id.temp_index, id);
        item.setTag(R.id.temp_shouldshow, shouldShow);
        item.setTag(R.id.temp_mustFill, mustfill);
        tShow.setTag(R.id.temp_type, "dx");
        tShow.setTag(R.id.temp_index, id);
        tShow.setOnClickListener(onclicklistener);
        final List<String> options = unit.getOptions();
        //一组中放置的单选按钮的个数   --- 根据实际单个选项字符数来判断
        int xuanxiangmaxlength = 1;
        for (int i = 0; i < options.size(); i++) {//遍历选项
            // The widest option, measured as realLength / 2 with a floor of 1, decides how many
            // options fit in a row. For example, a realLength of 12 gives 6.
            if ((NumberUtils.realLength(options.get(i)) / 2) > xuanxiangmaxlength) {
                xuanxiangmaxlength = NumberUtils.realLength(options.get(i)) / 2;
            }
        }
        // When a photo is shown (cx not null), less room is left, so the thresholds are lower.
        // With a photo, a width of 6 gives 2 per row. Without one, it gives 4.
        int xuanxiang = 4;
        if (null != cx) {
            if (xuanxiangmaxlength <= 7) {
                if (xuanxiangmaxlength > 5) {
                    xuanxiang = 2;
                } else if (xuanxiangmaxlength > 4) {
                    xuanxiang = 3;
                }
            } else {
                xuanxiang = 1;
            }
        } else {
            if (xuanxiangmaxlength <= 13) {
                if (xuanxiangmaxlength > 9) {
                    xuanxiang = 2;
                } else if (xuanxiangmaxlength > 7) {
                    xuanxiang = 3;
                }
            } else {
                xuanxiang = 1;
            }
        }
        if (columncount == null){
            columncount = "";
        }
            int i=1;
            // Any other value leaves i at 1, so there is one option per row. For "" and "1" the
            // width estimate is ignored, and for "2" to "4" it can only lower the requested count
            // to 1.
            switch (columncount){
                case "":   // 默认一行1个
                    i = 1;
                    break;
                case "1": //一行显示一个
                    i = 1;
                    break;
                case "2": //一行最多两个
                    if (xuanxiang < 2) {
                        i = 1;  // 一行1个
                    } else {
                        i = 2;  // 一行两个
                    }
                    break;
                case "3": //一行最多三个
                    if (xuanxiang < 3) {
                        i = 1;  // 一行1个
                    } else {
                        i = 3;  // 一行3个
                    }
                    break;
                case "4": //一行最多四个
                    if (xuanxiang < 4) {
                        i = 1;  // 一行1个
                    } else {
                        i = 4;  // 一行4个
                    }
                    break;
                case "5": //全部放在一行
                    // 80 acts as a cap large enough that every option lands in a single row.
                    i = 80;
                    break;
            }
            xuanxiang = i;

        LinearLayout llRow = new LinearLayout(this);
        llRow.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        llRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int result = 0; result < options.size(); result++) {
            final RadioButton radiobutton = new RadioButton(this);
            radiobutton.setText(options.get(result));
            // The id is the option's index, 0 to n-1. The checked-change listener relies on this
            // when it uses checkedId to look up options.get(checkedId).
            radiobutton.setId(result);
            radiobutton.setPadding(15, 0, 50, 0);
            radiobutton.setButtonDrawable(R.drawable.checkbox_selector);
            radiobutton.setTextColor(getResources().getColor(R.color.grey));
            LinearLayout.LayoutParams Nparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            radiobutton.setLayoutParams(Nparams);
            llRow.addView(radiobutton);
            // A row is closed after every xuanxiang buttons and after the last option. For
            // example, 5 options at 2 per row give rows of 2, 2 and 1.
            if ((result + 1) % xuanxiang == 0 || result == options.size() - 1) {
                radiogroup.addView(llRow);
                llRow = new LinearLayout(this);
            }
            //过滤选项点击
            radiogroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                    answerArray.put(id, new HashSet<>(Arrays.asList(options.get(checkedId))));
                    refreshViews(id);
                }
            });
            //判断answer不为空则答案可显示
            if (answer != null) {
                try {
                    JSONObject osj = JSONObject.fromObject(answer);
                    // A saved answer can override the visibility that was passed in. It is
                    // re-parsed once per option, so the value from the last iteration is the one
                    // used.
                    shouldShow = osj.optBoolean("shouldShow", shouldShow);
                    net.sf.json.JSONArray jarr = osj.getJSONArray("custom");
                    if (jarr != null && jarr.size() > 0) {
                        // Only the first index in "custom" is restored for single choice. A
                        // non-numeric entry makes the cast throw, which is logged, and the option
                        // is left unchecked.
                        int jarrindex = (int) jarr.get(0);
                        if (result == jarrindex) {
                            radiobutton.setChecked(true);
                            answerArray.put(id, new HashSet<>(Arrays.asList(options.get(jarrindex))));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(item, params);
        // The item is added before it is hidden, so it keeps its position in ll_module and can be
        // shown again later.
        if (shouldShow == false) {
            item.setVisibility(View.GONE);
        }
        // Views must already hold at least id + 1 entries, because ArrayList.set only replaces an
        // existing slot and throws for an index past the end.
        this.Views.set(id, item);
    }

    private void addUxView(UXWUnit unit, int id, String cx, String tno, String answer, boolean shouldShow, boolean mustfill, String columncount) {
        View item = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_ux, null);
        TextView tvTitle = (TextView) item.findViewById(R.id.ux_title);
        TextView tShow = (TextView) item.findViewById(R.id.ux_hide);
        GridLayout gl = (GridLayout) item.findViewById(R.id.ux_cbs);
        ImageView ivPhoto = (ImageView) item.findViewById(R.id.ux_photo);
        item.setTag(R.id.temp_type, "ux");
        item.setTag(R.id.temp_index, id);
        item.setTag(R.id.temp_shouldshow, shouldShow);
        item.setTag(R.id.temp_mustFill, mustfill);
        tShow.setTag(R.id.temp_type, "ux");
        tShow.setTag(R.id.temp_index, id);
        tShow.setOnClickListener(onclicklistener);
        String title = mustfill ? unit.getCustom() + "<font color='#FF0000'>（必填）</font>" : unit.getCustom();
        tvTitle.setText(Html.fromHtml(title));
        tvTitle.setTag(R.id.temp_custom, unit.getCustom());
        //是否显示图片
        if (cx != null) {
            FxcTools.setImageViewSrc(mContext, ivPhoto, unit.getImgurl());
            item.setTag(R.id.tag_photourl, unit.getImgurl());
        } else {
            ivPhoto.setVisibility(View.GONE);
            item.setTag(R.id.tag_photourl, "");
        }
        //选项加载
        final List<String> options = unit.getOptions();
        List<CheckBox> cbs = new ArrayList<>();
        int cbmaxlength = 1;
        for (int i = 0; i < options.size(); i++) {//遍历选项
            if ((NumberUtils.realLength(options.get(i)) / 2) > cbmaxlength) {
                cbmaxlength = NumberUtils.realLength(options.get(i)) / 2;
            }
        }
        int cblength = 4;
        // When a photo is shown, the same thresholds as the single-choice layout apply: over 7
        // gives 1 per row, 6 to 7 gives 2, 5 gives 3, and anything smaller gives 4.
        if (null != cx) {
            if (cbmaxlength <= 7) {
                if (cbmaxlength > 5) {
                    cblength = 2;
                } else if (cbmaxlength > 4) {
                    cblength = 3;
                }
            } else {
                cblength = 1;
            }
        } else {
            if (cbmaxlength <= 13) {
                if (cbmaxlength > 9) {
                    cblength = 2;
                } else if (cbmaxlength > 7) {
                    cblength = 3;
                }
            } else {
                cblength = 1;
            }
        }
        if (columncount == null){
            columncount = "";
        }
        int i=1;
        // Any other value leaves i at 1, so there is one option per row. For "" and "1" the width
        // estimate is ignored, and for "2" to "4" it can only lower the requested count to 1.
        switch (columncount){
            case "":   // 默认一行1个
                i = 1;
                break;
            case "1": //一行显示一个
                i = 1;
                break;
            case "2": //一行最多两个
                if (cblength < 2) {
                    i = 1;  // 一行1个
                } else {
                    i = 2;  // 一行两个
                }
                break;
            case "3": //一行最多三个
                if (cblength < 3) {
                    i = 1;  // 一行1个
                } else {
                    i = 3;  // 一行3个
                }
                break;
            case "4": //一行最多四个
                if (cblength < 4) {
                    i = 1;  // 一行1个
                } else {
                    i = 4;  // 一行4个
                }
                break;
            case "5": //全部放在一行
                i = 80;
                break;
        }
        cblength = i;
        Set<String> set = new HashSet<>();
        gl.setColumnCount(cblength);
        // cblength is always at least 1 here, so the division is safe. For example, 5 options in 2
        // columns give 3 rows, one more than strictly needed when the count divides evenly.
        gl.setRowCount((options.size() / cblength) + 1);
        // The set is registered before any box is created because setChecked below fires the
        // listener, which calls answerArray.get(id).add and would fail on a missing entry.
        answerArray.put(id, set);
        for (int g = 0; g < options.size(); g++) {
            CheckBox cb = new CheckBox(this);
            cb.setButtonDrawable(R.drawable.checkbox_selector);
            cb.setText(options.get(g));
            cb.setId(g);
            cb.setTextColor(getResources().getColor(R.color.grey));
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            // Weighted row and column specs need API 21. Older versions fall back to GridLayout's
            // sequential placement without the spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                param.rowSpec = GridLayout.spec(g / cblength, 1f);
                param.columnSpec = GridLayout.spec(g % cblength, 1f);
                cb.setGravity(Gravity.LEFT);
                param.setMargins(2, 2, 10, 2);
                gl.addView(cb, param);
            } else {
                gl.addView(cb);
            }
            cbs.add(cb);
            // The listener is attached before the saved answer is applied, so cb.setChecked(true)
            // also runs it and calls refreshViews(id) during building.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        answerArray.get(id).add(buttonView.getText().toString());
                    } else {
                        answerArray.get(id).remove(buttonView.getText().toString());
                    }
                    refreshViews(id);
                }
            });
            //判断answer不为空则答案可显示
            if (answer != null) {
                try {
                    JSONObject osj = JSONObject.fromObject(answer);
                    shouldShow = osj.optBoolean("shouldShow", shouldShow);
                    net.sf.json.JSONArray jarr = osj.getJSONArray("custom");
                    for (int k = 0; k < jarr.size(); k++) {
                        int jarrindex;
                        try {
                            jarrindex = Integer.valueOf(jarr.get(k).toString());
                        } catch (Exception e) {
                            LogUtils.e("读取到的jarr.get(k)=" + k + "---" + jarr.get(k).toString());
                            // 1000 stands for an entry that cannot be parsed. It matches no box
                            // unless the unit has more than 1000 options.
                            jarrindex = 1000;
                        }
                        if (g == jarrindex) {
                            cb.setChecked(true);
                            set.add(cb.getText().toString());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            }
        }
        // The set is put again under the same id. It is the same object that was registered
        // earlier, so the entry does not change.
        answerArray.put(id, set);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(item, params);
        if (shouldShow == false) {
            item.setVisibility(View.GONE);
        }
        // Views must already hold at least id + 1 entries, because ArrayList.set only replaces an
        // existing slot and throws for an index past the end.
        this.Views.set(id, item);
    }


}
