package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.service.AudioMp3RecoderService3;
import com.calverel.xiangpai.service.FloatWindowControllor;
import com.calverel.xiangpai.soundrecord.MediaPlayerUtil;
import com.calverel.xiangpai.utils.ListViewAnimationUtil;
import com.calverel.xiangpai.utils.ToastSingUtil;
import com.lidroid.xutils.util.LogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import permissions.dispatcher.RuntimePermissions;

/**
 * Question views are held in Views and addressed by the integer stored under R.id.temp_index on
 * each clickable view; every branch below looks up its row with Views.get(INDEX_CODE), so that tag
 * must be a valid position in Views or the lookup throws.
 */
@RuntimePermissions
public class TemplateModuleActivity2 extends AliBaseActivity implements BaseActivity {

    private Map<Integer, String> oneTmap = new HashMap<>(); // 存储照片索引 单图
    private Map<Integer, Map<Integer, String>> threeTmap = new HashMap<>(); // 存储照片索引 三图
    /**
     * Static, so the last clicked question index is shared by every instance of this activity and
     * survives a new instance; result handlers read it to know which question a returned photo,
     * audio or video belongs to. Each branch sets it before starting another screen for that
     * reason.
     */
    private static int INDEX_CODE = 8; // 请求索引 用作标记 根据不同索引来处理不同View
    /**
     * Set to 31, 32 or 33 by the three-photo slots so a later result can tell which of the three
     * images was tapped; the one-photo path never sets it, so it keeps whatever value it last had.
     */
    private static int SANTU_INDEX = 0;
    /**
     * Static like INDEX_CODE: it records the type of the last clicked question so code run after
     * showPicWindow() returns can route the image to the one-photo or three-photo map.
     */
    private static String TYPE = "";
    private AudioMp3RecoderService3 audioMp3RecordService;
    private Context mContext;
    private String oid;
    private String nam;
    private ImageView mIvPlayer; // 播放 图标
    private TextView mTvPlayer; // 播放文字

    private int id;
    /*-- 题目视图 --*/
    private ArrayList<View> Views = new ArrayList<>();

    /*-- 题目点击事件 --*/
    class OnclickLisener implements View.OnClickListener {

        /**
         * One listener serves every question row. The type tag picks the branch and the view id
         * picks the control inside that row; a type not listed falls to default and does nothing.
         */
        @Override
        public void onClick(View view) {
            // Both tags must be present on every view this listener is attached to: a missing
            // temp_type throws on toString() and a missing temp_index throws when the null is
            // unboxed to int.
            String typeNumber = view.getTag(R.id.temp_type).toString(); // 题目类型
            int index = (int) view.getTag(R.id.temp_index);  // 获取不同题目的 标记 索引
            // TYPE is written before the switch, so even types with no branch, or clicks that
            // start nothing, replace the previous value.
            TYPE = typeNumber;
            System.out.println("qqqqttt==" + TYPE);
            switch (typeNumber) {
                case "bt":  // 标题
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView hideText_bt = (TextView) Views.get(INDEX_CODE).findViewById(R.id.bt_hide);
                    LinearLayout ll_bt = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.ll_bt);
                    if (ll_bt.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, ll_bt).collapse();
                        hideText_bt.setText("展开题目");

                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, ll_bt).expand();
                        hideText_bt.setText("收起题目");
                    }
                    break;
                case "1t":  // 单图
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    switch (view.getId()) {
                        case R.id.yitu_hide:
                            TextView yitu_open = (TextView) Views.get(INDEX_CODE).findViewById(R.id.yitu_open);
                            RelativeLayout yitu_ll1 = (RelativeLayout) Views.get(INDEX_CODE).findViewById(R.id.yitu_ll);
                            if (yitu_ll1.getVisibility() == View.VISIBLE) {
                                // 收起
                                new ListViewAnimationUtil(mContext, yitu_ll1).collapse();
                                yitu_open.setVisibility(View.VISIBLE);
                            }

                            break;
                        case R.id.yitu_img:
                            // An empty slot opens the picker; a slot that already holds a path
                            // opens the viewer instead, with request code 100.
                            if (!oneTmap.containsKey(INDEX_CODE)) {
                                showPicWindow();
                            } else {
                                String imgPath = oneTmap.get(INDEX_CODE);
                                Intent intent2 = new Intent(mContext, OneThreePhotoViewActivity.class);
                                intent2.putExtra("path", imgPath);
                                startActivityForResult(intent2, 100);
                            }

                            break;
                        case R.id.yitu_open:
                            TextView yitu_open1 = (TextView) Views.get(INDEX_CODE).findViewById(R.id.yitu_open);
                            RelativeLayout yitu_ll = (RelativeLayout) Views.get(INDEX_CODE).findViewById(R.id.yitu_ll);
                            if (yitu_ll.getVisibility() == View.GONE) {
                                // 展开
                                yitu_ll.setVisibility(View.VISIBLE);
                                yitu_open1.setVisibility(View.GONE);
                            }
                            break;
                    }

                    break;
                case "3t":  // 三图
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);

                    switch (view.getId()) {
                        case R.id.st_hide:
                            LinearLayout st_ll1 = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.st_ll);
                            TextView st_hide1 = (TextView) Views.get(INDEX_CODE).findViewById(R.id.st_hide);
                            if (st_ll1.getVisibility() == View.VISIBLE) {
                                // 收起
                                new ListViewAnimationUtil(mContext, st_ll1).collapse();
                                st_hide1.setText("展开题目");

                            } else {
                                // 展开
                                new ListViewAnimationUtil(mContext, st_ll1).expand();
                                st_hide1.setText("收起题目");
                            }
                            break;
                        case R.id.st_img1:
                            SANTU_INDEX = 31;
                            ImageView item = (ImageView) view;
                            // The three-photo map for this question has to exist before any slot
                            // is tapped; threeTmap.get returns null for a question never put in
                            // it, and map.get(1) would then throw. Keys 1 to 3 match the slots, so
                            // st_img1 reads key 1.
                            Map<Integer, String> map = threeTmap.get(INDEX_CODE);
                            // TextUtils.isEmpty treats both a missing key (null) and an empty path
                            // as an empty slot.
                            if (TextUtils.isEmpty(map.get(1))) {
                                System.out.println("qqqqttyy=3t1=" + TYPE);
                                showPicWindow();
                            } else {

                                // 跳转到 图片查看界面
                                String imgPath = map.get(1);
                                Intent intent = new Intent(mContext, OneThreePhotoViewActivity.class);
                                intent.putExtra("path", imgPath);
                                startActivityForResult(intent, 100);
                            }
                            break;
                        case R.id.st_img2:
                            SANTU_INDEX = 32;
                            ImageView item2 = (ImageView) view;
                            Map<Integer, String> map2 = threeTmap.get(INDEX_CODE);
                            if (TextUtils.isEmpty(map2.get(2))) {
                                showPicWindow();
                            } else {
                                // 跳转到 图片查看界面
                                String imgPath = map2.get(2);
                                Intent intent2 = new Intent(mContext, OneThreePhotoViewActivity.class);
                                intent2.putExtra("path", imgPath);
                                startActivityForResult(intent2, 100);
                            }
                            break;
                        case R.id.st_img3:
                            SANTU_INDEX = 33;
                            ImageView item3 = (ImageView) view;
                            Map<Integer, String> map3 = threeTmap.get(INDEX_CODE);
                            if (TextUtils.isEmpty(map3.get(3))) {
                                showPicWindow();
                            } else {
                                // 跳转到 图片查看界面
                                String imgPath = map3.get(3);
                                Intent intent3 = new Intent(mContext, OneThreePhotoViewActivity.class);
                                intent3.putExtra("path", imgPath);
                                startActivityForResult(intent3, 100);
                            }
                            break;
                    }

                    break;
                case "nt":  // 多图
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    GridView dt_gridview = (GridView) Views.get(INDEX_CODE).findViewById(R.id.dt_gridview);
                    TextView dt_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.dt_hide);
                    if (dt_gridview.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, dt_gridview).collapse();
                        dt_hide.setText("展开题目");

                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, dt_gridview).expand();
                        dt_hide.setText("收起题目");
                    }
                    break;
                case "dx":  // 单选
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView dx_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.dx_hide);
                    LinearLayout rg_ll_qss = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.rg_ll_qss);
                    if (rg_ll_qss.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, rg_ll_qss).collapse();
                        dx_hide.setText("展开题目");
                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, rg_ll_qss).expand();
                        dx_hide.setText("收起题目");
                    }

                    break;
                case "ux":  // 多选
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView ux_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.ux_hide);
                    LinearLayout cb_ll = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.cb_ll_qss);
                    if (cb_ll.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, cb_ll).collapse();
                        ux_hide.setText("展开题目");

                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, cb_ll).expand();
                        ux_hide.setText("收起题目");

                    }

                    break;
                case "tk":  //  题库
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView tk_hide_ = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tk_hide);
                    LinearLayout ll_qss = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.ll_qss);
                    if (ll_qss.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, ll_qss).collapse();
                        tk_hide_.setText("展开题目");
                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, ll_qss).expand();

                        tk_hide_.setText("收起题目");
                    }

                    break;
                case "wzd":
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    break;
                case "tx":  // 提示
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);

                    TextView tips_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tips_hide);
                    LinearLayout ll_tips = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.ll_tips);
                    if (ll_tips.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, ll_tips).collapse();
                        tips_hide.setText("展开题目");

                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, ll_tips).expand();
                        tips_hide.setText("收起题目");
                    }


                    break;
                case "bc":  // 补充
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView bc_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.bc_hide);
                    LinearLayout ll_bc = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.ll_bc);
                    if (ll_bc.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, ll_bc).collapse();
                        bc_hide.setText("展开题目");
                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, ll_bc).expand();
                        bc_hide.setText("收起题目");

                    }
                    break;
                case "sm":  // 说明
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView sm_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.sm_hide);
                    LinearLayout ll_sms = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.ll_sms);
                    if (ll_sms.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, ll_sms).collapse();
                        sm_hide.setText("展开说明");
                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, ll_sms).expand();
                        sm_hide.setText("收起说明");

                    }
                    break;
                case "ly": // 语音录入

                    INDEX_CODE = (int) view.getTag(R.id.temp_index); // 获取不同题目的 标记 索引
                    switch (view.getId()) {
                        case R.id.iv_record: // 调起录音界面
                            // The permissions dispatcher wraps startAudio so recording begins only
                            // once the runtime permission check passes; calling startAudio
                            // directly would skip that check.
                            TemplateModuleActivity2PermissionsDispatcher.startAudioWithPermissionCheck(TemplateModuleActivity2.this);
                            break;
                        case R.id.iv_addAudio: // 调起本地音频界面
                            Intent intent = new Intent(TemplateModuleActivity2.this, SelectMediaFliesActivity.class);
                            // Request code 5 marks a local audio file picked for the question at
                            // INDEX_CODE.
                            startActivityForResult(intent, 5);
                            break;
                        case R.id.iv_player: //  播放控制

                            TextView mTvPlayerTime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                            // Playing is refused while the floating video recorder runs, then
                            // while audio is recording; only with both idle does the player
                            // toggle.
                            if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                                if (!audioMp3RecordService.isRecord()) {

                                    // The player is a single shared instance, so only one clip
                                    // plays at a time and its tag tells which question started it.
                                    if (!MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                                        String audioName = mTvPlayerTime.getText().toString();
                                        // The audio file name is taken from the row's text; an
                                        // empty name means nothing was recorded or added yet, so
                                        // the user gets a prompt instead.
                                        if (!TextUtils.isEmpty(audioName)) {


                                            // 播放录音模块
                                            mIvPlayer = (ImageView) Views.get(INDEX_CODE).findViewById(R.id.iv_player);
                                            mTvPlayer = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_player);
                                            TextView mTvPlayerTime11 = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_playerTime);
                                            LogUtils.e("audio player :" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPaiMedia/" + audioName);
                                            // The file is looked up by name under the public
                                            // Pictures directory in XiangPaiMedia, so a recording
                                            // saved anywhere else is not found here.
                                            MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).initCountDownPlayer(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPaiMedia/" + audioName, mHandler, null, mTvPlayerTime11);
                                            // 绑定状态
                                            MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).setTag(index);
                                            mTvPlayer.setVisibility(View.GONE);
                                            mIvPlayer.setBackgroundResource(R.drawable.img_stop_player);
                                        } else {
                                            Toast.makeText(TemplateModuleActivity2.this, "请录音或添加音频", Toast.LENGTH_SHORT).show();
                                        }
                                    } else { // 播放状态中
                                        // 如果tag相同 可以关闭
                                        if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).getTag() == index) {
                                            // 停止播放模块
                                            mIvPlayer = (ImageView) Views.get(INDEX_CODE).findViewById(R.id.iv_player);
                                            mTvPlayer = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_player);
                                            TextView mTvPlayerTime11 = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_playerTime);
                                            MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).releasePlayer();
                                            mTvPlayerTime11.setVisibility(View.GONE);
                                            mTvPlayer.setText("播放");
                                            mTvPlayer.setVisibility(View.VISIBLE);
                                            mIvPlayer.setBackgroundResource(R.drawable.img_player);
                                        }

                                    }
                                } else { // 录音中
                                    // This branch is only reached when isRecord() was true, so the
                                    // first message is always the one shown and the other two
                                    // messages cannot appear here.
                                    if (audioMp3RecordService.isRecord()) {
                                        Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                                    } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                                        Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else { // 录制视频
                                Toast.makeText(TemplateModuleActivity2.this, "正在录制视频，请结束后再做操作", Toast.LENGTH_SHORT).show();
                            }
                            break;

                    }
                    break;
                case "sp": // 视频录入
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    // Video capture needs the audio recorder and the shared player both idle;
                    // otherwise the else branch tells the user which one is busy.
                    if (!audioMp3RecordService.isRecord()
                            && !MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                            // A missing entry and a false entry for this oid both count as no
                            // cached video, so capture is started through the permission check;
                            // only a true entry goes to the video list.
                            if (!Bimp.isVideoCache.containsKey(oid) || !Bimp.isVideoCache.get(oid)) {
                                TemplateModuleActivity2PermissionsDispatcher.videoCallWithPermissionCheck(TemplateModuleActivity2.this);
                            } else {
                                // The floating recorder was already checked as not running on the
                                // enclosing branch, so this always takes the first path unless the
                                // state changes between the two calls.
                                if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                                    Intent mIntent = new Intent(TemplateModuleActivity2.this, SelectVideosActivity.class);
                                    mIntent.putExtra("oid", oid);
                                    mIntent.putExtra("nam", nam);
                                    mIntent.putExtra("id", index);
                                    // "postion" is the key as written; the receiving screen must
                                    // read the same spelling or it gets no value.
                                    mIntent.putExtra("postion", id);
                                    mIntent.putExtra("isModule", true);
                                    // Request code 10 marks the return from the video list for the
                                    // question at INDEX_CODE.
                                    startActivityForResult(mIntent, 10);
                                } else {
                                    ToastSingUtil.showToast(TemplateModuleActivity2.this, "正在录制视频，请结束后再操作");
                                }
                            }
                        } else {
                            LogUtils.e(" id =" + id + "--- index =" + index);
                            LogUtils.e(" Fid =" + FloatWindowControllor.getInstance().getId() + "--- Findex =" + FloatWindowControllor.getInstance().getIndex());
                            // While the floating recorder runs, a tap on the same question (same
                            // id and index) reopens it full screen, and any other question is
                            // refused, so only one video recording is active at a time.
                            if (FloatWindowControllor.getInstance().getId() == id &&
                                    FloatWindowControllor.getInstance().getIndex() == index) {  // 判断位置索引是否相同

                                // The full window is restored only when this template screen
                                // started the recording; a recording with the same id and index
                                // but started elsewhere is left as it is and no message is shown.
                                if (FloatWindowControllor.getInstance().getIsModule()) { // 是否是本页面打开的
                                    FloatWindowControllor.getInstance().goFullWindow();
                                }
                            } else {
                                ToastSingUtil.showToast(TemplateModuleActivity2.this, "正在录制视频，请结束后再操作");
                            }
                        }
                    } else {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
