package com.calverel.xiangpai.activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.db.TaskCachesTable;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.soundrecord.CallReceiver;
import com.calverel.xiangpai.utils.DensityUtils;
import com.calverel.xiangpai.utils.GlideUtils;
import com.calverel.xiangpai.utils.html.Html;
import com.lidroid.xutils.util.LogUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TemplateModuleActivity extends AliBaseActivity implements BaseActivity,CallReceiver.CallReceiverListener {
    TaskCacheItem cacheitem;
    private String nam,oid;
    private int id;
    private net.sf.json.JSONArray jsoncachearray;
    private LinearLayout ll_module;
    private Context mContext;
    TaskCachesTable cacheTable = new TaskCachesTable(this);
    private ArrayList<View> Views = new ArrayList<>();
    private boolean mIsPreView;
    private Map<Integer, String> oneTmap = new HashMap<>();
    private Map<Integer, Map<Integer,String>> threeTmap = new HashMap<>();

    View.OnClickListener onclicklistener;


    /**
     * Adds the video module at slot index. The video list is stored in Bimp.newVideoList under oid
     * + nam + index, so oid "A", nam "B" and index 3 give "AB3". A module whose cached file no
     * longer exists gets an empty list under that key rather than no entry.
     */
    private void addSpView(JSONObject custom, int index, String cacheData, boolean shouldshow, boolean mustfill) {
        LogUtils.e(index+"----"+cacheData);
        // Inflated with a null parent, so the layout's own root parameters are ignored; the fixed
        // 50dp height set below decides the row size.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_video, null);
        RelativeLayout rlVideo = (RelativeLayout) view.findViewById(R.id.rl_addVideo);
        ImageView ivSave = (ImageView) view.findViewById(R.id.iv_saveVideo);
        TextView tvMust = (TextView) view.findViewById(R.id.tv_must_fill);
        tvMust.setVisibility(mustfill?View.VISIBLE:View.GONE);
        // In preview mode the row can't be tapped to add a video; the must-fill marker is still
        // shown.
        if (!mIsPreView){
            rlVideo.setOnClickListener(onclicklistener);
        }

        try {
            if (cacheData!=null){
                // Any parse or missing-key error is caught below and only logged, so the row is
                // still added with the save icon in whatever state it had reached.
                JSONObject jsonObject = JSONObject.fromObject(cacheData);
                net.sf.json.JSONArray jsonArray = jsonObject.getJSONArray("custom");
                if (jsonArray!=null &&jsonArray.size()>0){
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    // Set to true as soon as the cached "custom" array has an entry, even if the
                    // file at its path has since been deleted.
                    Bimp.isVideoCache.put(oid,true);
                    if (new File(jsonObject1.getString("path")).exists()){
                        ArrayList<Map<String, String>> maps = new ArrayList<>();
                        Map<String, String> map = new HashMap<>();
                        map.put("path",jsonObject1.getString("path"));
                    map.put("duration",jsonObject1.getString("duration"));
                        map.put("name",jsonObject1.getString("name"));
                        maps.add(map);
                        Bimp.newVideoList.put(oid+nam+index,maps);
                        ivSave.setVisibility(View.VISIBLE);
                    }else {
                        Bimp.newVideoList.put(oid+nam+index,new ArrayList<Map<String, String>>());
                        ivSave.setVisibility(View.GONE);

                    }
                }else {
                    ivSave.setVisibility(View.GONE);
                    // Keeps an existing flag for this oid as it is and only defaults an absent one
                    // to false, so an earlier video module in the same task isn't overwritten.
                    if (Bimp.isVideoCache.containsKey(oid)){
                        if (!Bimp.isVideoCache.get(oid)){
                            Bimp.isVideoCache.put(oid,false);
                        }else {
                            Bimp.isVideoCache.put(oid,true);
                        }
                    }else {
                        Bimp.isVideoCache.put(oid,false);
                    }
                }
                // Runs last, so an explicit "isVideo" in the cache wins over the value derived
                // from the "custom" array.
                if (jsonObject.containsKey("isVideo")){
                    Bimp.isVideoCache.put(oid,jsonObject.getBoolean("isVideo"));
                }
            }else {
                if (Bimp.isVideoCache.containsKey(oid)){
                    if (!Bimp.isVideoCache.get(oid)){
                        Bimp.isVideoCache.put(oid,false);
                    }else {
                        Bimp.isVideoCache.put(oid,true);
                    }
                }else {
                    Bimp.isVideoCache.put(oid,false);
                }
                ivSave.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }

        // The click listener reads temp_type and temp_index to tell which module and slot was
        // tapped, so the tappable child carries the same pair as the row.
        view.setTag(R.id.temp_index, index);
        view.setTag(R.id.temp_type, "sp");
        view.setTag(R.id.temp_shouldshow, shouldshow);
        view.setTag(R.id.temp_mustFill, mustfill);
        rlVideo.setTag(R.id.temp_type,"sp");
        rlVideo.setTag(R.id.temp_index,index);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this,50));

        ll_module.addView(view,layoutParams);
        if (shouldshow==false){//如果隐藏的话就隐藏

            view.setVisibility(View.GONE);
        }
        // Views must already hold at least index + 1 entries; set replaces a placeholder and
        // throws IndexOutOfBoundsException otherwise. The same holds for every add...View method.
        Views.set(index,view);
    }

    /**
     * Starts from an empty array, so a missing record, a null data field or a parse failure all
     * leave jsoncachearray empty, never null. The record key is oid and id joined by a comma; oid
     * "A" with id 7 gives "A,7".
     */
    private void initCache() {
        jsoncachearray=new net.sf.json.JSONArray();
        try {
            LogUtils.e("key--->"+oid+","+id);
            if (isCacheExist(oid+","+id)){
                String cachedata ;
                cacheitem= cacheTable.getSingleRecord(oid+","+id);
                cachedata=cacheitem.getData();
                LogUtils.e("缓存："+cachedata);
                if (cachedata!=null){
                    jsoncachearray = net.sf.json.JSONArray.fromObject(cachedata);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加按钮模块
     */
    private void addBtView(JSONObject custom, int index, String cacheData, boolean shouldshow) {
        // Button modules have no cached state; cacheData is not read and they are never marked
        // must-fill.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_bt, null);
        TextView tvCustom = (TextView) view.findViewById(R.id.temp_title);
        TextView bt_hide = (TextView) view.findViewById(R.id.bt_hide);
        TextView tvCustom2 = (TextView) view.findViewById(R.id.temp_title2);

        tvCustom.setText(Html.fromHtml(custom.getString("custom1")));
        tvCustom2.setText(Html.fromHtml(custom.getString("custom2")));

        view.setTag(R.id.temp_type, "bt");
        view.setTag(R.id.temp_index, index);
        view.setTag(R.id.temp_shouldshow, shouldshow);
        view.setTag(R.id.temp_mustFill, false);

        bt_hide.setTag(R.id.temp_type,"bt");
        bt_hide.setTag(R.id.temp_index,index);
        // The hide control is wired even in preview mode so the module can still be collapsed.
        bt_hide.setOnClickListener(onclicklistener);

        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ll_module.addView(view,layoutParams1);
        if (shouldshow==false){//如果隐藏的话就隐藏

            view.setVisibility(View.GONE);
        }
        Views.set(index, view);
    }

    /**
     * Adds the audio module. Unlike the video and button modules, a "shouldShow" value in the
     * cache replaces the shouldshow argument before it is tagged and applied.
     */
    private void addLyView(JSONObject custom, int index, String cacheData, boolean shouldshow, boolean mustfill) {
        LogUtils.e("audio cache--->"+cacheData);
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_audio, null);
        ImageView ivRecord = (ImageView) view.findViewById(R.id.iv_record);
        ImageView ivPlayer = (ImageView) view.findViewById(R.id.iv_player);
        ImageView ivAddAudio = (ImageView) view.findViewById(R.id.iv_addAudio);
        TextView tvPlayer = (TextView) view.findViewById(R.id.tv_player);
        TextView tvRecord = (TextView) view.findViewById(R.id.tv_record);
        TextView tvNeedTime = (TextView) view.findViewById(R.id.tv_recordTime);
        TextView tvHasAudio = (TextView) view.findViewById(R.id.tv_audioFile);
        TextView tvAudioTime = (TextView) view.findViewById(R.id.tv_duratime);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_playerTime);
        TextView tvMust = (TextView) view.findViewById(R.id.tv_must_fill);
        tvMust.setVisibility(mustfill?View.VISIBLE:View.GONE);
        // Shows today's date in the device's default time zone and locale, formatted when the row
        // is built, not when the audio was recorded.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String dateTime = simpleDateFormat.format(new Date());
        tvTime.setText(dateTime);
        // Record, play and add are all disabled in preview; the labels are still tagged so taps
        // routed to them resolve to this slot.
        if (!mIsPreView){
            ivRecord.setOnClickListener(onclicklistener);
            ivPlayer.setOnClickListener(onclicklistener);
            ivAddAudio.setOnClickListener(onclicklistener);
        }


        try {
            if (cacheData!=null){
                JSONObject jsonObject = JSONObject.fromObject(cacheData);
                // optBoolean falls back to the argument when the key is missing or not a boolean,
                // so older caches without the field keep the template's setting.
                shouldshow = jsonObject.optBoolean("shouldShow",shouldshow);
                String custom1 = jsonObject.optString("custom");
                String audioDura1 = jsonObject.optString("audioDura");
                tvHasAudio.setText(custom1);//如果有录制文件的话需要将录制好的文件添加进来
                tvAudioTime.setText(audioDura1);//将音频时长也添加进来
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }


        view.setTag(R.id.temp_index,index);
        view.setTag(R.id.temp_type,"ly");
        view.setTag(R.id.temp_shouldshow,shouldshow);
        view.setTag(R.id.temp_mustFill, mustfill);
        ivRecord.setTag(R.id.temp_type,"ly");
        ivPlayer.setTag(R.id.temp_type,"ly");
        ivAddAudio.setTag(R.id.temp_type,"ly");
        tvPlayer.setTag(R.id.temp_type,"ly");
        tvRecord.setTag(R.id.temp_type,"ly");
        tvNeedTime.setTag(R.id.temp_type,"ly");
        tvHasAudio.setTag(R.id.temp_type,"ly");
        tvAudioTime.setTag(R.id.temp_type,"ly");
        tvUnit.setTag(R.id.temp_type,"ly");

        ivRecord.setTag(R.id.temp_index,index);
        ivPlayer.setTag(R.id.temp_index,index);
        ivAddAudio.setTag(R.id.temp_index,index);
        tvPlayer.setTag(R.id.temp_index,index);
        tvRecord.setTag(R.id.temp_index,index);
        tvNeedTime.setTag(R.id.temp_index,index);
        tvHasAudio.setTag(R.id.temp_index,index);
        tvAudioTime.setTag(R.id.temp_index,index);
        tvUnit.setTag(R.id.temp_index,index);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view,layoutParams);
        if (shouldshow==false){//如果隐藏的话就隐藏
            view.setVisibility(View.GONE);
        }
        Views.set(index,view);
    }

    /**
     * 添加一图模式
     */
    private void add1tuView(JSONObject custom, int index, String cacheData, String title, boolean shouldshow, boolean mustfill) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_yitu, null);
        TextView yi_tag = (TextView) view.findViewById(R.id.yitu_tag);
        TextView yi_title = (TextView) view.findViewById(R.id.yitu_title);
        TextView yi_hide = (TextView) view.findViewById(R.id.yitu_hide);
        TextView yi_open = (TextView) view.findViewById(R.id.yitu_open);
        RelativeLayout yi_ll = (RelativeLayout) view.findViewById(R.id.yitu_ll);
        ImageView yi_img = (ImageView) view.findViewById(R.id.yitu_img);
        if (mustfill==true){
            yi_title.setText(Html.fromHtml("单图模块<font color='#FF0000'>（必填）</font>"));
        }else {
            yi_title.setText("单图模块");
        }


        try {
            if (cacheData!=null){
                JSONObject jsonObject = JSONObject.fromObject(cacheData);
                shouldshow = jsonObject.optBoolean("shouldShow",shouldshow);
                String custom1 = jsonObject.optString("custom");
                // A blank cached path leaves the image at the layout default; a path whose file is
                // gone shows the grey add placeholder instead. oneTmap only receives paths whose
                // file exists, so a missing entry means no usable photo for this slot.
                if (StringUtils.isNotBlank(custom1)){
                    if (new File(custom1).exists()){
                        oneTmap.put(index,custom1);
                        GlideUtils.getInstance(mContext).showLocalImage(custom1,yi_img);
                    }else {
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, yi_img);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }


        view.setTag(R.id.temp_index, index);
        view.setTag(R.id.temp_type, "1t");
        view.setTag(R.id.temp_shouldshow,shouldshow);
        view.setTag(R.id.temp_mustFill,mustfill);
        yi_img.setTag(R.id.temp_type,"1t");
        yi_img.setTag(R.id.temp_index,index);
        yi_hide.setTag(R.id.temp_type,"1t");
        yi_hide.setTag(R.id.temp_index,index);
        yi_open.setTag(R.id.temp_type,"1t");
        yi_open.setTag(R.id.temp_index,index);

        // The raw "custom" string is kept as a tag next to its HTML rendering so the listener can
        // use the unformatted text.
        yi_tag.setText(Html.fromHtml(custom.getString("custom")));

        yi_tag.setTag(R.id.temp_custom,custom.getString("custom"));
        // Only the image tap is blocked in preview; hide and open below stay wired so the module
        // can still be expanded and collapsed.
        if (!mIsPreView){
            yi_img.setOnClickListener(onclicklistener);
        }

        yi_hide.setOnClickListener(onclicklistener);
        yi_open.setOnClickListener(onclicklistener);


        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view,layoutParams);
        if (shouldshow==false){//如果隐藏的话就隐藏
            view.setVisibility(View.GONE);
        }
        Views.set(index,view);
    }

    /**
     * 添加三图模式
     */
    private void add3tuView(JSONObject custom, int index, String cacheData, String title, boolean shouldshow, boolean mustfill) {
        System.out.println("zzzzzzz3t");
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_santu, null);
        TextView st_title = (TextView) view.findViewById(R.id.st_title);
        if (mustfill==true){
            st_title.setText(Html.fromHtml("三图模块<font color='#FF0000'>（必填）</font>"));
        }else {
            st_title.setText("三图模块");
        }

        view.setTag(R.id.temp_type, "3t");
        view.setTag(R.id.temp_index, index);
        TextView st_tag1 = (TextView) view.findViewById(R.id.st_tag1);
        st_tag1.setText(Html.fromHtml(custom.getString("custom1")));
        st_tag1.setTag(R.id.temp_custom,custom.getString("custom1"));
        TextView st_tag2 = (TextView) view.findViewById(R.id.st_tag2);
        st_tag2.setText(Html.fromHtml(custom.getString("custom2")));
        st_tag2.setTag(R.id.temp_custom,custom.getString("custom2"));
        TextView st_tag3 = (TextView) view.findViewById(R.id.st_tag3);
        st_tag3.setText(Html.fromHtml(custom.getString("custom3")));
        st_tag3.setTag(R.id.temp_custom,custom.getString("custom3"));
        ImageView st_img1 = (ImageView) view.findViewById(R.id.st_img1);
        ImageView st_img2 = (ImageView) view.findViewById(R.id.st_img2);
        ImageView st_img3 = (ImageView) view.findViewById(R.id.st_img3);
        TextView st_hide = (TextView) view.findViewById(R.id.st_hide);
        // The inner map is registered before the cache is read, so threeTmap.get(index) is never
        // null in this method and an entry exists even when there is no cache or it fails to
        // parse. Re-adding the same index replaces any earlier map.
        Map<Integer, String> tlist = new HashMap<>();
        threeTmap.put(index,tlist);

        try {
            if (cacheData!=null){
                JSONObject jsonObject = JSONObject.fromObject(cacheData);
                shouldshow = jsonObject.optBoolean("shouldShow",shouldshow);
                String custom1 = jsonObject.optString("custom1");
                String custom2 = jsonObject.optString("custom2");
                String custom3 = jsonObject.optString("custom3");
                // Three separate cases per slot: a blank path adds no key, a path to a deleted
                // file stores "" and shows the placeholder, and a path to an existing file stores
                // the path. Slot 1 gets "" while slot 2 has no key when its cached file is missing
                // and slot 2 was never filled.
                if (StringUtils.isNotBlank(custom1)){
                    if (new File(custom1).exists()){
                        threeTmap.get(index).put(1,custom1);
                        GlideUtils.getInstance(mContext).showLocalImage(custom1,st_img1);
                    }else {
                        threeTmap.get(index).put(1,"");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img1);
                    }
                }
                if (StringUtils.isNotBlank(custom2)){
                    if (new File(custom2).exists()){
                        GlideUtils.getInstance(mContext).showLocalImage(custom2,st_img2);
                        threeTmap.get(index).put(2,custom2);
                    }else {
                        threeTmap.get(index).put(2,"");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img2);
                    }
                }
                if (StringUtils.isNotBlank(custom3)){
                    if (new File(custom3).exists()){
                        GlideUtils.getInstance(mContext).showLocalImage(custom3,st_img3);
                        threeTmap.get(index).put(3,custom3);
                    }else {
                        threeTmap.get(index).put(3,"");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img3);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }

        if (!mIsPreView){
            st_img1.setOnClickListener(onclicklistener);
            st_img2.setOnClickListener(onclicklistener);
            st_img3.setOnClickListener(onclicklistener);
        }

        // Tagged after the cache is read so the stored shouldShow override, not the argument, is
        // what later visibility checks see.
        view.setTag(R.id.temp_shouldshow,shouldshow);
        view.setTag(R.id.temp_mustFill,mustfill);
        // Hide is wired regardless of preview mode, matching the other modules.
        st_hide.setOnClickListener(onclicklistener);
        st_img1.setTag(R.id.temp_type,"3t");
        st_img1.setTag(R.id.temp_index,index);
        st_img2.setTag(R.id.temp_type,"3t");
        st_img2.setTag(R.id.temp_index,index);
        st_img3.setTag(R.id.temp_type,"3t");
        st_img3.setTag(R.id.temp_index,index);
        st_hide.setTag(R.id.temp_type,"3t");
        st_hide.setTag(R.id.temp_index,index);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view,layoutParams);

        if (shouldshow==false){//如果隐藏的话就隐藏
            view.setVisibility(View.GONE);
        }

        Views.set(index,view);
    }

}
