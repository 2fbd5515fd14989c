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
import com.calverel.xiangpai.service.AudioMp3RecoderService2;
import com.calverel.xiangpai.service.FloatWindowControllor;
import com.calverel.xiangpai.soundrecord.CallReceiver;
import com.calverel.xiangpai.soundrecord.MediaPlayerUtil;
import com.calverel.xiangpai.utils.ListViewAnimationUtil;
import com.calverel.xiangpai.utils.ToastSingUtil;
import com.lidroid.xutils.util.LogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import permissions.dispatcher.RuntimePermissions;

/**
 * Annotated for PermissionsDispatcher, which generates
 * TemplateModuleActivityPermissionsDispatcher; the startAudio and videoCall calls below go through
 * it so the runtime permission prompt runs before the guarded method.
 */
@RuntimePermissions
public class TemplateModuleActivity extends AliBaseActivity implements BaseActivity,CallReceiver.CallReceiverListener {

	private Context mContext;
	private AudioMp3RecoderService2 audioMp3RecordService;

	private ImageView mIvPlayer;
	private TextView mTvPlayer;
	private String nam;
	private String oid;
	private int id;
    /**
     * Static, so the last clicked tag type is shared by every instance of this activity and
     * outlives it; it is overwritten on every click before use.
     */
    private static String TYPE = "";
	/**
	 * Holds one inflated view per question. The temp_index tag of a clicked view is used directly
	 * as an index here, so the tag and the list position must agree or the lookups hit the wrong
	 * question or throw IndexOutOfBoundsException.
	 */
	private ArrayList<View> Views = new ArrayList<View>();
	/**
	 * Keyed by question index; a key present means a picture is already chosen for that
	 * one-picture question.
	 */
	private Map<Integer, String> oneTmap = new HashMap<Integer, String>(); // 一图题
	/**
	 * Outer key is the question index, inner keys are 1, 2 and 3 for the three picture slots. The
	 * click handler calls get on the outer map without a null check, so every three-picture
	 * question must have an inner map before its images can be clicked.
	 */
	private Map<Integer, Map<Integer, String>> threeTmap = new HashMap<Integer, Map<Integer, String>>(); // 三图题
	/**
	 * Static and set by every click, so it tells result handlers which question started the picker
	 * or viewer. Another click before the result comes back changes it.
	 */
	private static int INDEX_CODE = 8;
	/**
	 * Set to 31, 32 or 33 for the first, second or third slot of a three-picture question so the
	 * returning picture can be stored in the right slot; it is left as is on other clicks.
	 */
	private static int SANTU_INDEX;

    /**
     * One shared listener for all question views. Each clickable view needs a temp_type tag (read
     * with toString, so a missing tag throws NullPointerException) and an Integer temp_index tag
     * (unboxed by the cast, so a missing one throws as well).
     */
    class OnclickLisener implements View.OnClickListener{


        @Override
        public void onClick(View v) {
            // Read before the switch and kept in the static TYPE, so later callbacks can still see
            // which kind of question was clicked last.
            TYPE = v.getTag(R.id.temp_type).toString();
            int type = (int) v.getTag(R.id.temp_index);
            System.out.println("qqqqttt==" + TYPE);
            switch (TYPE){
                case "bt":// 标题
                    // Every branch stores the index first, so the showPicWindow, permission and
                    // activity result callbacks that follow act on the same question.
                    INDEX_CODE = type;
                    TextView bt_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.bt_hide);
                    LinearLayout bt_ll = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.ll_bt);
                    // The same toggle pattern runs for every collapsible section: a visible
                    // section collapses and its label offers to expand, anything else expands.
                    if (bt_ll.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, bt_ll).collapse();
                        bt_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, bt_ll).expand();
                        bt_hide.setText("收起题目");
                    }
                    break;
                case "1t": // 一图
                    INDEX_CODE = type;
                    switch (v.getId()) {
                        case R.id.yitu_img: // 一图题的图片：未选图时弹出选图窗口，否则查看大图
                            // With no entry the picker opens; with one the existing picture opens
                            // full screen. Request code 100 is shared by the one-picture and
                            // three-picture viewers.
                            if (!oneTmap.containsKey(INDEX_CODE)) {
                                showPicWindow();
                            } else {
                                String path = oneTmap.get(INDEX_CODE);
                                Intent intent = new Intent(mContext,
                                        OneThreePhotoViewActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, 100);
                            }

                            break;


                        case R.id.yitu_open: // 下翻键，展开输入框
                            TextView openView = (TextView) Views.get(INDEX_CODE)
                                    .findViewById(R.id.yitu_open);
                            RelativeLayout rl = (RelativeLayout) Views.get(INDEX_CODE)
                                    .findViewById(R.id.yitu_ll);
                            // Only opens the input when it is fully GONE. The hide branch below
                            // just collapses and shows the open button again, so this relies on
                            // collapse leaving the view GONE for the next open to work.
                            if (rl.getVisibility() == View.GONE) {
                                rl.setVisibility(View.VISIBLE);
                                openView.setVisibility(View.GONE);
                            }
                            break;
                        case R.id.yitu_hide: // 上翻键，收齐输入框
                            TextView openView1 = (TextView) Views.get(INDEX_CODE)
                                    .findViewById(R.id.yitu_open);
                            RelativeLayout rl2 = (RelativeLayout) Views.get(INDEX_CODE)
                                    .findViewById(R.id.yitu_ll);
                            if (rl2.getVisibility() == View.VISIBLE) {
                                new ListViewAnimationUtil(mContext, rl2).collapse();
                                openView1.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    break;
                case "3t": // 三图
                    INDEX_CODE = type;
                    switch (v.getId()) { // 点击三图的图片加号
                        case R.id.st_img1:

                            SANTU_INDEX = 31;

                            ImageView v2 = (ImageView) v;

                            // An empty or missing entry for slot 1 opens the picker, otherwise the
                            // stored path is shown. Slots 2 and 3 below work the same with keys 2
                            // and 3.
                            if (TextUtils.isEmpty(threeTmap.get(INDEX_CODE).get(1))) {
                                System.out.println("qqqqttyy=3t1=" + TYPE);
                                showPicWindow();
                            } else {
                                String path = threeTmap.get(INDEX_CODE).get(1);
                                Intent intent = new Intent(mContext,
                                        OneThreePhotoViewActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, 100);
                            }
                            break;
                        case R.id.st_img2:

                            SANTU_INDEX = 32;

                            ImageView v1 = (ImageView) v;

                            if (TextUtils.isEmpty(threeTmap.get(INDEX_CODE).get(2))) {

                                showPicWindow();
                            } else {
                                String path = threeTmap.get(INDEX_CODE).get(2);
                                Intent intent = new Intent(mContext,
                                        OneThreePhotoViewActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, 100);
                            }
                            break;
                        case R.id.st_img3:

                            SANTU_INDEX = 33;
                            ImageView v3 = (ImageView) v;
                            if ( TextUtils.isEmpty(threeTmap.get(INDEX_CODE).get(3))) {
                                showPicWindow();
                            } else {
                                String path = threeTmap.get(INDEX_CODE).get(3);
                                Intent intent = new Intent(mContext,
                                        OneThreePhotoViewActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, 100);
                            }
                            break;
                        case R.id.st_hide: // 展开收齐文本输入框
                            LinearLayout ll = (LinearLayout) Views.get(INDEX_CODE)
                                    .findViewById(R.id.st_ll);
                            TextView tv = (TextView) Views.get(INDEX_CODE)
                                    .findViewById(R.id.st_hide);
                            if (ll.getVisibility() == View.VISIBLE) {
                                new ListViewAnimationUtil(mContext, ll).collapse();
                                tv.setText("展开题目");
                            } else {
                                new ListViewAnimationUtil(mContext, ll).expand();
                                tv.setText("收起题目");
                            }
                            break;
                    }
                    break;
                case "nt":
                    INDEX_CODE = type;
                    GridView gridView = (GridView) Views.get(INDEX_CODE)
                            .findViewById(R.id.dt_gridview);
                    TextView dt_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.dt_hide);
                    if (gridView.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, gridView).collapse();
                        dt_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, gridView).expand();
                        dt_hide.setText("收起题目");
                    }
                    break;
                case "dx": // 单选题
                    INDEX_CODE = type;
                    TextView dx_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.dx_hide);
                    LinearLayout rg_ll_qss = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.rg_ll_qss);
                    if (rg_ll_qss.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, rg_ll_qss).collapse();
                        dx_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, rg_ll_qss).expand();
                        dx_hide.setText("收起题目");
                    }
                    break;
                case "ux": // 多选题
                    INDEX_CODE = type;
                    TextView ux_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.ux_hide);
                    LinearLayout cb_ll_qss = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.cb_ll_qss);
                    if (cb_ll_qss.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, cb_ll_qss).collapse();
                        ux_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, cb_ll_qss).expand();
                        ux_hide.setText("收起题目");
                    }
                    break;
                case "tk": // 填空题
                    INDEX_CODE = type;
                    TextView tk_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.tk_hide);
                    LinearLayout ll_qss = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.ll_qss);
                    if (ll_qss.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, ll_qss).collapse();
                        tk_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, ll_qss).expand();
                        tk_hide.setText("收起题目");
                    }
                    break;
                // Only the index is recorded; this type has no toggle of its own.
                case "wzd":
                    INDEX_CODE = type;
                    break;
                case "tx": // 查看提示
                    INDEX_CODE = type;
                    TextView tips_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.tips_hide);
                    LinearLayout ll_tips = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.ll_tips);
                    if (ll_tips.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, ll_tips).collapse();
                        tips_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, ll_tips).expand();
                        tips_hide.setText("收起题目");
                    }
                    break;
                case "bc":
                    INDEX_CODE = type;
                    TextView bc_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.bc_hide);
                    LinearLayout ll_bc = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.ll_bc);
                    if (ll_bc.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, ll_bc).collapse();
                        bc_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, ll_bc).expand();
                        bc_hide.setText("收起题目");
                    }
                    break;
                case "sm": // 详细说明
                    INDEX_CODE = type;
                    TextView sm_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.sm_hide);
                    LinearLayout ll_sms = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.ll_sms);
                    if (ll_sms.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, ll_sms).collapse();
                        sm_hide.setText("展开说明");
                    } else {
                        new ListViewAnimationUtil(mContext, ll_sms).expand();
                        sm_hide.setText("收起说明");
                    }
                    break;
                case "ly": // 录音


                    INDEX_CODE = type;
                    switch (v.getId()) {
                        case R.id.iv_record:
                            // Recording starts only after the generated dispatcher has checked the
                            // audio permission.
                            TemplateModuleActivityPermissionsDispatcher.startAudioWithPermissionCheck(TemplateModuleActivity.this);
                            break;

                        case R.id.iv_player:

                            TextView tvAudioName = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                            // Playback is blocked while the floating video recorder service is
                            // running. The inner checks then decide between start, stop and toast.
                            if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                                if (!audioMp3RecordService.isRecord()) {
                                    // Not playing, so a tap starts playback of the file named in
                                    // this question's label. The file is looked up under
                                    // Pictures/XiangPaiMedia.
                                    if (!(MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying)) {
                                        String fileName = tvAudioName.getText()
                                                .toString();
                                        // An empty label means no audio yet, so the user gets a
                                        // prompt instead.
                                        if (!TextUtils.isEmpty(fileName)) {
                                            mIvPlayer = (ImageView) Views.get(INDEX_CODE).findViewById(R.id.iv_player);
                                            mTvPlayer = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_player);
                                            TextView currentSecView = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_playerTime);

                                            LogUtils.e("audio player :" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                                    + "/XiangPaiMedia/" + fileName);

                                            MediaPlayerUtil.getInstance(TemplateModuleActivity.this).initCountDownPlayer(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                                    + "/XiangPaiMedia/" + fileName, mHandler, null, currentSecView);

                                            // Tags the player with the question index, so a later
                                            // tap can tell whether the running playback belongs to
                                            // this question.
                                            MediaPlayerUtil.getInstance(TemplateModuleActivity.this).setTag(type);

                                            mTvPlayer.setVisibility(View.GONE);
                                            mIvPlayer.setBackgroundResource(R.drawable.img_stop_player);
                                        } else {
                                            Toast.makeText(TemplateModuleActivity.this, "请录音或添加音频", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Something is playing. Only the question that owns the
                                        // playback may stop it; taps from other questions do
                                        // nothing.
                                        if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).getTag() == type) {
                                            mIvPlayer = (ImageView) Views.get(INDEX_CODE).findViewById(R.id.iv_player);
                                            mTvPlayer = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_player);
                                            TextView currentSecView = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_playerTime);

                                            MediaPlayerUtil.getInstance(TemplateModuleActivity.this).releasePlayer();
                                            currentSecView.setVisibility(View.GONE);
                                            mTvPlayer.setText("播放");
                                            mTvPlayer.setVisibility(View.VISIBLE);
                                            mIvPlayer.setBackgroundResource(R.drawable.img_player);
                                        }
                                    }
                                } else {
                                    // Reached only when the recorder is active, so the first check
                                    // always holds here and the other two toasts cannot show from
                                    // this branch.
                                    if (audioMp3RecordService.isRecord()) {
                                        Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                                    } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying) {
                                        Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            } else {
                                Toast.makeText(TemplateModuleActivity.this, "正在录制视频，请结束后再做操作", Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.iv_addAudio:
                            Intent intent = new Intent(TemplateModuleActivity.this, SelectMediaFliesActivity.class);
                            // Request code 5 is for picking an existing audio file for the
                            // question at INDEX_CODE.
                            startActivityForResult(intent, 5);
                            break;
                    }
                    break;
                case "sp": // 录制视频
                    INDEX_CODE = type;
                    // Video is allowed only while no audio is recording or playing; the else-if
                    // chain below picks the toast for whichever one blocks it.
                    if (!audioMp3RecordService.isRecord()
                            && !(MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying)) {

                                if (!FloatWindowControllor.getInstance().isServiceRuning()) {


                                    // A true cache flag for this order id means videos already
                                    // exist, so the picker opens instead of the camera. A missing
                                    // key counts as false.
                                    if (Bimp.isVideoCache.containsKey(oid) && Bimp.isVideoCache.get(oid)) {

                                        // This check repeats the one above and always passes here,
                                        // so the toast below cannot show from this branch.
                                        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                                            Intent cIntent = new Intent(TemplateModuleActivity.this, SelectVideosActivity.class);
                                            cIntent.putExtra("oid", oid);
                                            cIntent.putExtra("nam", nam);
                                            // Passes the question index as "id" and the activity's
                                            // own id as "postion"; these spellings are the extra
                                            // keys the receiving activity reads.
                                            cIntent.putExtra("id", type);
                                            cIntent.putExtra("postion", id);
                                            cIntent.putExtra("isModule", true);
                                            // Request code 10 marks results from the video picker.
                                            startActivityForResult(cIntent, 10);
                                        } else {
                                            ToastSingUtil.showToast(TemplateModuleActivity.this, "正在录制视频，请结束后再操作");
                                        }

                                    } else {
                                        TemplateModuleActivityPermissionsDispatcher.videoCallWithPermissionCheck(TemplateModuleActivity.this);
                                    }

                                } else { // 在录制里面
                                    LogUtils.e(" id =" + id + "--- index =" + type);
                                    LogUtils.e(" Fid =" + FloatWindowControllor.getInstance().getId() + "--- Findex =" + FloatWindowControllor.getInstance().getIndex());
                                    // A recording is already running. Only the same item and
                                    // question may reopen its floating window full screen, and
                                    // only if that recording was started from a module.
                                    if (FloatWindowControllor.getInstance().getId() == id && FloatWindowControllor.getInstance().getIndex() == type) {
                                        if (FloatWindowControllor.getInstance().getIsModule()) {
                                            FloatWindowControllor.getInstance().goFullWindow();
                                        }
                                    } else {
                                        ToastSingUtil.showToast(TemplateModuleActivity.this, "正在录制视频，请结束后再操作");
                                    }
                                }

                    } else if (audioMp3RecordService.isRecord()) {
                        Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                    } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying) {
                        Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

}
