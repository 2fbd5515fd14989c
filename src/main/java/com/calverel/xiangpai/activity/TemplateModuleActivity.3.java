package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.MutilRadioGroup;
import com.calverel.xiangpai.adapter.TempNtuGridAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.soundrecord.CallReceiver;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.NumberUtils;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.calverel.xiangpai.utils.html.Html;
import com.lidroid.xutils.util.LogUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TemplateModuleActivity extends AliBaseActivity implements BaseActivity, CallReceiver.CallReceiverListener {

  private Map<Integer, TempNtuGridAdapter> adapters = new HashMap<Integer, TempNtuGridAdapter>();
  private ArrayList<View> Views = new ArrayList<View>();

  private LinearLayout ll_module;

  int nt_count;
  private static int INDEX_CODE = 8;

  private boolean mIsPreView;
  private Map<Integer, Set<String>> answerArray = new HashMap<Integer, Set<String>>();

  View.OnClickListener onclicklistener;

  private static String TYPE = "";

  private Context mContext;

  private int id;

  private void addNtuView(JSONObject obj, int qid, String ansDef, String ansExit, boolean shouldShow, boolean mustFill) {
    // Counts the picture questions built so far.
    nt_count++;
    View ntView = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_duotu, null);
    GridView gridView = (GridView) ntView.findViewById(R.id.dt_gridview);
    TextView title = (TextView) ntView.findViewById(R.id.dt_title);
    TextView hide = (TextView) ntView.findViewById(R.id.dt_hide);
    if (mustFill) {
      // The red required marker is added only to the shown text. The temp_custom tag keeps the
      // plain title without it.
      title.setText(Html.fromHtml(obj.getString("custom") + "<font color='#FF0000'>（必填）</font>"));
    } else {
      title.setText(Html.fromHtml(obj.getString("custom")));
    }
    title.setTag(R.id.temp_custom, obj.getString("custom"));
    ntView.setTag(R.id.temp_type, "nt");
    ntView.setTag(R.id.temp_index, qid);
    hide.setTag(R.id.temp_type, "nt");
    hide.setTag(R.id.temp_index, qid);

    // optString gives "" for a missing key, and the text "null" when the JSON value is null. Both
    // fall back to the defaults of 1 image minimum and 50 maximum.
    String min = obj.optString("min");
    if (min == null || min.equals("") || min.equals("null")) min = "1";
    String max = obj.optString("max");
    if (max == null || max.equals("") || max.equals("null")) max = "50";
    LogUtils.e("min=" + min + " max=" + max);
    ntView.setTag(R.id.temp_min, min);
    ntView.setTag(R.id.temp_max, max);
    ntView.setTag(R.id.temp_shouldshow, shouldShow);
    ntView.setTag(R.id.temp_mustFill, mustFill);
    hide.setOnClickListener(onclicklistener);
    ArrayList<ImageItem> list = new ArrayList<ImageItem>();
    // A fresh empty image list replaces any earlier one for this qid. Saved images are then added
    // back from ansDef.
    Bimp.ntMapList.put(qid, list);
    TempNtuGridAdapter ntAdapter = new TempNtuGridAdapter(mContext, qid);
    adapters.put(qid, ntAdapter);
    gridView.setAdapter(ntAdapter);
    if (ansDef != null) {
          try {
              JSONObject jsonObject = JSONObject.fromObject(ansDef);
              // A saved answer may override the template's visibility. The override only takes
              // effect at the GONE check after the view is added.
              shouldShow = jsonObject.optBoolean("shouldShow", shouldShow);
              JSONArray custom = jsonObject.getJSONArray("custom");
              if (custom.size() > 0) {
                  for (int i = 0; i < custom.size(); i++) {
                      String path = custom.getString(i);
                      // Saved paths whose file no longer exists on disk are dropped silently. This
                      // means a restored question can show fewer images than it had before.
                      if (StringUtils.isNotBlank(path) && new File(path).exists()) {
                          ImageItem item = new ImageItem();
                          item.setImagePath(path);
                          Bimp.ntMapList.get(qid).add(item);
                      }
                  }
                  adapters.get(qid).notifyDataSetChanged();
              }
          } catch (JSONException e) {
              LogUtils.e(e.getMessage());
          }

    }
    if (!mIsPreView) {
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

          // A position equal to the number of stored images is the cell just past the last image,
          // so it opens the picker. Any smaller position is an existing image and goes to the
          // gallery instead.
          if (position == Bimp.ntMapList.get(qid).size()) {
            Log.i("ddddddd", "----------");
            // TYPE and INDEX_CODE are static, so they hold only the most recently tapped question
            // and are shared by every instance of this activity. They must be set before the
            // picker or gallery starts, because goNtCamera and the later result handling read
            // them.
            TYPE = "nt";
            INDEX_CODE = qid;
            // The max limit is read from the tag on the stored view, not from a captured local.
            // This relies on Views already holding this question's view at index qid.
            int max = Integer.parseInt(Views.get(INDEX_CODE).getTag(R.id.temp_max).toString());
            if (Bimp.ntMapList.get(INDEX_CODE).size() < max) {
              showPicWindow();
            } else {
              Toast.makeText(TemplateModuleActivity.this, "已到达最大张数", Toast.LENGTH_SHORT).show();
            }
          } else {
              TYPE = "nt";
              INDEX_CODE = qid;
              TemplateModuleActivityPermissionsDispatcher.goNtCameraWithPermissionCheck(TemplateModuleActivity.this, position);
          }
        }
      });
    }
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    ll_module.addView(ntView, params);

    if (!shouldShow) ntView.setVisibility(View.GONE);

    // Views.set needs Views to already have more than qid entries, otherwise it throws
    // IndexOutOfBoundsException. This is the slot that the click handler and other code look up by
    // question index.
    Views.set(qid, ntView);
  }

    @NeedsPermission("android.permission.CAMERA")
    void goNtCamera(int position) {
        // The extra vendor permission check runs even after the camera permission is granted. If
        // it fails, the rationale dialog is shown instead of the gallery.
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(2)) {
            Intent intent = new Intent(mContext, NtGalleryActivity.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", position);
            intent.putExtra("index", INDEX_CODE);
            // Request code 100 identifies a return from the picture gallery. The "index" extra
            // carries the question index taken from INDEX_CODE.
            startActivityForResult(intent, 100);
        } else {
            showRationDialog(R.string.camera_permission_show);
        }
    }
   private void addDxView(JSONObject obj, final int qid, String imgUrl, String questionId, String ansDef, boolean shouldShow, boolean mustFill,
       String layout) {
    View dxView = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_dx, null);
    LinearLayout ll = (LinearLayout) dxView.findViewById(R.id.rg_ll_qss);
    TextView title = (TextView) dxView.findViewById(R.id.dx_title);
    TextView hide = (TextView) dxView.findViewById(R.id.dx_hide);
    ImageView img = (ImageView) dxView.findViewById(R.id.dx_photo);

    if (mustFill) {
      title.setText(Html.fromHtml(obj.getString("custom") + "<font color='#FF0000'>（必填）</font>"));
    } else {
      title.setText(Html.fromHtml(obj.getString("custom")));
    }
    title.setTag(R.id.temp_custom, obj.getString("custom"));
    final MutilRadioGroup group = (MutilRadioGroup) dxView.findViewById(R.id.radiogroup_dx);
    if (mIsPreView) {
      group.setEnabled(false);
    }
    if (imgUrl != null) {
      FxcTools.setImageViewSrc(mContext, img, obj.getString("imgurl"));
        dxView.setTag(R.id.tag_photourl, obj.getString("imgurl"));
    } else {
      img.setVisibility(View.GONE);
        dxView.setTag(R.id.tag_photourl, "");
    }
    dxView.setTag(R.id.temp_type, "dx");
    dxView.setTag(R.id.temp_index, qid);
    dxView.setTag(R.id.temp_shouldshow, shouldShow);
    dxView.setTag(R.id.temp_mustFill, mustFill);
    hide.setTag(R.id.temp_type, "dx");
    hide.setTag(R.id.temp_index, qid);
    hide.setOnClickListener(onclicklistener);

    final JSONArray jarry = obj.getJSONArray("options");

    LinearLayout linear_Child = new LinearLayout(this);
    linear_Child.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    linear_Child.setOrientation(LinearLayout.HORIZONTAL);

    int itemLen = 1;
    for (int i = 0; i < jarry.size(); i++) {
        // itemLen is half the option's realLength, taken as the longest option with a floor of 1.
        // For example, an option of real length 12 gives itemLen 6. With an image, that allows at
        // most 2 columns, so layout "3" or "4" falls back to 1 column.
        int len = NumberUtils.realLength(jarry.getString(i)) / 2;
        if (len > itemLen) {
            itemLen = NumberUtils.realLength(jarry.getString(i)) / 2;
        }
    }

    int maxColumns = 1;
    if (imgUrl != null) {
        if (itemLen <= 7) {
            if (itemLen > 5) {
                maxColumns = 2;
            } else if (itemLen > 4) {
                maxColumns = 3;
            } else {
                maxColumns = 4;
            }
        }
    } else {
        if (itemLen <= 13) {
            if (itemLen > 9) {
                maxColumns = 2;
            } else if (itemLen > 7) {
                maxColumns = 3;
            } else {
                maxColumns = 4;
            }
        }
    }

    // options per row, chosen by the layout code and limited by the option text length
    int columns = 1;

    // Layout "5" uses 80 columns, which in practice puts every option on one row. Any unknown
    // layout code keeps 1 column. A layout code asking for more columns than maxColumns allows
    // also drops to 1, not to maxColumns.
    switch (layout) {
        case "5":
            columns = 80;
            break;
        case "2":
            if (maxColumns >= 2) {
                columns = 2;
            }
            break;
        case "3":
            if (maxColumns >= 3) {
                columns = 3;
            }
            break;
        case "4":
            if (maxColumns >= 4) {
                columns = 4;
            }
            break;
    }

    for (int j = 0; j < jarry.size(); j++) {
      final RadioButton rb = new RadioButton(this);
      rb.setText(jarry.getString(j));
      // The option index is used as the button id, so checkedId in the listener maps straight back
      // into the options array.
      rb.setId(j);
      rb.setPadding(15, 0, 50, 0);
      rb.setButtonDrawable(R.drawable.checkbox_selector);
      rb.setTextColor(getResources().getColor(R.color.grey));
      LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.MATCH_PARENT,
          1
      );
      rb.setLayoutParams(prams);
      linear_Child.addView(rb);
      int cur = j + 1;
      // A row is closed when it fills up or when the last option is reached. The new LinearLayout
      // created after the last option is never added.
      if (cur % (columns) == 0 || j == jarry.size() - 1) {
        group.addView(linear_Child);
        linear_Child = new LinearLayout(this);
      }
      // The listener is re-registered on every pass, and only the last one stays. Each one does
      // the same work.
      group.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
          answerArray.put(qid, new HashSet<String>(Arrays.asList(jarry.getString(checkedId))));
          refreshViews(qid);
        }
      });
      if (ansDef != null) {
        try {
          JSONObject jsonObject = JSONObject.fromObject(ansDef);

          // Visibility from the saved answer is re-read for each option, but it only matters at
          // the GONE check below.
          shouldShow = jsonObject.optBoolean("shouldShow", shouldShow);
          JSONArray defArray = jsonObject.getJSONArray("custom");
          if (defArray != null && defArray.size() > 0) {
            // Only the first saved index selects an option for a single-choice question. A
            // non-integer entry throws, and the error is only logged.
            if (j == (int) defArray.get(0)) {
              rb.setChecked(true);
              answerArray.put(qid, new HashSet<String>(Arrays.asList(jarry.getString((int) defArray.get(0)))));
            }
          }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
      }
    }

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    ll_module.addView(dxView, params);
    if (!shouldShow) dxView.setVisibility(View.GONE);
    Views.set(qid, dxView);
  }

  private void addUxView(JSONObject obj, final int qid, String imgUrl, String questionId, String ansExit, boolean shouldShow, boolean mustFill,
      String layout) {
    View uxView = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_ux, null);
    TextView title = (TextView) uxView.findViewById(R.id.ux_title);
    TextView hide = (TextView) uxView.findViewById(R.id.ux_hide);
    GridLayout grid_cbs = (GridLayout) uxView.findViewById(R.id.ux_cbs);
    ImageView img = (ImageView) uxView.findViewById(R.id.ux_photo);

    uxView.setTag(R.id.temp_type, "ux");
    uxView.setTag(R.id.temp_index, qid);
    uxView.setTag(R.id.temp_shouldshow, shouldShow);
    uxView.setTag(R.id.temp_mustFill, mustFill);
    hide.setTag(R.id.temp_type, "ux");
    hide.setTag(R.id.temp_index, qid);
    hide.setOnClickListener(onclicklistener);

    if (mustFill) {
      title.setText(Html.fromHtml(obj.getString("custom") + "<font color='#FF0000'>（必填）</font>"));
    } else {
      title.setText(Html.fromHtml(obj.getString("custom")));
    }
    title.setTag(R.id.temp_custom, obj.getString("custom"));

    if (imgUrl != null) {
      FxcTools.setImageViewSrc(mContext, img, obj.getString("imgurl"));
        uxView.setTag(R.id.tag_photourl, obj.getString("imgurl"));
    } else {
      img.setVisibility(View.GONE);
        uxView.setTag(R.id.tag_photourl, "");
    }
    final JSONArray jsonArray = obj.getJSONArray("options");

    List<CheckBox> cbs = new ArrayList<CheckBox>();
    int itemLen = 1;
    for (int i = 0; i < jsonArray.size(); i++) {
        int len = NumberUtils.realLength(jsonArray.getString(i))/2;
        if ( len > itemLen) {
            itemLen = NumberUtils.realLength(jsonArray.getString(i))/2;
        }
    }

    int maxColumns = 1;
    if (imgUrl != null) {
        if (itemLen <= 7) {
            if (itemLen > 5) {
                maxColumns = 2;
            } else if (itemLen > 4) {
                maxColumns = 3;
            } else {
                maxColumns = 4;
            }
        }
    } else {
        if (itemLen <= 13) {
            if (itemLen > 9) {
                maxColumns = 2;
            } else if (itemLen > 7) {
                maxColumns = 3;
            } else {
                maxColumns = 4;
            }
        }
    }

    // options per row, chosen by the layout code and limited by the option text length
    int columns = 1;

    switch (layout) {
        case "5":
            columns = 80;
            break;
        case "2":
            if (maxColumns >= 2) {
                columns = 2;
            }
            break;
        case "3":
            if (maxColumns >= 3) {
                columns = 3;
            }
            break;
        case "4":
            if (maxColumns >= 4) {
                columns = 4;
            }
            break;
    }
    Set<String> set = new HashSet<String>();
    grid_cbs.setColumnCount(columns);
    // The row count is size / columns + 1, for example 5 options in 2 columns gives 3 rows. This
    // leaves room for a partly filled last row.
    grid_cbs.setRowCount(jsonArray.size() / columns + 1);
    // The set is stored before the checkboxes are built, so the checked listeners and the restore
    // loop both write into the same set.
    answerArray.put(qid, set);
    for (int j = 0; j < jsonArray.size(); j++) {
      CheckBox cb = new CheckBox(this);
      cb.setButtonDrawable(R.drawable.checkbox_selector);
      cb.setText(jsonArray.getString(j));
      cb.setId(j);
      cb.setTextColor(getResources().getColor(R.color.grey));
      // Only from Lollipop onward is each checkbox given an explicit cell with weighted row and
      // column specs. Older versions fall back to GridLayout's default placement.
      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
        GridLayout.LayoutParams prams = new GridLayout.LayoutParams();
        int row = j / columns;
        int column = j % columns;

        prams.rowSpec = GridLayout.spec(row, 1f);
        prams.columnSpec = GridLayout.spec(column, 1f);
        cb.setGravity(Gravity.LEFT);
        prams.setMargins(2,2,10,2);
        grid_cbs.addView(cb,prams);
      }else{
        grid_cbs.addView(cb);
      }
      cbs.add(cb);
      cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            answerArray.get(qid).add(buttonView.getText().toString());
          } else {
            answerArray.get(qid).remove(buttonView.getText().toString());
          }
          refreshViews(qid);
        }
      });
      if (ansExit != null) {
        try {
          JSONObject jsonObject = JSONObject.fromObject(ansExit);
          shouldShow = jsonObject.optBoolean("shouldShow", shouldShow);
          JSONArray defArray = jsonObject.getJSONArray("custom");
          for (int k = 0; k < defArray.size(); k++) {
            // Unlike the single-choice case, every saved index is applied. The listener is already
            // attached, so setChecked also adds the text and calls refreshViews for this question.
            if (j == (int) defArray.get(k)) {
              cb.setChecked(true);
              set.add(cb.getText().toString());
            }
          }
        } catch (Exception e) {
          LogUtils.d(e.getMessage());
        }
      }
    }
    // This stores the same set object again, so the entry is unchanged.
    answerArray.put(qid, set);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    ll_module.addView(uxView, params);
    if (!shouldShow) uxView.setVisibility(View.GONE);
    Views.set(qid, uxView);
  }

}
