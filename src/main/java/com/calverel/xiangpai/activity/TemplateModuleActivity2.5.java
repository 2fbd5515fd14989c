package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.SelectPicPopupWindow;
import com.calverel.xiangpai.adapter.TempNtuGridAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.mycamera.BurstCameraActivity;
import com.calverel.xiangpai.mycamera.FileUtil;
import com.calverel.xiangpai.service.FloatWindowControllor;
import com.calverel.xiangpai.utils.BuildUtils;
import com.calverel.xiangpai.utils.GlideUtils;
import com.calverel.xiangpai.utils.ImageInfoUtil;
import com.lidroid.xutils.util.LogUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TemplateModuleActivity2 extends AliBaseActivity implements BaseActivity {
    private Map<Integer, TempNtuGridAdapter> adapters = new HashMap<>();//八图宫格适配器
    private static int INDEX_CODE = 8;//点击位置的角标，默认为8
    private static int SANTU_INDEX = 0;//点击三图i位置的角标，默认为0
    private static String TYPE = "";//暂存的类型
    private int id; // 任务的ID
    private String oid;
    private String btime;//任务开始时间
    private String endtime;//任务结束时间
    private String watermark;//拍照水印信息
    private String storename;//添加到水印的门店名称
    private Context mContext;
    private SelectPicPopupWindow menuWindow; // 自定义的图片选择弹出框
    private RelativeLayout psmtz_back;
    private TextView psmtz_save;
    private TextView psmtz_tasksubmit;
    private ArrayList<View> Views = new ArrayList<>();//所有视图的list
    private ArrayList<Integer> viewIds = new ArrayList<>();//对应所有视图的id
    private boolean mIsPreView; // 此界面是否是预览界面用于判断是否再次添加监听

    private Map<Integer, String> oneTmap = new HashMap<>();// 1图的值
    private Map<Integer, Map<Integer, String>> threeTmap = new HashMap<>();// 3图的图片路径
    private Map<Integer, Set<String>> answerArray = new HashMap<>();// 答案暂存数组
    private List<BindRelation> bindRelations = new ArrayList<>(); // 绑定关系集合
    List<String> listpaths = new ArrayList<>();
    /*
    从绑定关系list中找到 父类模型id 并刷新它的所有子模型
     */
    private void refreshViews(int position) {
        // position is an index into Views and viewIds, which are kept in the same order.
        int modId = viewIds.get(position);
        Set<String> tag = answerArray.get(position);
        for (BindRelation bindRelation : bindRelations) {
            if (bindRelation.hasId(modId)) {//遍历绑定关系，若拥有此模型id则进行模型刷新操作
                boolean shouldShow;
                // A parent only drives its children while it is itself shown. The tag is read
                // through toString(), so every view in Views must have temp_shouldshow set, or
                // this throws.
                if (Boolean.parseBoolean(Views.get(viewIds.indexOf(modId)).getTag(R.id.temp_shouldshow).toString())
                        && bindRelation.matchRelaction(modId, tag)) {
                    // Relation "0" behaves as OR: one matching visible parent is enough to show
                    // the child.
                    if ("0".equals(bindRelation.getRelation())) {
                        shouldShow = true;
                    } else if ("1".equals(bindRelation.getRelation())) {
                        int anotherId = bindRelation.anotherParentId(modId);
                        if (anotherId == 0) {
                            shouldShow = true;
                        } else {
                            // answerArray is keyed by view position, not by module id, so the id
                            // is first mapped back to its index in viewIds.
                            Set<String> answer2 = answerArray.get(viewIds.indexOf(anotherId));
                            shouldShow = answer2 != null && bindRelation.matchRelaction(anotherId, answer2)
                                    && Boolean.parseBoolean(Views.get(viewIds.indexOf(anotherId)).getTag(R.id.temp_shouldshow).toString());
                        }
                    } else {
                        shouldShow = false;
                    }
                } else if ("0".equals(bindRelation.getRelation())) {
                    int anotherId = bindRelation.anotherParentId(modId);
                    if (anotherId == 0) {
                        shouldShow = false;
                    } else {
                        Set<String> answer2 = answerArray.get(viewIds.indexOf(anotherId));
                        shouldShow = answer2 != null && bindRelation.matchRelaction(anotherId, answer2)
                                && Boolean.parseBoolean(Views.get(viewIds.indexOf(anotherId)).getTag(R.id.temp_shouldshow).toString());
                    }
                } else {
                    shouldShow = false;
                }
                // The catch covers a child id missing from viewIds (indexOf gives -1, so Views.get
                // throws) and any failure inside the recursive refresh.
                try {
                    int i = viewIds.indexOf(bindRelation.getModid());
                    if (shouldShow) {
                        Views.get(i).setVisibility(View.VISIBLE);
                        Views.get(i).setTag(R.id.temp_shouldshow, true);
                        refreshViews(i);
                    } else {
                        Views.get(i).setVisibility(View.GONE);
                        Views.get(i).setTag(R.id.temp_shouldshow, false);
                        refreshViews(i);
                    }
                } catch (Exception e) {
                    // 绑定的子模型不存在时忽略
                }
            }
        }
    }

    @Override
    public void setListener() {
        // In preview mode only the back button reacts, so the data shown cannot be saved or
        // submitted.
        if (!mIsPreView) {//从预览界面 不再触发点击事件 只显示数据
            psmtz_tasksubmit.setOnClickListener(this);
            psmtz_save.setOnClickListener(this);
        }
        psmtz_back.setOnClickListener(this);
    }
    //添加图片window
    private void showPicWindow() {
        // The anchor view is never attached to a layout; with BOTTOM gravity it only supplies the
        // window token through its context.
        View view = new View(mContext);

        menuWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before any branch runs, so the dismiss listener restores
                // full window alpha before the camera or album opens.
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.btn_take_photo:
                        //权限检查 跳转相机
                        TemplateModuleActivity2PermissionsDispatcher.startCameraWithPermissionCheck(TemplateModuleActivity2.this);
                        break;
                    case R.id.btn_pick_photo:
                        LogUtils.e("type :" + TYPE);
                        // TYPE and INDEX_CODE are static and were set when the user tapped a
                        // module; they must still refer to that module here.
                        if (TYPE.equals("nt")) {//八图
                            // temp_max is the upper limit of photos for this eight-picture grid
                            // and is passed to the album, which enforces it.
                            int max = Integer.parseInt(Views.get(INDEX_CODE).getTag(R.id.temp_max).toString());
                            LogUtils.e("max:" + max);
                            Intent intent = new Intent(mContext, NtAlbumActivity.class);
                            intent.putExtra("index", INDEX_CODE);
                            intent.putExtra("oid", oid);
                            intent.putExtra("max", max);//八图最大提交数量
                            intent.putExtra("btime", btime);//任务开始结束时间，用于筛选时间范围内的图片
                            intent.putExtra("endtime", endtime);
                            // Both album pages return with request code 2, and onActivityResult
                            // tells them apart by TYPE.
                            startActivityForResult(intent, 2);
                        } else {// 一图 三图 -- 本地相册页面
                            Intent intent = new Intent(mContext, SelectPicActivity.class);
                            intent.putExtra("oid", oid);
                            intent.putExtra("btime", btime);
                            intent.putExtra("endtime", endtime);
                            startActivityForResult(intent, 2);
                        }
                        break;
                    case R.id.btn_cancel:
                        menuWindow.dismiss();
                        break;
                    default:
                        break;
                }


            }

        });

        menuWindow.showAtLocation(view,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                0, 0);
        // Dims the activity to 0.7 alpha while the popup is open; onDismiss sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }
    //调用相机入口
    public void photo() {
        // A coordinate of exactly 1.0 is treated as "no location yet". Photos cannot be taken
        // until positioning has produced a real value.
        if (MyApplication.x == 1.0 || MyApplication.y == 1.0) {
            Toast.makeText(TemplateModuleActivity2.this, "您还没有定位...", Toast.LENGTH_SHORT).show();
        } else {
            // The camera is blocked while the floating recording service runs, since the two would
            // use the camera at the same time.
            if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                if (TYPE.equals("nt")) {//8图
                    int max = Integer.parseInt(Views.get(INDEX_CODE).getTag(R.id.temp_max).toString());
                    // target is the number of photos already in this grid, so the burst camera can
                    // stop at max. Bimp.ntMapList must already hold a list for INDEX_CODE.
                    int target = Bimp.ntMapList.get(INDEX_CODE).size();
                    Intent intent = new Intent(TemplateModuleActivity2.this, BurstCameraActivity.class);
                    LogUtils.e("isMIUI:" + BuildUtils.isMIUI());
                    intent.putExtra("target",target);
                    intent.putExtra("max", max);
                    intent.putExtra("index", INDEX_CODE);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("storename", storename);
                    intent.putExtra("oid",oid);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    startActivityForResult(intent, 1);

                } else {//一图或三图-系统相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    // The system camera writes the full image to getPhotopath(), and the result
                    // handler reads it back from there instead of from the returned Intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageInfoUtil.getPhotopath())));
                    startActivityForResult(intent, 1);
                }
            } else {
                Toast.makeText(TemplateModuleActivity2.this, "正在录制视频，请结束后再操作", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All branches below depend on the static TYPE, INDEX_CODE and SANTU_INDEX saved before
        // the child activity was started.
        System.out.println("qqqqttyy=3t4=" + TYPE);
        System.out.println("qqqqpos=index=" + INDEX_CODE);
        System.out.println("qqqqpos=type=" + TYPE);
        switch (requestCode) {
            case 1://拍照后 添加到adapter list
                if (resultCode == RESULT_OK) {
                    switch (TYPE) {
                        case "1t":
                            ImageView imageView1t = Views.get(INDEX_CODE).findViewById(R.id.yitu_img);
                            // The captured file is read back at 600x800 and saved again under a
                            // new path for this order, so each capture keeps its own file.
                            Bitmap bitmap1t = ImageInfoUtil.getBitmapFromUrl(600, 800);
                            String path1t = FileUtil.initPath("tp", oid);
                            saveBitmap(bitmap1t, path1t);
                            GlideUtils.getInstance(mContext).showLocalImage(path1t, imageView1t);
                            oneTmap.put(INDEX_CODE, path1t);
                            break;
                        case "3t":
                            ImageView imageView2t = Views.get(INDEX_CODE).findViewById(R.id.st_img1);
                            ImageView imageView2t2 = Views.get(INDEX_CODE).findViewById(R.id.st_img2);
                            ImageView imageView2t3 = Views.get(INDEX_CODE).findViewById(R.id.st_img3);
                            Bitmap bitmap2t = ImageInfoUtil.getBitmapFromUrl(600, 800);
                            String path2t = FileUtil.initPath("tp", oid);
                            saveBitmap(bitmap2t, path2t);
                            // SANTU_INDEX uses 31, 32 and 33 for the three slots, which map to
                            // keys 1, 2 and 3 in the inner map. Any other value stores nothing.
                            switch (SANTU_INDEX) {
                                case 31://第一张三图
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t);
                                    // threeTmap must already hold an inner map for this module, or
                                    // this throws a NullPointerException.
                                    threeTmap.get(INDEX_CODE).put(1, path2t);
                                    break;
                                case 32://第2张
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t2);
                                    threeTmap.get(INDEX_CODE).put(2, path2t);
                                    break;
                                case 33://第3张
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t3);
                                    threeTmap.get(INDEX_CODE).put(3, path2t);
                                    break;
                            }
                            break;
                        case "nt":
                            // For the grid the camera has already written into Bimp's list, so
                            // refreshing the adapter is all that is needed.
                            adapters.get(INDEX_CODE).notifyDataSetChanged();
                            break;

                    }
                }
                break;
            case 2: //八图：相册选择后刷新grid   3图和1图 ：得到普通相册选择的图片路径
                if (resultCode == RESULT_OK && data != null) {
                    switch (TYPE) {
                        case "1t":
                            ImageView imageView1t = Views.get(INDEX_CODE).findViewById(R.id.yitu_img);
                            String path1t = data.getStringExtra("path");
                            GlideUtils.getInstance(mContext).showLocalImage(path1t, imageView1t);
                            oneTmap.put(INDEX_CODE, path1t);
                            break;
                        case "3t":
                            ImageView imageView2t = Views.get(INDEX_CODE).findViewById(R.id.st_img1);
                            ImageView imageView2t2 = Views.get(INDEX_CODE).findViewById(R.id.st_img2);
                            ImageView imageView2t3 = Views.get(INDEX_CODE).findViewById(R.id.st_img3);
                            String path2t = data.getStringExtra("path");
                            switch (SANTU_INDEX) {
                                case 31:
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t);
                                    threeTmap.get(INDEX_CODE).put(1, path2t);
                                    break;
                                case 32:
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t2);
                                    threeTmap.get(INDEX_CODE).put(2, path2t);
                                    break;
                                case 33:
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t3);
                                    threeTmap.get(INDEX_CODE).put(3, path2t);
                                    break;
                            }
                            break;
                        case "nt":// grid刷新
                            if (resultCode == RESULT_OK)
                                adapters.get(INDEX_CODE).notifyDataSetChanged();
                            break;
                    }
                }
                break;
            case 5://选择音频
                if (data != null && resultCode == RESULT_OK) {
                    TextView audioFileName = Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                    TextView duratime = Views.get(INDEX_CODE).findViewById(R.id.tv_duratime);
                    String audiourl = data.getStringExtra("url");
                    // Keeps only the part after the last '/'. With no '/', lastIndexOf gives -1
                    // and the whole string is used.
                    String fileName = audiourl.substring(audiourl.lastIndexOf("/") + 1, audiourl.length());
                    String durat = data.getStringExtra("duratime");
                    audioFileName.setText(fileName);
                    duratime.setText("时长：" + durat);
                    LogUtils.e("路径：" + audiourl);
                    Toast.makeText(mContext, "文件添加成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10://视频控件-视频录制结果
                if (data != null) {
                    // The video screen returns its own index, so this branch does not use the
                    // static INDEX_CODE.
                    int currentIndex = data.getIntExtra("index", -1);
                    if (currentIndex != -1) {
                        ImageView videoImg = Views.get(currentIndex).findViewById(R.id.iv_saveVideo);
                        // The saved-video marker is shown only on success and hidden on cancel or
                        // failure.
                        if (resultCode == RESULT_OK) {//保存成功
                            videoImg.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            videoImg.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 100:
                // Code 200 from the preview screen means the image was deleted.
                if (resultCode == 200) {
                    switch (TYPE) {
                        case "1t":
                            ImageView imageView1t = Views.get(INDEX_CODE).findViewById(R.id.yitu_img);
                            imageView1t.setImageDrawable(null);
                            // This clears the single-image paths of every one-image module, not
                            // just the one at INDEX_CODE.
                            oneTmap.clear();
                            break;
                        case "3t":
                            ImageView imageView2t = Views.get(INDEX_CODE).findViewById(R.id.st_img1);
                            ImageView imageView2t2 = Views.get(INDEX_CODE).findViewById(R.id.st_img2);
                            ImageView imageView2t3 = Views.get(INDEX_CODE).findViewById(R.id.st_img3);
                            switch (SANTU_INDEX) {
                                case 31:
                                    imageView2t.setImageDrawable(null);
                                    // The slot is set to "" before listpaths is checked, so the
                                    // lookup that follows searches for "" and not for the deleted
                                    // path.
                                    threeTmap.get(INDEX_CODE).put(1, "");
                                    if (listpaths != null && listpaths.contains(threeTmap.get(INDEX_CODE).get(1))) {
                                        listpaths.remove(threeTmap.get(INDEX_CODE).get(1));
                                    }
                                    break;
                                case 32:
                                    imageView2t2.setImageDrawable(null);
                                    threeTmap.get(INDEX_CODE).put(2, "");
                                    if (listpaths != null && listpaths.contains(threeTmap.get(INDEX_CODE).get(2))) {
                                        listpaths.remove(threeTmap.get(INDEX_CODE).get(2));
                                    }
                                    break;
                                case 33:
                                    imageView2t3.setImageDrawable(null);
                                    threeTmap.get(INDEX_CODE).put(3, "");
                                    if (listpaths != null && listpaths.contains(threeTmap.get(INDEX_CODE).get(3))) {
                                        listpaths.remove(threeTmap.get(INDEX_CODE).get(3));
                                    }
                                    break;
                            }
                            break;
                        case "nt":
                            adapters.get(INDEX_CODE).notifyDataSetChanged();
                            break;
                    }
                }

                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
