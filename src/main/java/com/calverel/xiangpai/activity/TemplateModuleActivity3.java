/*
 * Shows one stored task as a list of question units and lets the user add or view photos for each
 * photo unit. The task id and display strings come from the launching intent; the task is loaded
 * from ObjectBox, and its unit JSON is parsed with Gson into UnitBean entries. Entries with an
 * empty bind list are wrapped as MultiUnitItems and given to UnitsAdapter. Clicks on a photo slot
 * either open a popup to take or pick photos, or open the gallery for an existing photo, each
 * after a permission check. Photo counts per unit are read from the shared Bimp.ntMapList, indexed
 * by the unit index the adapter reports.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.SelectPicPopupWindow;
import com.calverel.xiangpai.adapter.UnitsAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.MultiUnitItem;
import com.calverel.xiangpai.bean.UnitBean;
import com.calverel.xiangpai.db.objectbox.ObjectBox;
import com.calverel.xiangpai.db.objectbox.TaskInfo;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.mycamera.BurstCameraActivity;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.ListViewAnimationUtil;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class TemplateModuleActivity3 extends AliBaseActivity implements BaseActivity {

    private Context mContext;

    /**
     * Request codes that tell apart the camera, gallery-view and album-pick results returned to
     * this activity.
     */
    private static final int IMG_CAMERA_CODE = 1;
    private static final int VIEW_IMAGE_CODE = 100;
    private static final int IMG_PICK_CODE = 2;//选择照片

    
    @BindView(R.id.ll_view1)
    LinearLayout llView1;
    @BindView(R.id.psmtz_back)
    RelativeLayout psmtz_back;
    @BindView(R.id.module_bt)
    TextView module_bt;
    @BindView(R.id.tv_nam)
    TextView tv_nam;
    @BindView(R.id.view111)
    RelativeLayout view111;
    @BindView(R.id.view222)
    View view222;

    @BindView(R.id.psmtz_save)
    TextView psmtz_save;
    @BindView(R.id.psmtz_tasksubmit)
    TextView psmtz_tasksubmit;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.rv_module)
    RecyclerView rv_module;
    @BindView(R.id.ll_module)
    LinearLayout ll_module;

    private UnitsAdapter unitsAdapter;
    private Box<TaskInfo> taskBox;
    private TaskInfo taskInfo;
    /**
     * Task's linked id turned into a string; it is passed on to both the album and the camera
     * screens.
     */
    private String oid;
    private String btime;
    private String endtime;
    private String storename;
    /**
     * Intent strings kept only so they can be forwarded to the album and camera screens.
     */
    private String watermark;
    /**
     * Kept in a field so the click listener created together with it can dismiss it.
     */
    private SelectPicPopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_module3);
        // Binding must come before initView and initData, since both use the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_module.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        //获取数据
        long taskId = getIntent().getLongExtra("taskid", -1);
        // The task id is read with a default of -1 when the extra is missing.
        btime = getIntent().getStringExtra("btime");
        endtime = getIntent().getStringExtra("endtime");
        storename = getIntent().getStringExtra("storename");
        watermark = getIntent().getStringExtra("watermark");

        taskBox = ObjectBox.get().boxFor(TaskInfo.class);
        // The rest of initData reads from this task directly, so a task id with no stored task
        // fails here.
        taskInfo = taskBox.get(taskId);
        String unit = taskInfo.getUnit();
        oid = String.valueOf(taskInfo.getOid().getTargetId());
        //解析数据单位信息
        Gson gson = new Gson();
        // The unit JSON is parsed into UnitBean; its dom list drives the whole screen.
        UnitBean mtab = gson.fromJson(unit, UnitBean.class);
        mtab.getBt();

        List<UnitBean.DomBean> dom = mtab.getDom();

        List<MultiUnitItem> unitItems = new ArrayList<>();
        List<MultiUnitItem> pid = new ArrayList<>();

        ArrayMap<Integer, List<Integer>> integerMap = new ArrayMap<>();

        // Each dom entry becomes one item whose view type comes from its name, but only entries
        // with an empty bind list are shown.
        for (int i = 0; i < dom.size(); i++) {
            UnitBean.DomBean domBean = dom.get(i);
            int multiUnitType = getMultiUnitType(domBean.getName());
            MultiUnitItem multiUnitItem = new MultiUnitItem(multiUnitType);
            // The id is the entry's index in the full dom list, not in the shown list. Example:
            // with three entries where only the middle one has binds, the shown items have ids 0
            // and 2.
            multiUnitItem.setId(i);
            multiUnitItem.setDom(domBean);
            unitItems.add(multiUnitItem);
            if (domBean.getBind().size() == 0) {
                pid.add(multiUnitItem);
            }
        }

        unitsAdapter = new UnitsAdapter(pid);
        rv_module.setAdapter(unitsAdapter);
        // Binding the adapter to the RecyclerView is what lets getViewByPosition below find child
        // views by position.
        unitsAdapter.bindToRecyclerView(rv_module);

        unitsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the hide toggle is handled; the content view is looked up by position and
                // may be null if that row is not laid out.
                if (view.getId() == R.id.hide) {
                    ViewGroup content = (ViewGroup) adapter.getViewByPosition(position, R.id.content);

                    TextView textView = (TextView) view;
                    handleHide(content, textView);

                }
            }
        });

        unitsAdapter.setOnCheckedListener(new UnitsAdapter.UnitCallbackListener() {
            @Override
            public void onNtuItemClicked(View parentView, int position, int index, int max) {
                // A position equal to the unit's photo count means the trailing add slot was
                // tapped; smaller positions are existing photos. Example: with 2 photos and max 3,
                // tapping position 2 opens the popup, while at 3 photos and max 3 the toast is
                // shown instead.
                if (position == Bimp.ntMapList.get(index).size()) {
                    if (Bimp.ntMapList.get(index).size() < max) {
                        showPicWindow(index, max);
                    } else {
                        Toast.makeText(TemplateModuleActivity3.this, "已到达最大张数", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    goNtCamera(position, index);
                }
            }

            @Override
            public void onCheckBoxChecked(View parentView, int position, boolean isChecked) {
            }

            @Override
            public void onRadioButtonChecked(View parentView, int position) {
            }
        });
    }

    /**
     * Shows the take/pick popup for one unit; index chooses the unit's photo list and max is its
     * photo limit.
     */
    private void showPicWindow(final int index, final int max) {
        //实例化SelectPicPopupWindow
        View parent = new View(mContext);
        // The listener dismisses the popup first, so the dim is undone before the next screen
        // opens.
        menuWindow = new SelectPicPopupWindow(TemplateModuleActivity3.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.btn_take_photo:
                        startCamera(index, max);
                        break;

                    case R.id.btn_pick_photo:
                        LogUtils.e("max:" + max);
                        // The album gets the unit index and limit so the picked photos can be
                        // matched to the right unit.
                        Intent intent = new Intent(mContext, NtAlbumActivity.class);
                        intent.putExtra("index", index);
                        intent.putExtra("oid", oid);
                        intent.putExtra("max", max);
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        startActivityForResult(intent, IMG_PICK_CODE);
                        break;

                    case R.id.btn_cancel:
                        menuWindow.dismiss();
                        break;

                    default:
                        break;

                }
            }
        });
        //显示窗口
        menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        // Dims the activity to 70% while the popup is open; the dismiss listener below sets it
        // back to full.
        WindowManager.LayoutParams lp = TemplateModuleActivity3.this.getWindow().getAttributes();
        lp.alpha = 0.7f;
        TemplateModuleActivity3.this.getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = TemplateModuleActivity3.this.getWindow().getAttributes();
                lp.alpha = 1f;
                TemplateModuleActivity3.this.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens the gallery for an existing photo at the given position of unit index, after the
     * camera permission check.
     */
    void goNtCamera(int position, int index) {
         // The check method's argument is passed as it stands; when it fails, a dialog offers to
         // open permission settings instead.
         if(VIVOPermissionUtils.Companion.getInstance().checkPermission(2)){
            Intent intent = new Intent(mContext, NtGalleryActivity.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", position);
            intent.putExtra("index", index);
            startActivityForResult(intent, VIEW_IMAGE_CODE);
        } else {
            showRationDialog(R.string.camera_permission_show);
        }
    }


    /**
     * Same permission check as goNtCamera, but leads on to the burst camera.
     */
    void startCamera(int index, int max) {
        if(VIVOPermissionUtils.Companion.getInstance().checkPermission(2)) {
            photo(index, max);
        } else showRationDialog (R.string.camera_permission_show);
    }

    public void photo(int index, int max) {

        // The camera opens only when neither MyApplication.x nor MyApplication.y equals 1;
        // otherwise the toast is shown.
        if (MyApplication.x != 1 && MyApplication.y != 1) {

            int target;
            // The count of photos already taken for this unit is passed as "target", along with
            // max, so the camera screen gets both the current count and the limit.
            target = (Bimp.ntMapList.get(index).size());

            Intent intent = new Intent(TemplateModuleActivity3.this, BurstCameraActivity.class);
            intent.putExtra("target",target);
            intent.putExtra("max", max);
            intent.putExtra("index", index);
            intent.putExtra("watermark", watermark);
            intent.putExtra("storename", storename);
            intent.putExtra("oid", oid);
            //重置VmPolicy为默认策略
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Replaces the process-wide VM policy with one built without any checks, before the
            // camera is started.
            StrictMode.setVmPolicy(builder.build());
            startActivityForResult(intent, IMG_CAMERA_CODE);
        } else Toast.makeText(TemplateModuleActivity3.this, "您还没有定位...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Toggles a unit's content with an animation and flips the label to match; does nothing when
     * the content view was not found.
     */
    private void handleHide(ViewGroup content, TextView textView) {
        if (null != content) {
            if (content.getVisibility() == View.VISIBLE) {
                new ListViewAnimationUtil(mContext, content).collapse();
                textView.setText("展开题目");
            } else {
                new ListViewAnimationUtil(mContext, content).expand();
                textView.setText("收起题目");
            }
        }
    }

    /**
     * Maps a unit name to its view type code, for example "img2" becomes 3; names not listed give
     * 0. Switching on a null name throws NullPointerException.
     */
    private int getMultiUnitType(String type) {
        int multiUnitType = 0;
        switch (type) {
            case "bt":
                multiUnitType = 1;
                break;
            case "img1":
                multiUnitType = 2;
                break;
            case "img2":
                multiUnitType = 3;
                break;
            case "img3":
                multiUnitType = 4;
                break;
            case "dxy":
                multiUnitType = 5;
                break;
            case "dxw":
                multiUnitType = 6;
                break;
            case "uxy":
                multiUnitType = 7;
                break;
            case "uxw":
                multiUnitType = 8;
                break;
            case "tky":
                multiUnitType = 9;
                break;
            case "tkw":
                multiUnitType = 10;
                break;
            case "wzd":
                multiUnitType = 11;
                break;
            case "tx":
                multiUnitType = 12;
                break;
            case "bc":
                multiUnitType = 13;
                break;
            case "tw":
                multiUnitType = 14;
                break;
            case "ly":
                multiUnitType = 15;
                break;
            case "sp":
                multiUnitType = 16;
                break;
        }
        return multiUnitType;
    }
    /**
     * Explains a missing permission; the positive button opens the permission settings page and
     * the negative button only closes the dialog.
     */
    private void showRationDialog(@StringRes int message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckPermissionsUtils.gotoPermissionAct(TemplateModuleActivity3.this);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
