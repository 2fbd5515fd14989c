package com.calverel.xiangpai.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.MutilRadioGroup;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.bean.UploadItem;
import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.soundrecord.CallReceiver;
import com.calverel.xiangpai.soundrecord.MediaPlayerUtil;
import com.calverel.xiangpai.utils.ImageInfoUtil;
import com.calverel.xiangpai.utils.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import permissions.dispatcher.RuntimePermissions;

/**
 * 描述：开始任务-任务填写
 *
 */
@RuntimePermissions
public class TemplateModuleActivity extends AliBaseActivity implements
        BaseActivity, CallReceiver.CallReceiverListener {
    private Context mContext;

    private ScrollView scrollview;// 定义一个ScrollView

    List<String> listpaths = new ArrayList<>();
    List<String> listObjects = new ArrayList<>();
    List<String> listAllPaths = new ArrayList<>();
    private int id;// 任务编号
    private String nam;// 任务类型编码
    private net.sf.json.JSONArray jarry;
    private JSONArray cachejarry;
    private JSONArray uploadjarry;
    private String oid;// owid

    private boolean isCacheEXIST = false;// 判断是草稿还是新的填写任务
    private String bt = "";

    private ArrayList<View> Views = new ArrayList<View>();

    private Map<Integer, String> oneTmap = new HashMap<>();
    private Map<Integer, Map<Integer, String>> threeTmap = new HashMap<>();

    private String up_url = Constants.OSS_ENDPOINT + "/";

    private String x = null, y = null;
    private HashMap<Integer, net.sf.json.JSONArray> smmap = new HashMap<>();

    /**
     * 保存
     *
     * @param isWrite : 1为提交检查，0为保存不检查
     */
    private void saveOrComplete(int isWrite) {

        // All collections are rebuilt from scratch on each call, so saving twice never duplicates
        // entries.
        listAllPaths.clear();
        cachejarry = new JSONArray();
        uploadjarry = new JSONArray();
        jarry = new net.sf.json.JSONArray();

        // listpaths and listObjects are parallel lists: each local file queued for upload is added
        // together with its remote object name, so the same position in both lists refers to one
        // file.
        listpaths.clear();
        listObjects.clear();
        String dateStr = "";// 上传文件时重命名文件用

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault());
        Date date = new Date();
        dateStr = simpleDateFormat.format(date);
        // Prefix shared by the image object names in this save, in the form "A" + oid + "_" +
        // yyyyMMdd_HHmmss + "_". With oid "12" and single image index 3 in view 5, the name is
        // "A12_<time>_1t3_5.jpg".
        String prefix = "A" + oid + "_" + dateStr + "_";
        String type;// 交互类型代码

        // 储存填写审核必填初始值是否正确
        List<Boolean> fill = new ArrayList<>();

        for (int i = 0; i < Views.size(); i++) {
            boolean isFillThis = false;
            try {
                // A view without a readable type tag is reported by its position and skipped. It
                // adds nothing to the payload, the cache or the fill list.
                type = Views.get(i).getTag(R.id.temp_type).toString();
            } catch (Exception e) {
                ToastUtil.show(mContext, "出错的id:" + i);
                continue;
            }
            TextView noteTextView = (TextView) Views.get(i).findViewById(
                    R.id.yitu_tag);// 文字标注
            // The index tag is a per-type position, separate from i. It is the key into oneTmap,
            // threeTmap and Bimp.ntMapList.
            int index = (Integer) Views.get(i).getTag(R.id.temp_index);
            // Hidden items are still written to the draft cache so they can be restored, but they
            // are left out of the upload arrays and the upload file lists.
            boolean shouldShow = (boolean) Views.get(i).getTag(
                    R.id.temp_shouldshow);
            // The mustFill tag is read as a string, so any value other than "true" (ignoring case)
            // means the item is optional.
            boolean mustfill = Boolean.parseBoolean(Views.get(i)
                    .getTag(R.id.temp_mustFill).toString());
            // oid,dom-nam-val,bt,dom-type-属性
            if (type.equals("bt")) {
                TextView title = (TextView) Views.get(i).findViewById(
                        R.id.temp_title);
                TextView title2 = (TextView) Views.get(i).findViewById(
                        R.id.temp_title2);
                // A title block has no user input, so it always counts as filled.
                isFillThis = true;
                JSONObject bitian = new JSONObject();
                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                bitian.put("name", "bt");
                bitian.put("custom1", title.getText().toString());
                bitian.put("custom2", title2.getText().toString());
                if (shouldShow) {
                    uploadjarry.put(bitian);
                }
                // shouldShow is added only after the upload array has been filled, so the flag is
                // meant for the cache copy.
                bitian.put("shouldShow", shouldShow);
                cachejarry.put(bitian);
                System.out.println("uuuuu=bc=" + cachejarry);

            }
            boolean audiopath = type.equals("ly");// 音频
            if (audiopath) {
                TextView audiofilename = (TextView) Views.get(i).findViewById(
                        R.id.tv_audioFile);
                TextView audiouDuration = (TextView) Views.get(i)
                        .findViewById(R.id.tv_duratime);
                // The recording counts as filled only when its file name is set and the file still
                // exists in the shared media folder. Otherwise empty placeholders are written for
                // this item.
                if (!TextUtils.isEmpty(audiofilename.getText().toString())) {
                    File audioFile = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)
                            + "/XiangPaiMedia/"
                            + audiofilename.getText().toString());
                    if (audioFile.exists()) {
                        isFillThis = true;
                        String audiourl;
                        String audiopaths = Environment
                                .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES)
                                + "/XiangPaiMedia/"
                                + audiofilename.getText().toString();
                        String objectName = audiofilename.getText().toString();
                        // A file that is already recorded as uploaded keeps its earlier remote URL
                        // and is not queued again.
                        if (isExist(audiopaths)) {
                            audiourl = getItem(audiopaths).getUploadurl();
                        } else {
                            SimpleDateFormat df = new SimpleDateFormat(
                                    "yyyyMMdd_HHmmss", Locale.getDefault());
                            Date adate = new Date(System.currentTimeMillis());
                            String time = df.format(adate);
                            // New audio object names use the current second plus the view position
                            // i. This keeps two recordings in the same save apart, for example
                            // "A<time>5audio.mp3" for view 5.
                            objectName = "A" + time + i + "audio.mp3";
                            audiourl = up_url + "A" + time + i
                                    + "audio.mp3";
                            if (shouldShow) {
                                listpaths.add(audiopaths);
                                listObjects.add(objectName);
                            }
                        }
                        // listAllPaths lists every local file referenced by shown items, whether
                        // or not it still needs uploading.
                        if (shouldShow) {
                            listAllPaths.add(audiopaths);
                        }
                        JSONObject audiojason = new JSONObject();
                        net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                        net.sf.json.JSONObject audiojo = new net.sf.json.JSONObject();
                        audiojo.put("audiourl", audiourl);
                        audiojason.put("name", "ly");
                        audiojason.put("values", audiojo);
                        if (shouldShow) {
                            jarry.add(audiojason);
                        }
                        cachejob.put("name", "ly");
                        cachejob.put("custom", audiofilename.getText()
                                .toString());
                        cachejob.put("audioDura", audiouDuration.getText()
                                .toString());
                        if (shouldShow) {
                            uploadjarry.put(cachejob);
                        }
                        cachejob.put("shouldShow", shouldShow);
                        cachejarry.put(cachejob);
                    } else {
                        JSONObject audiojason = new JSONObject();
                        net.sf.json.JSONObject audiojo = new net.sf.json.JSONObject();
                        audiojo.put("audiourl", "");
                        audiojason.put("name", "ly");
                        audiojason.put("values", audiojo);
                        if (shouldShow) {
                            jarry.add(audiojason);
                        }
                        net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                        cachejob.put("name", "ly");
                        cachejob.put("custom", "");
                        cachejob.put("audioDura", "");
                        if (shouldShow) {
                            uploadjarry.put(cachejob);
                        }
                        cachejob.put("shouldShow", shouldShow);
                        cachejarry.put(cachejob);
                    }
                } else {
                    JSONObject audiojason = new JSONObject();
                    net.sf.json.JSONObject audiojo = new net.sf.json.JSONObject();
                    audiojo.put("audiourl", "");
                    audiojason.put("name", "ly");
                    audiojason.put("values", audiojo);
                    if (shouldShow) {
                        jarry.add(audiojason);
                    }
                    net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                    cachejob.put("name", "ly");
                    cachejob.put("custom", "");
                    cachejob.put("audioDura", "");
                    if (shouldShow) {
                        uploadjarry.put(cachejob);
                    }
                    cachejob.put("shouldShow", shouldShow);
                    cachejarry.put(cachejob);
                }
            }
            if (type.equals("sp")) {
                // 视频类
                JSONObject videojason = new JSONObject();
                net.sf.json.JSONObject videvos = new net.sf.json.JSONObject();
                net.sf.json.JSONArray videoPaths = new net.sf.json.JSONArray();
                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                net.sf.json.JSONArray videoCache = new net.sf.json.JSONArray();
                net.sf.json.JSONArray videoAllPaths = new net.sf.json.JSONArray();

                // Videos are looked up by the key oid + nam + i, so the key depends on the view
                // position, not the index tag. Only the first video in the list is used.
                if (Bimp.newVideoList.containsKey(oid + nam + i) && Bimp.newVideoList.get(oid + nam + i).size() > 0) {
                    if (!TextUtils.isEmpty(Bimp.newVideoList.get(oid + nam + i).get(0).get("path"))) {
                        isFillThis = true;
                        ArrayList<Map<String, String>> tempVideoList = Bimp.newVideoList
                                .get(oid + nam + i);
                        if (tempVideoList.size() > 0) {
                            JSONObject videoCacheJson = new JSONObject();
                            Map<String, String> tempVM = tempVideoList.get(0);
                            String filePath = tempVM.get("path");
                            String uploadUrl;
                            if (isExist(filePath)) {
                                uploadUrl = getItem(filePath).getUploadurl();
                            } else {
                                // The video object name uses the save-wide timestamp and the view
                                // position, for example "A<time>video5.mp4".
                                uploadUrl = up_url + "A" + dateStr + "video" + i + ".mp4";
                                String objectName = "A" + dateStr + "video" + i + ".mp4";
                                if (shouldShow) {
                                    listpaths.add(filePath);
                                    listObjects.add(objectName);
                                }
                            }
                            videoPaths.add(uploadUrl);
                            videoCacheJson.put("path", tempVM.get("path"));
                            videoCacheJson.put("duration", tempVM.get("duration"));
                            videoCacheJson.put("name", tempVM.get("name"));
                            videoCache.add(videoCacheJson);
                            if (shouldShow) {
                                listAllPaths.add(filePath);
                            }
                        }
                        videvos.put("videourl", videoPaths);
                        videojason.put("name", "sp");
                        videojason.put("values", videvos);
                        videoAllPaths.add(videojason);
                        if (shouldShow) {
                            jarry.add(videojason);
                        }
                        cachejob.put("name", "sp");
                        cachejob.put("custom", videoCache);
                        cachejob.put("isVideo", true);
                        if (shouldShow) {
                            uploadjarry.put(cachejob);
                        }
                        cachejob.put("shouldShow", shouldShow);
                        cachejarry.put(cachejob);
                    } else {
                        videvos.put("videourl", videoPaths);
                        videojason.put("name", "sp");
                        videojason.put("values", videvos);
                        videoAllPaths.add(videojason);
                        if (shouldShow) {
                            jarry.add(videojason);
                        }
                        cachejob.put("name", "sp");
                        cachejob.put("custom", videoCache);
                        // With no video path, the isVideo flag is copied from Bimp.isVideoCache
                        // for this oid when it is present, and omitted otherwise.
                        if (Bimp.isVideoCache.containsKey(oid)) {
                            cachejob.put("isVideo", Bimp.isVideoCache.get(oid));
                        }
                        if (shouldShow) {
                            uploadjarry.put(cachejob);
                        }
                        cachejob.put("shouldShow", shouldShow);
                        cachejarry.put(cachejob);
                    }
                } else {
                    videvos.put("videourl", videoPaths);
                    videojason.put("name", "sp");
                    videojason.put("values", videvos);
                    videoAllPaths.add(videojason);
                    if (shouldShow) {
                        jarry.add(videojason);
                    }
                    cachejob.put("name", "sp");
                    cachejob.put("custom", videoCache);
                    if (Bimp.isVideoCache.containsKey(oid)) {
                        cachejob.put("isVideo", Bimp.isVideoCache.get(oid));
                    }
                    if (shouldShow) {
                        uploadjarry.put(cachejob);
                    }
                    cachejob.put("shouldShow", shouldShow);
                    cachejarry.put(cachejob);
                }
            }
            // 单图
            if (type.equals("1t")) {
                String path = oneTmap.get(index);
                JSONObject imgs = new JSONObject();
                net.sf.json.JSONObject values = new net.sf.json.JSONObject();
                // A single image counts as filled only when its path is not blank and the item is
                // shown.
                if (!StringUtils.isBlank(path) && shouldShow) {
                    isFillThis = true;
                    String imgurl = "";
                    String imginfo = "";
                    File f = new File(path);
                    // Paths recorded as uploaded reuse their stored URL and image info. Files
                    // still on disk get a new object name, with GPS info built from x and y.
                    if (isExist(path)) {
                        UploadItem item = getItem(path);
                        imgurl = item.getUploadurl();
                        imginfo = item.getImageinfo();
                    } else if (f.exists()) {
                        // The name joins the prefix, the type, the index tag and the view
                        // position: "A12_<time>_1t3_5.jpg".
                        imgurl = up_url + prefix + type + index + "_" + i + ".jpg";
                        String objectName = prefix + type + index + "_" + i + ".jpg";
                        imginfo = ImageInfoUtil.getGPSinfo(path, x, y);
                        if (shouldShow) {
                            listpaths.add(path);
                            listObjects.add(objectName);
                        }
                    }
                    if (shouldShow) {
                        listAllPaths.add(path);
                    }
                    values.put("imgurl", imgurl);
                    values.put("imginfo", imginfo);
                    // The image tag is taken from the note view's temp_custom tag, and that tag
                    // must be set, because toString is called on it.
                    values.put("imgtag", noteTextView.getTag(R.id.temp_custom)
                            .toString());
                } else {
                    values.put("imgurl", "");
                    values.put("imginfo", "");
                    values.put("imgtag", "");
                }
                // fusionjson
                JSONObject imgjason = new JSONObject();
                net.sf.json.JSONArray uks = new net.sf.json.JSONArray();
                imgjason.put("name", "img1");
                uks.add(values);
                imgjason.put("values", uks);
                if (shouldShow) {
                    jarry.add(imgjason);
                }

                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                cachejob.put("name", "img1");
                // The cache keeps the raw local path so the draft can show the picture again. The
                // upload array gets the same object.
                cachejob.put("custom", path);
                if (shouldShow) {
                    uploadjarry.put(cachejob);
                }
                cachejob.put("shouldShow", shouldShow);
                cachejarry.put(cachejob);
                Log.d("uuuuu=it=", cachejarry.toString());
            }
            // 三图一体
            if (type.equals("3t")) {
                ImageView imageView1 = (ImageView) Views.get(i).findViewById(
                        R.id.st_img1);
                ImageView imageView2 = (ImageView) Views.get(i).findViewById(
                        R.id.st_img2);
                ImageView imageView3 = (ImageView) Views.get(i).findViewById(
                        R.id.st_img3);
                TextView textView1 = (TextView) Views.get(i).findViewById(
                        R.id.st_tag1);
                TextView textView2 = (TextView) Views.get(i).findViewById(
                        R.id.st_tag2);
                TextView textView3 = (TextView) Views.get(i).findViewById(
                        R.id.st_tag3);
                // threeTmap must already hold a map for this index. The three slots are keyed 1, 2
                // and 3.
                String path1 = threeTmap.get(index).get(1);
                String path2 = threeTmap.get(index).get(2);
                String path3 = threeTmap.get(index).get(3);
                JSONObject values1 = new JSONObject();
                JSONObject values2 = new JSONObject();
                JSONObject values3 = new JSONObject();
                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                // 图片1
                if (StringUtils.isNotBlank(path1)) {
                    File f = new File(path1);
                    if (isExist(path1)) {
                        UploadItem item = getItem(path1);
                        String imgurl = item.getUploadurl();
                        String imginfo = item.getImageinfo();
                        // A path that was uploaded before is added to listAllPaths even when the
                        // item is hidden. New files are added only when it is shown.
                        listAllPaths.add(path1);
                        values1.put("imgurl", imgurl);
                        values1.put("imginfo", imginfo);
                        values1.put("imgtag", textView1.getTag(R.id.temp_custom)
                                .toString());
                    } else if (f.exists()) {
                        // The slot number is appended directly after the view position, before
                        // ".jpg". For example, slot 1 of index 2 in view 7 gives "..._3t2_71.jpg".
                        String objectName = prefix + type + index + "_" + i + "1";
                        String imginfo = ImageInfoUtil.getGPSinfo(path1, x, y);
                        String url = up_url+objectName + ".jpg";
                        objectName = objectName + ".jpg";
                        if (shouldShow) {
                            listpaths.add(path1);
                            listObjects.add(objectName);
                            listAllPaths.add(path1);
                        }
                        values1.put("imgurl", url);
                        values1.put("imginfo", imginfo);
                        values1.put("imgtag", textView1.getTag(R.id.temp_custom).toString());
                    } else {
                        values1.put("imgurl", "");
                        values1.put("imginfo", "");
                        values1.put("imgtag", "");
                    }
                } else {
                    values1.put("imgurl", "");
                    values1.put("imginfo", "");
                    values1.put("imgtag", "");
                }
                // 图片2
                if (StringUtils.isNotBlank(path2)) {
                    File f = new File(path2);
                    if (isExist(path2)) {
                        UploadItem item = getItem(path2);
                        String imgurl = item.getUploadurl();
                        String imginfo = item.getImageinfo();
                        listAllPaths.add(path2);
                        values2.put("imgurl", imgurl);
                        values2.put("imginfo", imginfo);
                        values2.put("imgtag", textView2.getTag(R.id.temp_custom)
                                .toString());
                    } else if (f.exists()) {
                        String objectName = prefix + type + index + "_" + i + "2";
                        String imginfo = ImageInfoUtil.getGPSinfo(path2, x, y);
                        String url = up_url+objectName + ".jpg";
                        objectName = objectName + ".jpg";
                        if (shouldShow) {
                            listpaths.add(path2);
                            listObjects.add(objectName);
                            listAllPaths.add(path2);
                        }
                        values2.put("imgurl", url);
                        values2.put("imginfo", imginfo);
                        values2.put("imgtag", textView2.getTag(R.id.temp_custom).toString());
                    } else {
                        values2.put("imgurl", "");
                        values2.put("imginfo", "");
                        values2.put("imgtag", "");
                    }
                } else {
                    values2.put("imgurl", "");
                    values2.put("imginfo", "");
                    values2.put("imgtag", "");
                }
                // 图片3，是否填写以图片3为准
                if (StringUtils.isNotBlank(path3)) {
                    isFillThis = true;
                    File f = new File(path3);
                    if (isExist(path3)) {
                        UploadItem item = getItem(path3);
                        String imgurl = item.getUploadurl();
                        String imginfo = item.getImageinfo();
                        listAllPaths.add(path3);
                        values3.put("imgurl", imgurl);
                        values3.put("imginfo", imginfo);
                        values3.put("imgtag", textView3.getTag(R.id.temp_custom)
                                .toString());
                    } else if (f.exists()) {
                        String objectName = prefix + type + index + "_" + i + "3";
                        String imginfo = ImageInfoUtil.getGPSinfo(path3, x, y);
                        String url = up_url+objectName + ".jpg";
                        objectName = objectName + ".jpg";
                        if (shouldShow) {
                            listpaths.add(path3);
                            listObjects.add(objectName);
                            listAllPaths.add(path3);
                        }

                        values3.put("imgurl", url);
                        values3.put("imginfo", imginfo);
                        values3.put("imgtag", textView3.getTag(R.id.temp_custom)
                                .toString());
                    } else {
                        values3.put("imgurl", "");
                        values3.put("imginfo", "");
                        values3.put("imgtag", "");
                    }
                } else {
                    isFillThis = false;
                    values3.put("imgurl", "");
                    values3.put("imginfo", "");
                    values3.put("imgtag", "");
                }

                // fusionjson
                JSONObject vals = new JSONObject();
                net.sf.json.JSONArray mvals = new net.sf.json.JSONArray();
                vals.put("name", "img2");
                mvals.add(values1);
                mvals.add(values2);
                // The three slots are always written in order 1, 2, 3, with empty fields for a
                // missing picture, so a slot's position in the array matches its number.
                mvals.add(values3);
                vals.put("values", mvals);
                if (shouldShow) {
                    jarry.add(vals);
                }
                cachejob.put("name", "img2");
                cachejob.put("custom1", path1);
                cachejob.put("custom2", path2);
                cachejob.put("custom3", path3);
                if (shouldShow) {
                    uploadjarry.put(cachejob);
                }
                cachejob.put("shouldShow", shouldShow);
                cachejarry.put(cachejob);
                System.out.println("uuuuu=3t=" + cachejarry);
            }
            // 照片带批注类 图片组
            if (type.equals("nt")) {
                net.sf.json.JSONArray vp = new net.sf.json.JSONArray();
                net.sf.json.JSONArray uploadPaths = new net.sf.json.JSONArray();
                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                // The min and max tags must hold integer strings, or parseInt throws.
                int min = Integer.parseInt(Views.get(i).getTag(R.id.temp_min)
                        .toString());
                int max = Integer.parseInt(Views.get(i).getTag(R.id.temp_max)
                        .toString());
                TextView nt_title = (TextView) Views.get(i).findViewById(
                        R.id.dt_title);
                // Bimp.ntMapList must hold a list for this index. Any picture at all marks the
                // group as filled.
                if (Bimp.ntMapList.get(index).size() > 0) {
                    isFillThis = true;
                    for (int m = 0; m < Bimp.ntMapList.get(index).size(); m++) {
                        String path1 = Bimp.ntMapList.get(index).get(m).getImagePath();
                        File f = new File(path1);
                        if (isExist(path1)) {
                            UploadItem item = getItem(path1);
                            String imgurl = item.getUploadurl();
                            String imginfo = item.getImageinfo();
                            listAllPaths.add(path1);
                            uploadPaths.add(path1);
                            JSONObject values1 = new JSONObject();
                            values1.put("imgurl", imgurl);
                            values1.put("imginfo", imginfo);
                            vp.add(values1);
                        } else if (f.exists()) {
                            // Group image names use the picture's position m and do not include
                            // the view position i.
                            String objectName = prefix + type + index + "_" + m;
                            String imginfo = ImageInfoUtil.getGPSinfo(path1, x, y);
                            String url = up_url+objectName + ".jpg";
                            objectName = objectName + ".jpg";
                            if (shouldShow) {
                                listpaths.add(path1);
                                listObjects.add(objectName);
                                listAllPaths.add(path1);
                            }

                            uploadPaths.add(path1);
                            JSONObject values1 = new JSONObject();
                            values1.put("imgurl", url);
                            values1.put("imginfo", imginfo);
                            vp.add(values1);
                        } else {
                            uploadPaths.add(path1);
                        }
                    }
                    if (Bimp.ntMapList.get(index).size() < min
                            || Bimp.ntMapList.get(index).size() > max) {
                        String tip = nt_title.getText().toString() + "请添加" + min + "~" + max + "张图片";
                    }
                } else {
                    // An empty group caches one empty string so that the custom array is never
                    // empty.
                    uploadPaths.add("");
                }
                JSONObject vals = new JSONObject();
                net.sf.json.JSONObject values1 = new net.sf.json.JSONObject();
                vals.put("name", "img3");
                values1.put("custom", vp);
                values1.put("imgtag", nt_title.getTag(R.id.temp_custom)
                        .toString());
                vals.put("values", values1);
                if (shouldShow) {
                    jarry.add(vals);
                }
                cachejob.put("name", "img3");
                cachejob.put("custom", uploadPaths);
                if (shouldShow) {
                    uploadjarry.put(cachejob);
                }
                cachejob.put("shouldShow", shouldShow);
                cachejarry.put(cachejob);
                System.out.println("uuuuu=nt=" + cachejarry);
            }
            // 备注类
            if (type.equals("bc")) {
                // A note block is always treated as filled, even with empty text.
                isFillThis = true;
                EditText et = (EditText) Views.get(i).findViewById(
                        R.id.temp_addnotes);
                JSONObject jason = new JSONObject();
                JSONObject jason2 = new JSONObject();
                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                jason.put("name", "bc");
                jason2.put("custom", et.getText().toString());
                jason.put("values", jason2);
                if (shouldShow) {
                    jarry.add(jason);
                }
                cachejob.put("name", "bc");
                cachejob.put("custom", et.getText().toString());
                if (shouldShow) {
                    uploadjarry.put(cachejob);
                }
                cachejob.put("shouldShow", shouldShow);
                cachejarry.put(cachejob);
                System.out.println("uuuuu=bc=" + cachejarry);
            }
            // 提示类————无编辑内容，不做必填校验
            if (type.equals("tx")) {
                // Tips blocks carry only their fixed tag text and always count as filled.
                isFillThis = true;
                TextView tx = (TextView) Views.get(i).findViewById(
                        R.id.temp_tips);
                JSONObject tips = new JSONObject();
                JSONObject te = new JSONObject();
                JSONObject cachejob = new JSONObject();
                tips.put("name", "tx");
                te.put("custom", tx.getTag(R.id.temp_custom).toString());
                tips.put("values", te);
                if (shouldShow) {
                    jarry.add(tips);
                }
                cachejob.put("name", "tx");
                cachejob.put("custom", tx.getTag(R.id.temp_custom).toString());
                if (shouldShow) {
                    uploadjarry.put(cachejob);
                }
                cachejob.put("shouldShow", shouldShow);
                cachejarry.put(cachejob);
                System.out.println("uuuuu=bc=" + cachejarry);
            }
            // 签名类
            if (type.equals("sm")) {
                isFillThis = true;
                TextView smTitleText = (TextView) Views.get(i).findViewById(
                        R.id.sm_title);
                // The signature image URLs come from smmap, keyed by the parsed index tag. The
                // cached entry holds only a fixed marker, not the image.
                int position = Integer.parseInt(Views.get(i)
                        .getTag(R.id.temp_index).toString());
                JSONObject signjason = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject custom = new JSONObject();
                signjason.put("name", "tw");
                custom.put("custom", smTitleText.getTag(R.id.temp_custom)
                        .toString());
                custom.put("imgurl", smmap.get(position));
                signjason.put("values", custom);
                if (shouldShow) {
                    jarry.add(signjason);
                }
                json.put("name", "tw");
                json.put("custom", "==");
                if (shouldShow) {
                    uploadjarry.put(json);
                }
                json.put("shouldShow", shouldShow);
                cachejarry.put(json);
            }
            // 无照单（单选）
            if (type.equals("wzd")) {
                // The checkbox state is stored as the strings "true" and "false", not as booleans.
                isFillThis = true;
                CheckBox wzdcb = (CheckBox) Views.get(i).findViewById(
                        R.id.wzd_cb);
                JSONObject wzdjason = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject custom = new JSONObject();
                String wzd = "";
                if (wzdcb.isChecked()) {
                    custom.put("custom", "true");
                    wzd = "true";
                } else {
                    custom.put("custom", "false");
                    wzd = "false";
                }
                wzdjason.put("name", "wzd");
                wzdjason.put("values", custom);
                if (shouldShow) {
                    jarry.add(wzdjason);
                }
                json.put("name", "wzd");
                json.put("custom", wzd);
                System.out.println("ttttt==" + wzd);
                if (shouldShow) {
                    uploadjarry.put(json);
                }
                json.put("shouldShow", shouldShow);
                cachejarry.put(json);
                System.out.println("uuuuu=wzd=" + cachejarry);
            }
            // 单选题
            if (type.equals("dx")) {
                MutilRadioGroup radioGroup_dx = (MutilRadioGroup) Views.get(i).findViewById(
                        R.id.radiogroup_dx);
                RadioButton radioButton_dx;

                ImageView dx_photo = (ImageView) Views.get(i).findViewById(
                        R.id.dx_photo);
                TextView dx_title = (TextView) Views.get(i).findViewById(R.id.dx_title);
                String dx_Photo = Views.get(i).getTag(R.id.tag_photourl).toString();
                String dx_String = "";
                net.sf.json.JSONArray dx = new net.sf.json.JSONArray();
                // 判断必填项是否填写
                boolean isChecked = false;
                // The id of each checked button is stored, so the draft can restore the selection
                // by view id. The text of the last checked button becomes the displayed answer.
                for (int j = 0; j < radioGroup_dx.getChildButtonCount(); j++) {
                    radioButton_dx = radioGroup_dx.getChildButtonAt(j);
                    if (radioButton_dx.isChecked()) {
                        dx_String = radioButton_dx.getText().toString();
                        dx.add(radioButton_dx.getId());
                        isChecked = true;
                    }
                }
                // With nothing checked, a fixed value is stored instead of an id so the cached
                // array is never empty, and the displayed answer is a single space.
                if (!isChecked) {
                    isFillThis = false;
                    dx.add(10000);
                    dx_String = " ";
                } else {
                    isFillThis = true;
                }
                JSONObject dxjason = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject custom = new JSONObject();
                net.sf.json.JSONArray dxwjson = new net.sf.json.JSONArray();
                dxwjson.add(dx_String);
                // The upload name depends on the photo view: "dxw" when the photo is GONE, "dxy"
                // otherwise. The same pattern gives "uxw"/"uxy" and "tkw"/"tky" below.
                if (dx_photo.getVisibility() == View.GONE) {
                    dxjason.put("name", "dxw");
                } else {
                    dxjason.put("name", "dxy");
                }
                custom.put("custom", dx_title.getTag(R.id.temp_custom).toString());
                custom.put("imgurl", dx_Photo);
                custom.put("options", dxwjson);
                dxjason.put("values", custom);
                if (shouldShow) {
                    jarry.add(dxjason);
                }
                json.put("name", "dx");
                json.put("custom", dx);
                if (shouldShow) {
                    uploadjarry.put(json);
                }
                json.put("shouldShow", shouldShow);
                cachejarry.put(json);
                System.out.println("uuuuu=dx=" + cachejarry);
            }
            // 无单多选
            if (type.equals("ux")) {
                GridLayout gridLayout = (GridLayout) Views.get(i).findViewById(
                        R.id.ux_cbs);
                CheckBox ux_Chekbox;
                ImageView ux_photo = (ImageView) Views.get(i).findViewById(
                        R.id.ux_photo);
                TextView ux_title = (TextView) Views.get(i).findViewById(R.id.ux_title);
                String ux_Photo = Views.get(i).getTag(R.id.tag_photourl).toString();
                net.sf.json.JSONArray ux;
                net.sf.json.JSONArray uxw = new net.sf.json.JSONArray();
                ux = new net.sf.json.JSONArray();
                // 判断必填项是否填写
                boolean isChecked = false;
                // Every child of the grid is cast to CheckBox, so the grid must contain only
                // checkboxes.
                for (int j = 0; j < gridLayout.getChildCount(); j++) {
                    ux_Chekbox = (CheckBox) gridLayout.getChildAt(j);
                    if (ux_Chekbox.isChecked()) {
                        uxw.add(ux_Chekbox.getText().toString());
                        ux.add(ux_Chekbox.getId());
                        isChecked = true;
                    }
                }
                // As with single choice, a fixed value takes the place of an empty id list when
                // nothing is checked.
                if (!isChecked) {
                    isFillThis = false;
                    ux.add(1000);
                } else {
                    isFillThis = true;
                }
                JSONObject uxjason = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject custom = new JSONObject();
                if (ux_photo.getVisibility() == View.GONE) {
                    uxjason.put("name", "uxw");
                } else {
                    uxjason.put("name", "uxy");
                }
                custom.put("custom", ux_title.getTag(R.id.temp_custom).toString());
                custom.put("imgurl", ux_Photo);
                custom.put("options", uxw);
                uxjason.put("values", custom);
                if (shouldShow) {
                    jarry.add(uxjason);
                }
                json.put("name", "ux");
                json.put("custom", ux);
                if (shouldShow) {
                    uploadjarry.put(json);
                }
                json.put("shouldShow", shouldShow);
                cachejarry.put(json);
                System.out.println("uuuuu=ux=" + cachejarry);
            }
            // 多填空类型
            if (type.equals("tk")) {
                LinearLayout linearLayout = (LinearLayout) Views.get(i).findViewById(R.id.ll_tks);

                LinearLayout daan;
                String tiganString;
                net.sf.json.JSONArray showdaan;
                net.sf.json.JSONArray daans;
                TextView tk_title = (TextView) Views.get(i).findViewById(R.id.tk_title);
                ImageView tk_photo = (ImageView) Views.get(i).findViewById(R.id.tk_photo);
                String tk_PhotoUrl = Views.get(i).getTag(R.id.tag_photourl).toString();
                daans = new net.sf.json.JSONArray();
                showdaan = new net.sf.json.JSONArray();
                // 用于判断必填项是否填写
                isFillThis = true;

                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    StringBuffer stringBuffer = new StringBuffer();
                    daan = (LinearLayout) linearLayout.getChildAt(j);
                    TextView tv_tk = (TextView) daan.findViewById(R.id.tv_tk);
                    EditText et_tk = (EditText) daan.findViewById(R.id.et_tk);
                    LinearLayout ll_alert = (LinearLayout) daan.findViewById(
                            R.id.ll_tk_alert);
                    JSONObject json = new JSONObject();
                    // A blank stem on a sub-item falls back to the block title's text.
                    if (StringUtils.isBlank(tv_tk.getTag(R.id.temp_custom).toString())) {
                        tiganString = tk_title.getTag(R.id.temp_custom).toString();
                        json.put("tigan", tiganString);
                    } else {
                        tiganString = tv_tk.getTag(R.id.temp_custom).toString();
                        json.put("tigan", tiganString);
                    }

                    json.put("daan", et_tk.getText().toString());
                    daans.add(json);
                    showdaan.add(et_tk.getText().toString());
                    // Each answer field carries its own mustFill tag, so a block can mix required
                    // and optional blanks.
                    if (StringUtils.isBlank(et_tk.getText().toString()) && Boolean.parseBoolean(et_tk.getTag(R.id.temp_mustFill).toString()) == true) {
                        isFillThis = false;
                    }
                    // 答案有错误提示时视为未正确填写
                    if (ll_alert.getVisibility() == View.VISIBLE) {
                        isFillThis = false;
                    }
                }
                JSONObject tkjason = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject custom = new JSONObject();
                if (tk_photo.getVisibility() == View.GONE) {
                    tkjason.put("name", "tkw");
                } else {
                    tkjason.put("name", "tky");
                }
                json.put("custom", tk_title.getTag(R.id.temp_custom).toString());
                json.put("imgurl", tk_PhotoUrl);
                json.put("options", daans);
                tkjason.put("values", json);
                if (shouldShow) {
                    jarry.add(tkjason);
                }
                custom.put("name", "tk");
                custom.put("custom", showdaan);
                if (shouldShow) {
                    uploadjarry.put(custom);
                }
                custom.put("shouldShow", shouldShow);
                cachejarry.put(custom);
                System.out.println("uuuuu=tk=" + cachejarry);

            }

            // 相应的必填项是否填写
            if (mustfill && shouldShow && !isFillThis) {
                fill.add(false);
            } else {
                fill.add(true);
            }
        }
        // 判断各个必填是否有空未填写
        if (isWrite == 1) {// isWrite : 1为提交检查，0为保存不检查
            for (int k = 0; k < fill.size(); k++) {
                if (!fill.get(k)) {
                    ToastUtil.show(
                            mContext,
                            "您有未填写或者输入错误的项目，请填写或更正后再提交。");
                    // Scrolls so the first failing view is at the top. The return keeps the cache
                    // and ModuleBean untouched until everything is filled.
                    scrollview.scrollTo(0, Views.get(k).getTop());
                    return;
                }
            }
        }

        JSONObject gsonarray = new JSONObject();
        JSONObject bar = new JSONObject();
        net.sf.json.JSONArray blockarray = new net.sf.json.JSONArray();
        // Keeps the part of nam after the first '.', so "a.b" becomes "b". With no '.', indexOf
        // gives -1 and the whole string is kept.
        gsonarray.put("nam",
                nam.substring(nam.indexOf(".") + 1, nam.length()));
        gsonarray.put("val", "1");// 填写内容
        bar.put("bt", bt);// 填写内容标题
        bar.put("dom", jarry);
        blockarray.add(bar);
        gsonarray.put("unit", blockarray);

        // All four ModuleBean maps and the cache use the same key, oid + "," + id, so they must
        // stay in step.
        ModuleBean.setMapData(oid + "," + id, gsonarray);
        ModuleBean.setMapListObjects(oid + "," + id, listObjects);
        ModuleBean.setMapListPaths(oid + "," + id, listpaths);
        ModuleBean.setAllMapListPaths(oid + "," + id, listAllPaths);
        LogUtils.e("save --->" + oid + "," + id);
        TaskCacheItem item = new TaskCacheItem("", oid + "," + id,
                cachejarry.toString());

        // An existing draft is updated under its key. Otherwise a new cache row is inserted.
        if (isCacheEXIST) {
            updateItem(item, item.getTidid());

        } else {
            insertUploadItems(item);
        }

        // 结束当前页面并返回结果
        Intent intent = new Intent();
        // The caller learns through "isok" whether this was a checked submit ("yes") or a plain
        // save ("no").
        if (isWrite == 1) {
            intent.putExtra("isok", "yes");
        } else {
            intent.putExtra("isok", "no");
        }
        setResult(RESULT_OK, intent);
        // Playback is released before the page finishes, so audio does not keep playing after it
        // closes.
        if (MediaPlayerUtil.getInstance(this).isPlaying) {
            MediaPlayerUtil.getInstance(this).releasePlayer();
        }
        finish();
        System.gc();
        Log.d("saveOrComplete", "saveOrComplete:gc ");
        MobclickAgent.onEvent(mContext, "preservation_and_supplement");
    }//saveOrComplete()方法定义结束
}//定义类结束
