package com.calverel.xiangpai.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.TempNtuGridAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.bean.taskunits.BTUnit;
import com.calverel.xiangpai.bean.taskunits.IMG1Unit;
import com.calverel.xiangpai.bean.taskunits.IMG2Unit;
import com.calverel.xiangpai.bean.taskunits.IMG3Unit;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.db.TaskCachesTable;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.utils.GlideUtils;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.calverel.xiangpai.utils.html.Html;
import com.lidroid.xutils.util.LogUtils;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TemplateModuleActivity2 extends AliBaseActivity implements
        BaseActivity {


    /**
     * Keyed by module index; each multi-image module registers its grid adapter here so the item
     * click handler can refresh that module's grid.
     */
    private Map<Integer, TempNtuGridAdapter> adapters = new HashMap<Integer, TempNtuGridAdapter>();

    private Context mContext;
    private LinearLayout ll_module;
    /**
     * Holds one view per module index. Every add*View method calls Views.set(i, ...), which throws
     * IndexOutOfBoundsException unless the list already has more than i entries, so it must be
     * pre-filled before modules are added.
     */
    private ArrayList<View> Views = new ArrayList<View>();

    /**
     * This is static, so it is shared by every instance of this activity. The click handlers write
     * the module index here before camera or gallery flows start, and goNtCamera reads it back.
     */
    private static int INDEX_CODE = 8;
    /**
     * This is static, like INDEX_CODE. It records the type of the module that was last tapped, for
     * example "nt".
     */
    private static String TYPE = "";
    private String oid;
    private int id;
    private boolean mIsPreView;
    View.OnClickListener onclicklistener;
    private net.sf.json.JSONArray jsoncachearray;
    TaskCacheItem cacheitem;
    TaskCachesTable cacheTable = new TaskCachesTable(this);
    /**
     * Maps a module index to its image path. An entry is added only when the cached file still
     * exists on disk.
     */
    private Map<Integer, String> oneTmap = new HashMap<Integer, String>();//单图记录
    /**
     * Maps a module index to a slot map with keys 1 to 3. A slot whose cached file is missing is
     * stored as "", and a blank cached value adds no key.
     */
    private Map<Integer, Map<Integer, String>> threeTmap = new HashMap<Integer, Map<Integer, String>>();//三图记录
    /**
     * Counts how many multi-image modules have been added. It is incremented once per addNtuView
     * call.
     */
    int nt_count;

    /**
     * Loads cached answers for this task unit into jsoncachearray. The key joins oid and id with a
     * comma; for example, oid "A7" and id 3 give "A7,3". If the key is missing, the data is null,
     * or any exception occurs, the array stays empty.
     */
    private void initCache() {
        jsoncachearray = new net.sf.json.JSONArray();
        try {
            LogUtils.e("key--->" + oid + "," + id);
            // This key format must match the one used when the cache is written, or no cached
            // answers will be found.
            if (isCacheExist(oid + "," + id)) {
                cacheitem = cacheTable.getSingleRecord(oid + "," + id);
                String data = cacheitem.getData();
                LogUtils.e("缓存："+data);
                if (data != null) {
                    jsoncachearray = net.sf.json.JSONArray.fromObject(data);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按钮模块
     */
    private void addBtView(BTUnit cpu, int i, String custom, boolean isOpen) {
        View bt_view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.tempitem_bt, null);
        TextView templ_title = (TextView) bt_view
                .findViewById(R.id.temp_title);
        TextView temp_hide = (TextView) bt_view.findViewById(R.id.bt_hide);
        TextView templ_title2 = (TextView) bt_view
                .findViewById(R.id.temp_title2);

        templ_title.setText(Html.fromHtml(cpu.getCustom1()));
        templ_title2.setText(Html.fromHtml(cpu.getCustom2()));

        bt_view.setTag(R.id.temp_type, "bt");
        bt_view.setTag(R.id.temp_index, i);
        bt_view.setTag(R.id.temp_shouldshow, isOpen);
        bt_view.setTag(R.id.temp_mustFill, false);
        temp_hide.setTag(R.id.temp_type, "bt");
        temp_hide.setTag(R.id.temp_index, i);
        temp_hide.setOnClickListener(onclicklistener);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ll_module.addView(bt_view, lp);
        // The view is added even when hidden, so child positions in ll_module stay in module
        // order.
        if (!isOpen) {
            bt_view.setVisibility(View.GONE);
        }
        // 把view对象放到views存放
        Views.set(i, bt_view);
    }

    /**
     * 录音模块
     */
    private void addLyView(int i, String custom, boolean isOpen, boolean isNotNull) {
        LogUtils.e("audio cache--->" + custom);
        View ly_view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.layout_audio, null);
        ImageView iv_record = (ImageView) ly_view.findViewById(R.id.iv_record);
        ImageView iv_player = (ImageView) ly_view.findViewById(R.id.iv_player);
        ImageView iv_addAudio = (ImageView) ly_view.findViewById(R.id.iv_addAudio);
        TextView tv_player = (TextView) ly_view.findViewById(R.id.tv_player);
        TextView tv_record = (TextView) ly_view.findViewById(R.id.tv_record);
        TextView tv_recordTime = (TextView) ly_view.findViewById(R.id.tv_recordTime);
        TextView tv_audioFile = (TextView) ly_view.findViewById(R.id.tv_audioFile);
        TextView tv_duratime = (TextView) ly_view.findViewById(R.id.tv_duratime);
        TextView tv_time = (TextView) ly_view.findViewById(R.id.tv_time);
        TextView tv_playerTime = (TextView) ly_view.findViewById(R.id.tv_playerTime);
        TextView tv_must_fill = (TextView) ly_view.findViewById(R.id.tv_must_fill);
        tv_must_fill.setVisibility(isNotNull ? View.VISIBLE : View.GONE);
        DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
        tv_time.setText(fmt.format(new Date()));
        // In preview mode the record, play and add controls get no listener, so the module is
        // read-only.
        if (!mIsPreView) {
            iv_record.setOnClickListener(onclicklistener);
            iv_player.setOnClickListener(onclicklistener);
            iv_addAudio.setOnClickListener(onclicklistener);
        }
        if (custom != null) {
            try {
                JSONObject obj = JSONObject.fromObject(custom);
                // A cached shouldShow overrides the isOpen argument. If the JSON fails to parse,
                // the argument value is kept.
                isOpen = obj.optBoolean("shouldShow", isOpen);
                String customStr = obj.optString("custom");
                String audioDura = obj.optString("audioDura");
                tv_audioFile.setText(customStr);
                tv_duratime.setText(audioDura);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }

        // The shouldshow tag is set after parsing the cache, so it reflects the cached visibility.
        ly_view.setTag(R.id.temp_index, i);
        ly_view.setTag(R.id.temp_type, "ly");
        ly_view.setTag(R.id.temp_shouldshow, isOpen);
        ly_view.setTag(R.id.temp_mustFill, isNotNull);
        iv_record.setTag(R.id.temp_type, "ly");
        iv_player.setTag(R.id.temp_type, "ly");
        iv_addAudio.setTag(R.id.temp_type, "ly");
        tv_player.setTag(R.id.temp_type, "ly");
        tv_record.setTag(R.id.temp_type, "ly");
        tv_recordTime.setTag(R.id.temp_type, "ly");
        tv_audioFile.setTag(R.id.temp_type, "ly");
        tv_duratime.setTag(R.id.temp_type, "ly");
        tv_playerTime.setTag(R.id.temp_type, "ly");

        iv_record.setTag(R.id.temp_index, i);
        iv_player.setTag(R.id.temp_index, i);
        iv_addAudio.setTag(R.id.temp_index, i);
        tv_player.setTag(R.id.temp_index, i);
        tv_record.setTag(R.id.temp_index, i);
        tv_recordTime.setTag(R.id.temp_index, i);
        tv_audioFile.setTag(R.id.temp_index, i);
        tv_duratime.setTag(R.id.temp_index, i);
        tv_playerTime.setTag(R.id.temp_index, i);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        ll_module.addView(ly_view, lp);
        if (!isOpen) {
            ly_view.setVisibility(View.GONE);
        }
        // 把view对象放到views存放
        Views.set(i, ly_view);
    }


    /**
     * 单图模块
     */
    private void add1tuView(IMG1Unit cpu, int i, String custom, String unvesCode, boolean isOpen, boolean isNotNull) {
        View yitu_view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.tempitem_yitu, null);
        TextView yitu_tag = (TextView) yitu_view.findViewById(R.id.yitu_tag);
        TextView yitu_title = (TextView) yitu_view.findViewById(R.id.yitu_title);
        TextView yitu_hide = (TextView) yitu_view.findViewById(R.id.yitu_hide);
        TextView yitu_open = (TextView) yitu_view.findViewById(R.id.yitu_open);
        RelativeLayout yitu_ll = (RelativeLayout) yitu_view.findViewById(R.id.yitu_ll);

        ImageView yitu_img = (ImageView) yitu_view.findViewById(R.id.yitu_img);


        // Must-fill modules get a red marker in the title.
        yitu_title.setText(isNotNull ? Html.fromHtml("单图模块<font color='#FF0000'>（必填）</font>") : "单图模块");

        if (custom != null) {
            try {
                JSONObject obj = JSONObject.fromObject(custom);
                isOpen = obj.optBoolean("shouldShow", isOpen);
                String customStr = obj.optString("custom");

                if (StringUtils.isNotBlank(customStr)) {
                    File file = new File(customStr);
                    if (file.exists()) {
                        oneTmap.put(i, customStr);
                        GlideUtils.getInstance(mContext).showLocalImage(customStr, yitu_img);
                    } else {
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, yitu_img);
                    }

                }
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }

        yitu_view.setTag(R.id.temp_index, i);
        yitu_view.setTag(R.id.temp_type, "1t");
        yitu_view.setTag(R.id.temp_shouldshow, isOpen);
        yitu_view.setTag(R.id.temp_mustFill, isNotNull);
        yitu_img.setTag(R.id.temp_type, "1t");
        yitu_img.setTag(R.id.temp_index, i);
        yitu_hide.setTag(R.id.temp_type, "1t");
        yitu_hide.setTag(R.id.temp_index, i);
        yitu_open.setTag(R.id.temp_type, "1t");
        yitu_open.setTag(R.id.temp_index, i);

        yitu_tag.setText(Html.fromHtml(cpu.getCustom()));
        yitu_tag.setTag(R.id.temp_custom, cpu.getCustom());
        // In preview mode the image cannot be tapped, but the hide and open toggles stay active.
        if (!mIsPreView) {
            yitu_img.setOnClickListener(onclicklistener);
        }
        yitu_hide.setOnClickListener(onclicklistener);
        yitu_open.setOnClickListener(onclicklistener);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ll_module.addView(yitu_view, lp);
        if (!isOpen) {
            yitu_view.setVisibility(View.GONE);
        }
        // 把view对象放到views存放
        Views.set(i, yitu_view);
    }

    /**
     * 3图模块
     */
    private void add3tuView(IMG2Unit cpu, int i, String custom, String unvesCode, boolean isOpen, boolean isNotNull) {
        System.out.println("zzzzzzz3t");
        View st_view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.tempitem_santu, null);
        TextView st_title = (TextView) st_view.findViewById(R.id.st_title);
        st_title.setText(isNotNull ? Html.fromHtml("三图模块<font color='#FF0000'>（必填）</font>") : "三图模块");
        st_view.setTag(R.id.temp_type, "3t");
        st_view.setTag(R.id.temp_index, i);

        TextView st_tag1 = (TextView) st_view.findViewById(R.id.st_tag1);
        st_tag1.setText(Html.fromHtml(cpu.getCustom1()));
        st_tag1.setTag(R.id.temp_custom, cpu.getCustom1());

        TextView st_tag2 = (TextView) st_view.findViewById(R.id.st_tag2);
        st_tag2.setText(Html.fromHtml(cpu.getCustom2()));
        st_tag2.setTag(R.id.temp_custom, cpu.getCustom2());

        TextView st_tag3 = (TextView) st_view.findViewById(R.id.st_tag3);
        st_tag3.setText(Html.fromHtml(cpu.getCustom3()));
        st_tag3.setTag(R.id.temp_custom, cpu.getCustom3());

        ImageView st_img1 = (ImageView) st_view.findViewById(R.id.st_img1);
        ImageView st_img2 = (ImageView) st_view.findViewById(R.id.st_img2);
        ImageView st_img3 = (ImageView) st_view.findViewById(R.id.st_img3);

        TextView st_hide = (TextView) st_view.findViewById(R.id.st_hide);


        // This resets the slot map for index i, so paths recorded earlier for this index are
        // dropped before the cache is applied.
        threeTmap.put(i, new HashMap<Integer, String>());

        if (custom != null) {
            try {
                JSONObject obj = JSONObject.fromObject(custom);
                isOpen = obj.optBoolean("shouldShow", isOpen);
                String customStr1 = obj.optString("custom1");
                String customStr2 = obj.optString("custom2");
                String customStr3 = obj.optString("custom3");
                if (StringUtils.isNotBlank(customStr1)) {
                    File file = new File(customStr1);
                    if (file.exists()) {
                        threeTmap.get(i).put(1, customStr1);
                        GlideUtils.getInstance(mContext).showLocalImage(customStr1, st_img1);
                    } else {
                        // A missing file is stored as "" so the slot exists but counts as empty.
                        threeTmap.get(i).put(1, "");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img1);
                    }
                }
                if (StringUtils.isNotBlank(customStr2)) {
                    File file = new File(customStr2);
                    if (file.exists()) {
                        GlideUtils.getInstance(mContext).showLocalImage(customStr2, st_img2);
                        threeTmap.get(i).put(2, customStr2);
                    } else {
                        threeTmap.get(i).put(2, "");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img2);
                    }
                }
                if (StringUtils.isNotBlank(customStr3)) {
                    File file = new File(customStr3);
                    if (file.exists()) {
                        GlideUtils.getInstance(mContext).showLocalImage(customStr3, st_img3);
                        threeTmap.get(i).put(3, customStr3);
                    } else {
                        threeTmap.get(i).put(3, "");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img3);
                    }
                }
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }

        if (!mIsPreView) {
            st_img1.setOnClickListener(onclicklistener);
            st_img2.setOnClickListener(onclicklistener);
            st_img3.setOnClickListener(onclicklistener);
        }


        // These tags are set after cache parsing, so a cached shouldShow takes effect.
        st_view.setTag(R.id.temp_shouldshow, isOpen);
        st_view.setTag(R.id.temp_mustFill, isNotNull);
        st_hide.setOnClickListener(onclicklistener);

        st_img1.setTag(R.id.temp_type, "3t");
        st_img1.setTag(R.id.temp_index, i);
        st_img2.setTag(R.id.temp_type, "3t");
        st_img2.setTag(R.id.temp_index, i);
        st_img3.setTag(R.id.temp_type, "3t");
        st_img3.setTag(R.id.temp_index, i);

        st_hide.setTag(R.id.temp_type, "3t");
        st_hide.setTag(R.id.temp_index, i);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ll_module.addView(st_view, lp);
        if (!isOpen) {
            st_view.setVisibility(View.GONE);
        }
        // 把view对象放到views存放
        Views.set(i, st_view);
    }

    /**
     * 多图模块
     */
    private void addNtuView(IMG3Unit cpu, int id, String custom, String unvesCode, boolean isOpen, boolean isNotNull) {
        nt_count++;
        View dt_view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.tempitem_duotu, null);
        final GridView dt_gridview = (GridView) dt_view
                .findViewById(R.id.dt_gridview);
        TextView dt_title = (TextView) dt_view.findViewById(R.id.dt_title);
        TextView dt_hide = (TextView) dt_view.findViewById(R.id.dt_hide);
        dt_title.setText(Html.fromHtml(isNotNull ? cpu.getCustom() + "<font color='#FF0000'>（必填）</font>" : cpu.getCustom()));

        dt_title.setTag(R.id.temp_custom, cpu.getCustom());
        dt_view.setTag(R.id.temp_type, "nt");
        dt_view.setTag(R.id.temp_index, id);

        dt_hide.setTag(R.id.temp_type, "nt");
        dt_hide.setTag(R.id.temp_index, id);

        String minstr = cpu.getMin();
        // A missing min, including the literal text "null", defaults to "1".
        if (minstr == null || "".equals(minstr) || "null".equals(minstr)) {
            minstr = "1";
        }

        String maxstr = cpu.getMax();
        // A missing max, including the literal text "null", defaults to "50". The click handler
        // later parses this tag with Integer.parseInt, so it must be numeric.
        if (maxstr == null || "".equals(maxstr) || "null".equals(maxstr)) {
            maxstr = "50";
        }
        LogUtils.e("min=" + minstr + " max=" + maxstr);
        dt_view.setTag(R.id.temp_min, minstr);
        dt_view.setTag(R.id.temp_max, maxstr);
        dt_view.setTag(R.id.temp_shouldshow, isOpen);
        dt_view.setTag(R.id.temp_mustFill, isNotNull);
        dt_hide.setOnClickListener(onclicklistener);


        // This replaces any earlier list for this index, so images from a previous build of the
        // same module are discarded before the cached paths are loaded.
        Bimp.ntMapList.put(id, new ArrayList<ImageItem>());
        TempNtuGridAdapter gridAdapter = new TempNtuGridAdapter(mContext, id);
        adapters.put(id, gridAdapter);
        dt_gridview.setAdapter(gridAdapter);
        // 多图赋值
        if (custom != null) {
            try {
                JSONObject obj = JSONObject.fromObject(custom);
                isOpen = obj.optBoolean("shouldShow", isOpen);
                // getJSONArray throws a JSONException when "custom" is absent; that is caught
                // below and leaves the grid empty. Only JSONException is caught here, unlike the
                // other modules, so other exceptions propagate.
                net.sf.json.JSONArray arr = obj.getJSONArray("custom");
                if (arr.size() > 0) {
                    for (int j = 0; j < arr.size(); j++) {
                        String picpath = arr.getString(j);
                        if (StringUtils.isNotBlank(picpath)) {
                            File fi = new File(picpath);
                            // Cached paths whose file no longer exists are skipped silently.
                            if (fi.exists()) {
                                ImageItem item = new ImageItem();
                                item.setImagePath(picpath);
                                Bimp.ntMapList.get(id).add(item);
                            }
                        }
                    }
                    adapters.get(id).notifyDataSetChanged();
                }
            } catch (JSONException e) {
                LogUtils.e(e.getMessage());
            }
        }


        if (!mIsPreView) {
            dt_gridview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        final int i, long l) {
                    // A position equal to the list size is handled as the add-image cell. Any
                    // smaller position opens the existing image at that position.
                    if (i == Bimp.ntMapList.get(id).size()) {
                        Log.i("ddddddd", "----------");
                        TYPE = "nt";
                        // Both branches set TYPE and INDEX_CODE before leaving this activity, so
                        // the result handling knows which module it belongs to.
                        INDEX_CODE = id;

                        int max = Integer.parseInt(Views.get(INDEX_CODE)
                                .getTag(R.id.temp_max).toString());
                        // New images are offered only while the count is below max; for example,
                        // with max 50 and 50 images the limit message is shown.
                        if (Bimp.ntMapList.get(INDEX_CODE).size() < max) {

                            showPicWindow();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this,
                                    "已到达最大张数", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        TYPE = "nt";
                        INDEX_CODE = id;
                        // This goes through the generated dispatcher so that goNtCamera runs only
                        // after the CAMERA permission is granted.
                        TemplateModuleActivity2PermissionsDispatcher.goNtCameraWithPermissionCheck(TemplateModuleActivity2.this,i);
                    }
                }
            });
        }

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ll_module.addView(dt_view, lp);
        // A hidden module is still stored in Views and keeps its adapter.
        if (!isOpen) {
            dt_view.setVisibility(View.GONE);
        }

        Views.set(id, dt_view);

    }

    /**
     * This is called through TemplateModuleActivity2PermissionsDispatcher, not directly. Here i is
     * the tapped grid position, and the module index comes from INDEX_CODE.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void goNtCamera(int i) {
        // This is a second, device-specific permission check on top of the runtime grant. If it
        // fails, a rationale dialog is shown instead of opening the gallery.
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(2)) {
            Intent intent = new Intent(mContext,
                    NtGalleryActivity.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", i);
            intent.putExtra("index", INDEX_CODE);
            // Request code 100 identifies this gallery result when it returns.
            startActivityForResult(intent, 100);
        } else {
            showRationDialog(R.string.camera_permission_show);
        }

    }


}
