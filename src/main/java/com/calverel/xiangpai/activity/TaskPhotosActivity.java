/*
 * Shows the media kept in three folders under the public Pictures directory in one RecyclerView
 * whose data is swapped by three tabs: XiangPai holds jpg and png photos, XiangPaiMedia holds mp3
 * audio and XiangPaiVideo holds mp4 video. initView wires the adapter and then starts
 * findFileTask, which scans all three folders off the main thread and hands the list for the
 * current tab to the adapter. Outside selection mode, a tap opens the file through a FileProvider
 * URI. The select/cancel toggle turns taps into checks collected in selectList, which delFile
 * deletes on disk before the main thread drops them from the adapter.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.ImageAdapterB;
import com.calverel.xiangpai.adapter.TaskPhotosAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.TaskPhotosBean;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.VideoUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the back button, the select toggle, the select-all label, the
 * three tabs and the delete bar, all routed through onClick by view id.
 */
public class TaskPhotosActivity extends AliBaseActivity implements BaseActivity {


    private Context mContext;
    private RelativeLayout taskphoto_back;
    private GridView photo_item_grid;
    private ImageAdapterB imageAdapter;
    private RecyclerView mRvPhoto;
    private TaskPhotosAdapter mTaskPhotosAdapter;
    /**
     * Each scan replaces this list with a new one rather than filling it, so the adapter keeps
     * showing the old instance until setNewData is called with the new one.
     */
    private List<TaskPhotosBean> photoList;
    private List<TaskPhotosBean> audioList;
    private List<TaskPhotosBean> videoList;
    private List<Map<String, Object>> dataList;
    List<String> listall = new ArrayList<>();
    private TextView mTvPhoto;
    private TextView mTvAudio;
    private ImageView mIvVideo;
    private View mEmptyView;
    private ImageView mIvAudio;
    private ImageView mIvPhoto;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvVideo;
    private LinearLayout mLlPhoto;
    private LinearLayout mLlAudio;
    private LinearLayout mLlVideo;
    private TextView mTvSelectAll;
    private RelativeLayout mRlDel;
    private RelativeLayout mFlDel;
    private LinearLayout mLlBottom;
    /**
     * True when every item of the current type is checked; selectAll reads it to decide between
     * checking all and clearing all.
     */
    private boolean isSelectAll = false;
    /**
     * Null until selectFile first enters selection mode; after that it holds the checked beans
     * from the adapter's current list.
     */
    private List<TaskPhotosBean> selectList;
    /**
     * Kept so onDestroy can cancel the scan or the deletion if the activity goes away while they
     * run.
     */
    private AsyncTask<Void, Void, Boolean> mFindFileAsyncTask;
    private AsyncTask<Void, Void, Boolean> mDelFileAsyncTask;
    /**
     * Written on the worker thread by delFile, then read and emptied on the main thread in
     * onPostExecute; AsyncTask orders those two steps, so no locking is used.
     */
    private final List<TaskPhotosBean> mDeletedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskphotos);
        initView();
        // setListener must follow initView, because it registers listeners on the views that
        // initView looks up.
        setListener();
        initData();

    }


    @Override
    public void initView() {
        photoList = new ArrayList<>();
        audioList = new ArrayList<>();
        videoList = new ArrayList<>();
        MyApplication.getInstance().addActivity(this);
        taskphoto_back = (RelativeLayout) findViewById(R.id.taskphoto_back);
        photo_item_grid = (GridView) findViewById(R.id.photo_item_grid);
        mRvPhoto = (RecyclerView) findViewById(R.id.rv_photo);
        mTvSelectAll = (TextView) findViewById(R.id.tv_selectAll);
        mTvPhoto = (TextView) findViewById(R.id.tv_photo);
        mTvAudio = (TextView) findViewById(R.id.tv_audio);
        mTvVideo = (TextView) findViewById(R.id.tv_video);
        // The photo tab is highlighted at start, matching the photo grid the adapter is created
        // with.
        mTvPhoto.setTextColor(getResources().getColor(R.color.course_select_color));
        mIvVideo = (ImageView) findViewById(R.id.iv_video);
        mIvAudio = (ImageView) findViewById(R.id.iv_audio);
        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
        mIvPhoto.setBackgroundResource(R.drawable.img_photo_select);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mLlPhoto = (LinearLayout) findViewById(R.id.ll_photo);
        mLlAudio = (LinearLayout) findViewById(R.id.ll_audio);
        mLlVideo = (LinearLayout) findViewById(R.id.ll_video);
        mRlDel = (RelativeLayout) findViewById(R.id.rl_dellayout);
        mFlDel = (RelativeLayout) findViewById(R.id.rl_del);
        mContext = this;
        // The adapter starts on the empty photo list; the real lists arrive only when
        // findFileTask, started at the end of this method, finishes and calls setNewData.
        mTaskPhotosAdapter = new TaskPhotosAdapter(photoList);
        // Photos are shown four per row; onClick switches between four columns and one column as
        // the tabs change.
        mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRvPhoto.setAdapter(mTaskPhotosAdapter);
        // Inflated once and reused as the empty view by every tab and after deletions.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_photos_empty, null);
        mTaskPhotosAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getState is true while selection mode is on (set in selectFile); a tap then
                // toggles the item's check instead of opening it.
                if (mTaskPhotosAdapter.getState()) {
                    TaskPhotosBean bean = (TaskPhotosBean) adapter.getData().get(position);
                    if (!bean.isChecked()) {
                        bean.setChecked(true);
                        // A bean is added only when it was unchecked and removed when it was
                        // checked, so selectList never holds the same instance twice.
                        selectList.add(bean);
                    } else {
                        bean.setChecked(false);
                        selectList.remove(bean);
                    }
                    // Recounts the selection for the bean's type so the title and the select-all
                    // label follow each tap.
                    checkSelectAll(bean.getFileType());
                    mTaskPhotosAdapter.notifyItemChanged(position);
                } else {
                    TaskPhotosBean taskPhotosBean = (TaskPhotosBean) adapter.getData().get(position);
                    LogUtils.e("path="+taskPhotosBean.getPath());
                    // File types are set by the scans: 0 for photos from getSDALL, 1 for mp3 from
                    // getAudioList and 2 for mp4 from getVideoList. Only the MIME type in the
                    // intent differs between the branches.
                    if (taskPhotosBean.getFileType() == 0) {
                        String url = "file://" + taskPhotosBean.getPath();
                        // FileProvider.getUriForFile throws IllegalArgumentException if no
                        // provider with this authority is declared or the file lies outside its
                        // configured paths, so the authority must stay the package name plus
                        // .fileprovider.
                        Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".fileprovider",new File(taskPhotosBean.getPath()));

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "image/*");
                        // Without this read grant, the receiving viewer cannot open the content
                        // URI.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else if (taskPhotosBean.getFileType() == 1) {
                        String url = "file://" + taskPhotosBean.getPath();
                        Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".fileprovider",new File(taskPhotosBean.getPath()));
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "audio/*");
                        startActivity(intent);
                    } else if (taskPhotosBean.getFileType() == 2) {
                        String url = "file://" + taskPhotosBean.getPath();
                        Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".fileprovider", new File(taskPhotosBean.getPath()));
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "video/*");
                        startActivity(intent);
                    }
                }

            }
        });
        //查询结果
        mFindFileAsyncTask = new findFileTask().execute(null, null, null);
    }

    /**
     * Compares the selection size with the full list of the given type, not with the adapter's
     * data. Example: with 3 of 5 photos checked, the title shows 3 images and the label reads 全选
     * (select all). Checking the other 2 makes 5 == 5, so the label becomes 取消全选 (deselect all)
     * and isSelectAll turns true.
     */
    private void checkSelectAll(int layoutType) {
        if (layoutType == 0) {
            if (selectList.size() == photoList.size()) {
                mTvSelectAll.setText("取消全选");
                mTvTitle.setText("已选择" + selectList.size() + "张图片");
                isSelectAll = true;
            } else {
                mTvSelectAll.setText("全选");
                mTvTitle.setText("已选择" + selectList.size() + "张图片");
                isSelectAll = false;
            }
        } else if (layoutType == 1) {
            if (selectList.size() == audioList.size()) {
                mTvSelectAll.setText("取消全选");
                mTvTitle.setText("已选择" + selectList.size() + "个音频");
                isSelectAll = true;
            } else {
                mTvSelectAll.setText("全选");
                mTvTitle.setText("已选择" + selectList.size() + "个音频");
                isSelectAll = false;
            }
        } else if (layoutType == 2) {
            if (selectList.size() == videoList.size()) {
                mTvSelectAll.setText("取消全选");
                mTvTitle.setText("已选择" + selectList.size() + "个视频");
                isSelectAll = true;
            } else {
                mTvSelectAll.setText("全选");
                mTvTitle.setText("已选择" + selectList.size() + "个视频");
                isSelectAll = false;
            }
        }
    }

    /**
     * A null from listFiles (folder missing or not readable) leaves audioList as it was. Otherwise
     * the entries are sorted newest first, and only plain files whose names end in .mp3, matched
     * case-sensitively, become beans.
     */
    private void getAudioList() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPaiMedia/");
        if (file.listFiles() != null) {
            File[] files = file.listFiles();
            List<File> list = new ArrayList<File>();
            for (File file1 : files) {
                list.add(file1);
            }
            Collections.sort(list, new FileComparator());
            // Built in a local list and assigned at the end, so the field switches to the finished
            // list in one step.
            List<TaskPhotosBean> found = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                File file1 = list.get(i);
                if (file1.isFile() && file1.getName().endsWith(".mp3")) {
                    TaskPhotosBean bean = new TaskPhotosBean();
                    bean.setName(file1.getName());
                    bean.setPath(file1.getPath());
                    // The duration is formatted by secToTime, which treats the value as seconds,
                    // so 75 becomes 01:15.
                    bean.setDuration(secToTime(VideoUtil.getVideoDuration(file1.getPath())));
                    bean.setFileType(1);
                    found.add(bean);
                }
            }
            audioList = found;

        }
    }

    /**
     * Follows the same steps as getAudioList, but with .mp4 files from XiangPaiVideo and file type
     * 2.
     */
    private void getVideoList() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPaiVideo/");
        if (file.listFiles() != null) {
            File[] files = file.listFiles();
            List<File> list = new ArrayList<File>();
            for (File file1 : files) {
                list.add(file1);
            }
            Collections.sort(list, new FileComparator());
            List<TaskPhotosBean> found = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                File file1 = list.get(i);
                if (file1.isFile() && file1.getName().endsWith(".mp4")) {
                    TaskPhotosBean bean = new TaskPhotosBean();
                    bean.setName(file1.getName());
                    bean.setPath(file1.getPath());
                    bean.setDuration(secToTime(VideoUtil.getVideoDuration(file1.getPath())));
                    bean.setFileType(2);
                    found.add(bean);
                }
            }
            videoList = found;

        }


    }

    /**
     * Collects photos from the XiangPai folder, newest first. The suffix test has no dot and is
     * case-sensitive: a.jpg and a.png match, but a.JPG and a.jpeg do not. Photo beans carry only a
     * path and a type, with no name or duration.
     */
    private void getSDALL() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPai/");
        if (file.listFiles() != null) {
            File[] files = file.listFiles();
            List<File> list = new ArrayList<File>();
            for (File file1 : files) {
                list.add(file1);
            }
            Collections.sort(list, new FileComparator());
            List<TaskPhotosBean> found = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                File file1 = list.get(i);
                if (file1.isFile() && (file1.getName().endsWith("jpg") || file1.getName().endsWith("png"))) {
                    TaskPhotosBean bean = new TaskPhotosBean();
                    bean.setPath(file1.getPath());
                    bean.setFileType(0);
                    found.add(bean);
                }
            }
            // photoList is replaced only when the folder could be listed.
            photoList = found;

        }

    }

    /**
     * Takes the text after the last dot, lowercases it and accepts five image extensions. Example:
     * Pic.JPEG gives jpeg, so the result is true. A name without a dot has lastIndexOf -1, so the
     * whole name is tested, and a bare jpg returns true.
     */
    private boolean getImageFile(String fileName) {
        boolean isImageFile = false;
        String FileEnd = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("gif") || FileEnd.equals("png") || FileEnd.equals("jpeg") || FileEnd.equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }


    /**
     * Left empty; loading starts in initView through findFileTask.
     */
    @Override
    public void initData() {


    }


    @Override
    public void setListener() {
        taskphoto_back.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvSelectAll.setOnClickListener(this);
        mLlPhoto.setOnClickListener(this);
        mLlAudio.setOnClickListener(this);
        mLlVideo.setOnClickListener(this);
        mFlDel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taskphoto_back:
                finish();
                break;
            case R.id.tv_cancel:
                //切换选择模式
                selectFile();
                break;
            case R.id.tv_selectAll:
                //全选
                selectAll();
                break;
            // Each tab case first resets all three tabs to the unselected look, then highlights
            // its own tab, sets the layout type and feeds its list to the adapter.
            case R.id.ll_photo:
                hideBackGround();
                mTvPhoto.setTextColor(getResources().getColor(R.color.course_select_color));
                mIvPhoto.setBackgroundResource(R.drawable.img_photo_select);
                mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
                mTaskPhotosAdapter.setLayoutType(0);
                if (mTaskPhotosAdapter != null) {
                    mTaskPhotosAdapter.setNewData(photoList);
                }
                // With no photos, the grid drops to one column before the shared empty view is
                // set.
                if (photoList.size() == 0) {
                    mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 1));
                    mTaskPhotosAdapter.setEmptyView(mEmptyView);
                }
                break;
            case R.id.ll_audio:
                hideBackGround();
                mTvAudio.setTextColor(getResources().getColor(R.color.course_select_color));
                mIvAudio.setBackgroundResource(R.drawable.img_audioicon_select);
                // Audio always uses a single column, so its empty case needs no layout change.
                mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 1));
                mTaskPhotosAdapter.setLayoutType(1);
                if (mTaskPhotosAdapter != null) {
                    mTaskPhotosAdapter.setNewData(audioList);
                }
                if (audioList.size() == 0) {
                    mTaskPhotosAdapter.setEmptyView(mEmptyView);
                }
                break;
            case R.id.ll_video:
                hideBackGround();
                mTvVideo.setTextColor(getResources().getColor(R.color.course_select_color));
                mIvVideo.setBackgroundResource(R.drawable.img_videoicon_select);
                mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
                mTaskPhotosAdapter.setLayoutType(2);
                if (mTaskPhotosAdapter != null) {
                    mTaskPhotosAdapter.setNewData(videoList);
                }
                if (videoList.size() == 0) {
                    mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 1));
                    mTaskPhotosAdapter.setEmptyView(mEmptyView);
                }
                break;
            case R.id.rl_del:
                // Deletion runs only when the selection is non-empty; otherwise a toast asks the
                // user to select files first.
                if (selectList != null && selectList.size() > 0) {
                    mDelFileAsyncTask = new delFile().execute(null, null, null);
                } else {
                    Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the AsyncTask worker thread and only records deleted items; they are removed from the
     * adapter's list and the UI refreshed afterwards, in onPostExecute. A selected file that no longer
     * exists on disk stays in the list, but selectList is still cleared, and the method returns
     * true whenever the selection was non-empty.
     */
    private boolean delFile() {
        boolean isDelete = false;
        if (selectList != null && selectList.size() > 0) {
            List<TaskPhotosBean> data = mTaskPhotosAdapter.getData();
            for (int i = 0; i < selectList.size(); i++) {
                File sdFile = new File(selectList.get(i).getPath());
                if (sdFile.exists()) {
                    // The bean is recorded whatever delete returns, so it leaves the adapter even
                    // if removal on disk did not succeed.
                    sdFile.delete();
                    // The item is removed later, on the main thread. This works only because
                    // selectList holds the same bean instances that the adapter displays.
                    mDeletedList.add(selectList.get(i));
                }

            }
            selectList.clear();
            isDelete = true;
        } else {
            isDelete = false;
        }
        return isDelete;
    }

    /**
     * Toggles on isSelectAll. Selecting adds only unchecked items, so nothing is listed twice:
     * with 2 of 5 checked, 3 are added and selectList reaches 5, after which checkSelectAll shows
     * 取消全选. Deselecting unchecks every item and clears selectList. With an empty list, neither
     * branch does anything.
     */
    private void selectAll() {
        if (!isSelectAll) {
            if (mTaskPhotosAdapter != null && mTaskPhotosAdapter.getData().size() > 0) {
                mTvSelectAll.setText("取消全选");
                List<TaskPhotosBean> data = mTaskPhotosAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (!data.get(i).isChecked()) {
                        mTaskPhotosAdapter.getData().get(i).setChecked(true);
                        selectList.add(mTaskPhotosAdapter.getData().get(i));
                    }
                }
                // Refreshes every row so the check marks redraw before the label and title are
                // recomputed.
                mTaskPhotosAdapter.notifyDataSetChanged();
                checkSelectAll(mTaskPhotosAdapter.getLayoutType());
            }
        } else {
            if (mTaskPhotosAdapter != null && mTaskPhotosAdapter.getData().size() > 0) {
                mTvSelectAll.setText("全选");
                for (int i = 0; i < mTaskPhotosAdapter.getData().size(); i++) {
                    if (mTaskPhotosAdapter.getData().get(i).isChecked()) {
                        mTaskPhotosAdapter.getData().get(i).setChecked(false);
                    }
                }
                selectList.clear();
                mTaskPhotosAdapter.notifyDataSetChanged();
                checkSelectAll(mTaskPhotosAdapter.getLayoutType());
            }
        }
    }

    /**
     * Returns all three tabs to black text and unselected icons; each tab case then highlights
     * only its own.
     */
    private void hideBackGround() {
        mTvPhoto.setTextColor(getResources().getColor(R.color.black));
        mTvAudio.setTextColor(getResources().getColor(R.color.black));
        mTvVideo.setTextColor(getResources().getColor(R.color.black));
        mIvPhoto.setBackgroundResource(R.drawable.img_photo_icon);
        mIvAudio.setBackgroundResource(R.drawable.img_audio_icon);
        mIvVideo.setBackgroundResource(R.drawable.img_video_icon);
    }

    /**
     * Toggles selection mode on the adapter's state. Entering creates a fresh selectList, shows
     * the delete bar and the select-all label, and hides the bottom bar and the back button.
     * Leaving restores the title and labels, clears the selection and isSelectAll, and unchecks
     * each bean in the current list so no checks carry over to the next round.
     */
    private void selectFile() {
        if (mTaskPhotosAdapter != null) {
            if (!mTaskPhotosAdapter.getState()) {
                selectList = new ArrayList<>();
                mRlDel.setVisibility(View.VISIBLE);
                mLlBottom.setVisibility(View.GONE);
                mTvSelectAll.setVisibility(View.VISIBLE);
                taskphoto_back.setVisibility(View.GONE);
                mTvCancel.setText("取消");
                mTaskPhotosAdapter.setState(true);
            } else {
                mTvTitle.setText("饷拍相册");
                mTvSelectAll.setText("全选");
                selectList.clear();
                isSelectAll = false;
                mRlDel.setVisibility(View.GONE);
                mLlBottom.setVisibility(View.VISIBLE);
                mTvSelectAll.setVisibility(View.GONE);
                taskphoto_back.setVisibility(View.VISIBLE);
                mTvCancel.setText("选择");
                mTaskPhotosAdapter.setState(false);
                List<TaskPhotosBean> data = mTaskPhotosAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isChecked()) {
                        data.get(i).setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Formats a count of seconds as MM:SS below one hour and as HH:MM:SS from one hour on.
     * Examples: 0 or less gives 00:00. 75 gives minute 1 and second 15, so 01:15. 3725 gives
     * minute 62, then hour 1, minute 2 and second 3725 - 3600 - 120 = 5, so 01:02:05. Above 99
     * hours, for example 360000 seconds, it returns 99:59:59.
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 becomes 07; other values, including negatives, are
     * printed unchanged.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }


    /**
     * Shows a loading dialog, deletes on the worker thread, then updates the adapter on the main
     * thread. Inside this class, delFile() resolves to the activity's method, since the class
     * declares no method of that name.
     */
    class delFile extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            DialogUtils.showSmallLoadingDialog(TaskPhotosActivity.this, "正在删除...");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean isDel = delFile();
            return isDel;
        }

        @Override
        protected void onPostExecute(Boolean isDel) {
            DialogUtils.closeSmallLoadingDialog();
            if (isDel) {
                // removeAll runs here rather than in delFile because a RecyclerView adapter's list
                // must change on the main thread, together with its notify call.
                mTaskPhotosAdapter.getData().removeAll(mDeletedList);
                mDeletedList.clear();
                mTaskPhotosAdapter.notifyDataSetChanged();
                // checkSelectAll runs before setEmptyView so that, when the list is now empty,
                // setEmptyView's reset of the label and isSelectAll is the one that stays.
                checkSelectAll(mTaskPhotosAdapter.getLayoutType());
                setEmptyView();
            }
        }
    }

    // 按修改时间倒序排列
    private class FileComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            // Long.compare avoids the overflow that subtracting two long timestamps and casting
            // the result to int could cause.
            return Long.compare(o2.lastModified(), o1.lastModified());
        }
    }

    /**
     * All three branches do the same work: once the current list is empty, show the shared empty
     * view and reset the select-all label and flag, so the next select-all tap starts by
     * selecting.
     */
    public void setEmptyView() {
        if (mTaskPhotosAdapter.getLayoutType() == 0) {
            if (mTaskPhotosAdapter.getData().size() == 0) {
                mTaskPhotosAdapter.setEmptyView(mEmptyView);
                mTvSelectAll.setText("全选");
                isSelectAll = false;
            }
        } else if (mTaskPhotosAdapter.getLayoutType() == 1) {
            if (mTaskPhotosAdapter.getData().size() == 0) {
                mTvSelectAll.setText("全选");
                isSelectAll = false;
                mTaskPhotosAdapter.setEmptyView(mEmptyView);
            }
        } else if (mTaskPhotosAdapter.getLayoutType() == 2) {
            if (mTaskPhotosAdapter.getData().size() == 0) {
                mTvSelectAll.setText("全选");
                isSelectAll = false;
                mTaskPhotosAdapter.setEmptyView(mEmptyView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt a running worker. A cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so a finished task does not touch the adapter of the destroyed
        // activity.
        if (mFindFileAsyncTask != null && !mFindFileAsyncTask.isCancelled()) {
            mFindFileAsyncTask.cancel(true);
        }
        if (mDelFileAsyncTask != null && !mDelFileAsyncTask.isCancelled()) {
            mDelFileAsyncTask.cancel(true);
        }
    }

    /**
     * Scans photos, audio and video in that order on the worker thread, with a loading dialog
     * shown around the work.
     */
    class findFileTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            DialogUtils.showSmallLoadingDialog(TaskPhotosActivity.this, "正在加载...");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean isFind = false;
            try {
                getSDALL();
                getAudioList();
                getVideoList();
                isFind = true;
            } catch (Exception e) {
                isFind = false;
                e.printStackTrace();
            }

            return isFind;
        }

        @Override
        protected void onPostExecute(Boolean isFind) {
            DialogUtils.closeSmallLoadingDialog();
            if (isFind) {
                // Chooses the list by the adapter's current layout type, which is the tab showing
                // when the scan ends.
                if (mTaskPhotosAdapter.getLayoutType() == 0) {
                    mTaskPhotosAdapter.setNewData(photoList);
                } else if (mTaskPhotosAdapter.getLayoutType() == 1) {
                    mTaskPhotosAdapter.setNewData(audioList);
                } else if (mTaskPhotosAdapter.getLayoutType() == 2) {
                    mTaskPhotosAdapter.setNewData(videoList);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
