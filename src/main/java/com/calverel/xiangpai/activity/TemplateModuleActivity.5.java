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
import com.calverel.xiangpai.soundrecord.CallReceiver;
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
public class TemplateModuleActivity extends AliBaseActivity implements BaseActivity, CallReceiver.CallReceiverListener {
    private boolean mIsPreView;
    private RelativeLayout psmtz_back;
    private Context mContext;
    private TextView psmtz_tasksubmit;
    private TextView psmtz_save;
    private SelectPicPopupWindow menuWindow;

    List<String> listpaths = new ArrayList<String>();
    private Map<Integer, TempNtuGridAdapter> adapters = new HashMap<>();
    private static String TYPE = "";
    private static int INDEX_CODE = 8;
    private static int SANTU_INDEX = 0;
    private String oid;
    private String btime;
    private String endtime;

    private ArrayList<View> Views = new ArrayList<>();
    private ArrayList<Integer> viewIds = new ArrayList<>();
    // 单图
    private Map<Integer, String> oneTmap = new HashMap<>();
    // 三图
    private Map<Integer, Map<Integer, String>> threeTmap = new HashMap<>();
    // 答案
    private Map<Integer, Set<String>> answerArray = new HashMap<>();
    private List<BindRelation> bindRelations = new ArrayList<>();
    private String watermark;
    private String storename;
    private int id;
    /**
     * Re-evaluates the visibility of every view bound to the view at this index and recurses into
     * each bound view, so a change cascades down the chain. The shown code has no cycle guard, so
     * it ends only if the bind relations form no cycle.
     */
    private void refreshViews(int index) {
        boolean shouldShow;

        int viewId = viewIds.get(index);
        Set<String> selectedAnswer = answerArray.get(index);
        for(BindRelation relation : bindRelations) {
            if(relation.hasId(viewId)) {
                // The bound view is shown here only if this parent is itself visible (its
                // temp_shouldshow tag) and its selected answers match the relation. A hidden
                // parent never switches a child on through this branch.
                if(Boolean.parseBoolean(Views.get(viewIds.indexOf(viewId)).getTag(R.id.temp_shouldshow).toString()) &&
                        relation.matchRelaction(viewId, selectedAnswer)) {
                    // Relation "0" acts as OR: one matching, visible parent is enough.
                    if("0".equals(relation.getRelation())) {         //or
                        shouldShow = true;
                    } else if("1".equals(relation.getRelation())) {  //and
                        // Relation "1" acts as AND: the other parent must also be visible and
                        // match. An other-parent id of 0 means there is no second parent, so this
                        // parent alone decides.
                        int anotherPId = relation.anotherParentId(viewId);
                        if(anotherPId == 0) {
                            shouldShow = true;
                        } else {
                            // The lookup is by the other parent's position in viewIds. When it has
                            // no recorded answers, the AND fails and the child is hidden.
                            Set<String> anotherSelectedAnswer = answerArray.get(viewIds.indexOf(anotherPId));
                            if (anotherSelectedAnswer != null) {
                                if (relation.matchRelaction(anotherPId, anotherSelectedAnswer) && Boolean.parseBoolean(Views.get(viewIds.indexOf(anotherPId)).getTag(R.id.temp_shouldshow).toString())) {
                                    shouldShow = true;
                                } else {
                                    shouldShow = false;
                                }
                            } else {
                                shouldShow = false;
                            }
                        }
                    } else {
                        shouldShow = false;
                    }
                } else {
                    // This parent does not qualify, but under OR the child can still be shown when
                    // the other parent is visible and matches. Under AND, or with no other parent,
                    // the child is hidden.
                    if("0".equals(relation.getRelation())) {
                        int anotherPId = relation.anotherParentId(viewId);
                        if(anotherPId == 0) {
                            shouldShow = false;
                        } else {
                            Set<String> anotherSelectedAnswer = answerArray.get(viewIds.indexOf(anotherPId));
                            if (anotherSelectedAnswer != null) {
                                if (relation.matchRelaction(anotherPId, anotherSelectedAnswer) && Boolean.parseBoolean(Views.get(viewIds.indexOf(anotherPId)).getTag(R.id.temp_shouldshow).toString())) {
                                    shouldShow = true;
                                } else {
                                    shouldShow = false;
                                }
                            } else {
                                shouldShow = false;
                            }
                        }
                    } else {
                        shouldShow = false;
                    }
                }
                //保证该显示的能显示出来，不该显示的不能显示出来；
                //连带关系
                try {
                    // The bound view is located by its id in viewIds. If modid is missing, indexOf
                    // returns -1, Views.get throws, and the catch below silently skips this
                    // relation.
                    int modid = relation.getModid();
                    int mi = viewIds.indexOf(modid);
                    if(shouldShow) {
                        Views.get(mi).setVisibility(View.VISIBLE);
                        // The tag is written before the recursive call because the children read
                        // it to decide whether this view may show them.
                        Views.get(mi).setTag(R.id.temp_shouldshow, true);
                        //连带关系刷新子级别
                        refreshViews(mi);
                    } else {
                        Views.get(mi).setVisibility(View.GONE);
                        Views.get(mi).setTag(R.id.temp_shouldshow, false);
                        //连带关系刷新子级别
                        refreshViews(mi);
                    }
                } catch (Exception e) {

                }
            }
        }
    }
    /**
     * 点击事件处理
     */
    @Override
    public void setListener() {
        // In preview mode only the back button responds, so submitting and saving are not
        // possible.
        if(!mIsPreView) {
            psmtz_tasksubmit.setOnClickListener(this);
            psmtz_save.setOnClickListener(this);
        }
        psmtz_back.setOnClickListener(this);

    }
    private void showPicWindow() {
        View layout = new View(mContext);

        // 实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {
            public void onClick(View v) {
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.btn_take_photo:
                        // 拍照
                        TemplateModuleActivityPermissionsDispatcher.startCameraWithPermissionCheck(TemplateModuleActivity.this);
                        break;
                    case R.id.btn_pick_photo:
                        // 选择
                        LogUtils.e("type :"+TYPE);
                        if (TYPE.equals("nt")) {
                            // Views at INDEX_CODE must carry a temp_max tag with an integer value,
                            // or parseInt throws here.
                            int max = Integer.parseInt(Views.get(INDEX_CODE).getTag(R.id.temp_max).toString());
                            LogUtils.e("max:"+max);
                            Intent intent = new Intent(mContext, NtAlbumActivity.class);
                            intent.putExtra("index", INDEX_CODE);
                            intent.putExtra("oid", oid);
                            intent.putExtra("max", max);
                            intent.putExtra("btime",btime);
                            intent.putExtra("endtime",endtime);
                            // Both pickers use request code 2. The result is routed by TYPE in
                            // onActivityResult, not by the picker that was opened.
                            startActivityForResult(intent, 2);
                        } else {
                            Intent intent = new Intent(mContext, SelectPicActivity.class);
                            intent.putExtra("oid", oid);
                            intent.putExtra("btime",btime);
                            intent.putExtra("endtime",endtime);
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
        // 显示窗口
        menuWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        // The activity window is dimmed to 0.7 alpha while the popup shows, and the dismiss
        // listener restores it to 1.
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7f;
        getWindow().setAttributes(attributes);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// 弹窗消失时，恢复父窗口的透明度
            public void onDismiss() {
                WindowManager.LayoutParams attributes2 = getWindow().getAttributes();
                attributes2.alpha = 1f;
                getWindow().setAttributes(attributes2);
            }
        });
    }


    public void photo() {
        // A coordinate of exactly 1.0 in MyApplication.x or MyApplication.y is treated as having
        // no location yet, so no photo can be taken.
        if (MyApplication.x == 1.0 || MyApplication.y == 1.0) {
            Toast.makeText(this, "您还没有定位...", Toast.LENGTH_SHORT).show();
        } else {
            // Capture is blocked while the floating-window service is running, which the toast
            // ties to an ongoing video recording.
            if (!FloatWindowControllor.getInstance().isServiceRuning()){
                if (TYPE.equals("nt")) {
                    int max = Integer.parseInt(Views.get(INDEX_CODE).getTag(R.id.temp_max).toString());
                    // Bimp.ntMapList must already hold a list for INDEX_CODE. Its size is passed
                    // as target, the number of photos already taken, together with max so the
                    // burst camera can respect the limit.
                    int target = Bimp.ntMapList.get(INDEX_CODE).size();

                    Intent intent = new Intent(this, BurstCameraActivity.class);
                    LogUtils.e("isMIUI:" + BuildUtils.isMIUI());
                    intent.putExtra("target", target);
                    intent.putExtra("max", max);
                    intent.putExtra("index", INDEX_CODE);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("storename", storename);
                    intent.putExtra("oid", oid);
                    // A fresh, empty VmPolicy replaces the current one. This clears any file-URI
                    // exposure check before the Uri.fromFile extra below is passed to another app.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    startActivityForResult(intent, 1);
                } else {

                    // The system camera writes its full image to ImageInfoUtil.getPhotopath(), and
                    // result code 1 reads it back from there.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(ImageInfoUtil.getPhotopath())));
                    startActivityForResult(intent, 1);
                }
            }else{
                Toast.makeText(this,"正在录制视频，请结束后再操作",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 点击预览和拍照时的一些intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("qqqqttyy=3t4=" + TYPE);
        System.out.println("qqqqpos=index=" + INDEX_CODE);
        System.out.println("qqqqpos=type=" + TYPE);
        // Request codes are: 1 camera capture, 2 album pick, 5 audio recording, 10 video save, 100
        // preview with possible delete. Except for 10, the target module comes from the static
        // INDEX_CODE, TYPE and SANTU_INDEX set before launching.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    switch(TYPE) {
                        case "1t":
                            ImageView iv = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.yitu_img));
                            // The captured photo is read back at a 600 by 800 bound and saved to a
                            // new "tp" path for this oid, which is then shown and recorded.
                            Bitmap bmp = ImageInfoUtil.getBitmapFromUrl(600.0, 800.0);
                            String ytpath = FileUtil.initPath("tp",oid);
                            saveBitmap(bmp,ytpath);
                            GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv);
                            oneTmap.put(INDEX_CODE, ytpath);
                            break;
                        case "nt":
                            // The burst camera adds its photos to the shared list behind the
                            // adapter, so a refresh is all that is needed here.
                            adapters.get(INDEX_CODE).notifyDataSetChanged();
                            break;
                        case "3t":
                            bmp = ImageInfoUtil.getBitmapFromUrl(600.0, 800.0);
                            ytpath = FileUtil.initPath("tp",oid);
                            saveBitmap(bmp,ytpath);
                            ImageView iv1 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img1));
                            ImageView iv2 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img2));
                            ImageView iv3 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img3));
                            // SANTU_INDEX 31, 32 and 33 select slot 1, 2 or 3 of the three-image
                            // module. threeTmap must already hold a map for INDEX_CODE, or put
                            // throws.
                            switch (SANTU_INDEX) {
                                case 31:
                                    GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv1);
                                    threeTmap.get(INDEX_CODE).put(1, ytpath);
                                    break;
                                case 32:
                                    GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv2);
                                    threeTmap.get(INDEX_CODE).put(2, ytpath);
                                    break;
                                case 33:
                                    GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv3);
                                    threeTmap.get(INDEX_CODE).put(3, ytpath);
                                    break;
                            }
                            break;
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    switch(TYPE) {
                        case "1t":
                            ImageView iv = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.yitu_img));
                            String ytpath = data.getStringExtra("path");
                            GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv);
                            oneTmap.put(INDEX_CODE, ytpath);
                            break;
                        case "nt":
                            // This check repeats the guard above and is always true here.
                            if (resultCode == RESULT_OK) {
                                adapters.get(INDEX_CODE).notifyDataSetChanged();
                            }
                            break;
                        case "3t":
                        ImageView iv1 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img1));
                        ImageView iv2 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img2));
                        ImageView iv3 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img3));
                        ytpath = data.getStringExtra("path");
                        switch (SANTU_INDEX) {
                            case 31:
                                GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv1);
                                threeTmap.get(INDEX_CODE).put(1, ytpath);
                                break;
                            case 32:
                                GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv2);
                                threeTmap.get(INDEX_CODE).put(2, ytpath);
                                break;
                            case 33:
                                GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv3);
                                threeTmap.get(INDEX_CODE).put(3, ytpath);
                                break;
                        }
                            break;
                    }
                }
                break;
            case 5://录音
                if (data!=null&&resultCode == RESULT_OK) {
                    TextView tv_audioFile = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                    TextView tv_duratime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_duratime);
                    String filepath = data.getStringExtra("url");
                    // Only the part after the last "/" is shown. For example, "/a/b/rec.amr" is
                    // shown as "rec.amr". The value of "url" must be non-null.
                    String filename = filepath.substring(filepath.lastIndexOf("/") + 1,filepath.length());
                    String duratime = data.getStringExtra("duratime");
                    tv_audioFile.setText(filename);
                    tv_duratime.setText("时长：" + duratime);
                    LogUtils.e("路径：" + filepath);
                    Toast.makeText(mContext, "文件添加成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10:
                if (data!=null) {
                    // Unlike the other codes, the video result carries its own module index. A
                    // value of -1 means it is missing and the result is ignored.
                    int index = data.getIntExtra("index", -1);
                    if(index != -1) {
                        ImageView imageView = (ImageView) Views.get(index).findViewById(R.id.iv_saveVideo);
                        if (resultCode == RESULT_OK) {
                            imageView.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 100:
                // The preview screen reports a delete with the custom result code 200, not
                // RESULT_OK.
                if (resultCode == 200) {                    //删除
                    switch(TYPE) {
                        case "1t":
                            ImageView iv = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.yitu_img));
                            iv.setImageDrawable(null);
                            // This clears every single-image entry, not only the entry for
                            // INDEX_CODE.
                            oneTmap.clear();
                            break;
                        case "3t":
                            ImageView iv1 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img1));
                            ImageView iv2 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img2));
                            ImageView iv3 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img3));
                            switch (SANTU_INDEX) {
                                case 31:
                                    iv1.setImageDrawable(null);
                                    // A deleted slot is set to the empty string, not removed, so
                                    // the slot keys 1 to 3 stay present. Its path is also dropped
                                    // from listpaths.
                                    if(listpaths!=null&&listpaths.contains(threeTmap.get(INDEX_CODE).get(1)))
                                    listpaths.remove(threeTmap.get(INDEX_CODE).get(1));
                                    threeTmap.get(INDEX_CODE).put(1, "");
                                    break;
                                case 32:
                                    iv2.setImageDrawable(null);
                                    if(listpaths!=null&&listpaths.contains(threeTmap.get(INDEX_CODE).get(2)))
                                    listpaths.remove(threeTmap.get(INDEX_CODE).get(2));
                                    threeTmap.get(INDEX_CODE).put(2, "");
                                    break;
                                case 33:
                                    iv3.setImageDrawable(null);
                                    if(listpaths!=null&&listpaths.contains(threeTmap.get(INDEX_CODE).get(3)))
                                    listpaths.remove(threeTmap.get(INDEX_CODE).get(3));
                                    threeTmap.get(INDEX_CODE).put(3, "");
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
