/*
 * Shows the study steps of one training as a list and runs the action each step's type asks for
 * when it is tapped. The training id comes from the arguments and is sent as "trid" to
 * train/getCourseList, whose list fills StudyProgressAdapter; a non-empty banner list is posted as
 * a CourseBannerBean event. A tap on a clickable row stores the row's type in mType and calls
 * courseClick, which posts train/addClickEvent; the reply then goes to courseDet. courseDet opens
 * a web page, the exam page, a task dialog, the card dialog or the elective score screen, or posts
 * finish events. Claiming a card in the card dialog calls train/claimCardByTridCcid and reloads
 * the list. EventBus registration lasts from onCreateView to onDestroyView, and a
 * RefreshCourseEvent reloads the list in that span.
 */
package com.calverel.xiangpai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.CourseDetailActivity;
import com.calverel.xiangpai.activity.CourseDetailsAct;
import com.calverel.xiangpai.activity.ElectiveScoreAct;
import com.calverel.xiangpai.activity.ExaminationWebViewAct;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.CourseCardBean;
import com.calverel.xiangpai.bean.StudyProgressBean;
import com.calverel.xiangpai.bean.TaskScoreBean;
import com.calverel.xiangpai.beans.CourseBannerBean;
import com.calverel.xiangpai.beans.CourseFinishAct;
import com.calverel.xiangpai.beans.FinishCourseDetEvent;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.RefreshCourseEvent;
import com.calverel.xiangpai.beans.RefreshTraningEvent;
import com.calverel.xiangpai.utils.DensityUtils;
import com.calverel.xiangpai.utils.DialogUtils;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StudyProgressFragment extends Fragment {

    /**
     * Filled by ButterKnife in onCreateView and set back to null by unbinder.unbind() in
     * onDestroyView.
     */
    @BindView(R.id.rv_studyProgress)
    RecyclerView mRvStudyProgress;
    private StudyProgressAdapter mStudyProgressAdapter;
    /**
     * Kept from ButterKnife.bind so onDestroyView can release the bound view.
     */
    Unbinder unbinder;
    /**
     * Read from the "courseId" argument in onCreate; Bundle.getInt gives 0 when the key is absent,
     * so the list request then sends trid "0".
     */
    private int mCourseId;
    /**
     * Set in onAttach, which runs before onCreate and onCreateView, so the layout manager, toasts
     * and dialogs all get the host activity.
     */
    private Context mContext;
    /**
     * The one card dialog this fragment holds; showCardDialog dismisses and drops the previous one
     * before it builds a new one.
     */
    private AlertDialog mAlertCardDialog;
    /**
     * Type label of the last tapped row. It is written before courseClick starts its request and
     * read by courseDet only when the reply arrives, so courseDet uses whatever label is current
     * at that moment.
     */
    private String mType = "";

    /**
     * The bundle is expected to carry an int under "courseId"; see onCreate.
     */
    public static StudyProgressFragment newInstance(Bundle arg) {

        StudyProgressFragment fragment = new StudyProgressFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Bundle.getInt returns 0 when "courseId" is missing, and mCourseId then stays 0.
                mCourseId = bundle.getInt("courseId");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_progress, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Paired with the unregister in onDestroyView, so refresh events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this);

        mRvStudyProgress.setLayoutManager(new LinearLayoutManager(mContext));
        // Created with no data; initData supplies the rows later through setNewData.
        mStudyProgressAdapter = new StudyProgressAdapter(R.layout.item_studyprogress);
        mRvStudyProgress.setAdapter(mStudyProgressAdapter);

        mStudyProgressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StudyProgressBean.DataBean.CourseListBean courseListBean = (StudyProgressBean.DataBean.CourseListBean) adapter.getData().get(position);
                // Rows whose couldclick is not 1 ignore taps without any feedback. mType is set
                // before the request because courseDet needs it once the reply comes back.
                if (courseListBean.getCouldclick() == 1) {
                    mType = courseListBean.getType();
                    courseClick(courseListBean.getTrid());
                }
            }
        });

        // Loads the list as soon as the view is built; the adapter stays empty until the reply
        // arrives.
        initData();

        return view;
    }


    /**
     * 获取数据
     */
    private void initData() {
        // Sends the user token and the training id, then replaces the adapter rows with the
        // returned list. A reply with a missing or empty list leaves the rows already shown
        // unchanged.
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("trid", mCourseId + "");

        CommonRequest request = CommonRequest.createPostRequest(Constants.BASE_IP + "train/getCourseList", params);
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());

                StudyProgressBean studyProgressBean = JSON.parseObject(responseObj.toString(), StudyProgressBean.class);
                if (studyProgressBean.isSuccess()) {
                    if (studyProgressBean.getData() != null && studyProgressBean.getData().getCourseList() != null && studyProgressBean.getData().getCourseList().size() > 0) {
                        // setNewData swaps out the whole row list, so a reload after a claim or a
                        // refresh event redraws every step.
                        mStudyProgressAdapter.setNewData(studyProgressBean.getData().getCourseList());
                        if (studyProgressBean.getData().getTrain_url() != null && studyProgressBean.getData().getTrain_url().size() > 0) {
                            // Posted only when the course list is also non-empty, because this
                            // check sits inside the list check.
                            EventBus.getDefault().post(new CourseBannerBean(studyProgressBean.getData().getTrain_url()));
                        }
                    }
                } else {
                    // A failed reply is parsed again as plain JSON so that its "message" field can
                    // be shown.
                    Toast.makeText(mContext, JSON.parseObject(responseObj.toString()).getString("message"), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * 点击课程
     *
     * @param trid
     */
    private void courseClick(final int trid) {
        // The loading dialog stays open until the request returns, and both callbacks close it
        // before doing anything else.
        DialogUtils.showSmallLoadingDialog(mContext, "正在加载...");
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("trid", trid + "");
        // The city comes from a static field on the application class and goes out with each
        // click.
        params.put("city", MyApplication.cityName);
        CommonRequest request = CommonRequest.createPostRequest(Constants.BASE_IP + "train/addClickEvent", params);
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                DialogUtils.closeSmallLoadingDialog();
                JSONObject jsonObject = JSONObject.parseObject(responseObj.toString());
                if (jsonObject.getBoolean("success")) {
                    // The whole reply is passed on, because each branch of courseDet reads a
                    // different field of it ("data" or "message").
                    courseDet(jsonObject, trid);
                } else {
                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtils.closeSmallLoadingDialog();
                Toast.makeText(mContext, "网络请求失败!", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * 点击课程后续操作
     *
     * @param jsonObject
     */
    private void courseDet(JSONObject jsonObject, int trid) {
        // Maps the stored type label to a branch index. A label that matches none of the six cases
        // keeps -1, and the second switch then does nothing. For example, "考试" gives 1, which
        // opens the exam page with the "data" link, the trid and the label itself.
        int position = -1;
        switch (mType) {
            case "课程":
                position = 0;
                break;
            case "考试":
                position = 1;
                break;
            case "实践":
                position = 2;
                break;
            case "卡券":
                position = 3;
                break;
            case "选修":
                position = 4;
                break;
            case "完成":
                position = 5;
                break;
        }
        switch (position) {
            case 0:
                // For the "课程" and "考试" types, "data" holds a link string that is handed to the
                // web screen.
                String link = jsonObject.getString("data");

                Intent intent = new Intent(mContext, CourseDetailActivity.class);
                intent.putExtra("h5link", link);
                intent.putExtra("title", "饷拍教程");
                startActivity(intent);
                break;
            case 1:
                String link2 = jsonObject.getString("data");
                Intent i = new Intent(mContext, ExaminationWebViewAct.class);
                i.putExtra("link", link2);
                i.putExtra("trid", trid + "");
                i.putExtra("type", mType);
                startActivity(i);
                break;
            case 2:
                // For "实践" the reply's "message" text becomes the body of the task dialog.
                showTaskDialog(jsonObject.getString("message"));
                break;
            case 3:
                // For "卡券", "data" holds the card array. An empty array does nothing at all; a
                // non-empty one reloads the course list and opens the card dialog for this trid.
                List<CourseCardBean> courseCardBeans = JSON.parseArray(jsonObject.getJSONArray("data").toString(), CourseCardBean.class);
                if (courseCardBeans != null && courseCardBeans.size() > 0) {
                    initData();
                    showCardDialog(courseCardBeans, trid);
                }
                break;
            case 4:
                // putParcelableArrayListExtra takes only an ArrayList of Parcelable items, so the
                // parsed list is cast to ArrayList and TaskScoreBean has to implement Parcelable.
                ArrayList<TaskScoreBean> taskScoreBeans = (ArrayList<TaskScoreBean>) JSON.parseArray(jsonObject.getJSONArray("data").toString(), TaskScoreBean.class);
                Intent intent1 = new Intent(mContext, ElectiveScoreAct.class);
                intent1.putParcelableArrayListExtra("elective", taskScoreBeans);
                startActivity(intent1);
                break;
            case 5:
                // For "完成" the reply's message is shown, and then the training-refresh and
                // finish-course-detail events are posted in that order.
                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RefreshTraningEvent());
                EventBus.getDefault().post(new FinishCourseDetEvent());
                break;
        }
    }

    /**
     * 卡券dialog
     *
     * @param courseCardBeans
     */
    private void showCardDialog(List<CourseCardBean> courseCardBeans, final int trid) {
        // The dialog is rebuilt on each call, so it always shows the card list and trid passed in.
        if (mAlertCardDialog != null) {
            // The field is cleared at once, so the block below builds a fresh dialog for the list
            // passed in.
            mAlertCardDialog.dismiss();
            mAlertCardDialog = null;
        }
        if (mAlertCardDialog == null) {
            mAlertCardDialog = new AlertDialog.Builder(mContext, R.style.MyDialog2).create();
            mAlertCardDialog.show();
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_course_card, null);
            RecyclerView rvCardList = (RecyclerView) view.findViewById(R.id.rv_cardList);
            RelativeLayout rlCardContent = view.findViewById(R.id.rl_cardContent);
            ImageView closeImg = view.findViewById(R.id.dialog_close);
            ViewGroup.LayoutParams layoutParams = rlCardContent.getLayoutParams();
            // Sizes the card area by count: one card gives a 164dp-high panel, and two or more
            // give 255dp. The caller only passes non-empty lists.
            if (courseCardBeans.size() == 1) {
                layoutParams.height = DensityUtils.dp2px(mContext, 164);
            } else {
                layoutParams.height = DensityUtils.dp2px(mContext, 255);
            }
            rlCardContent.setLayoutParams(layoutParams);
            rvCardList.setLayoutManager(new LinearLayoutManager(mContext));
            final CardListAdapter cardListAdapter = new CardListAdapter(R.layout.item_coursecard, courseCardBeans);
            mAlertCardDialog.setContentView(view);
            rvCardList.setAdapter(cardListAdapter);

            // Child clicks reach this listener only for rows bound with addOnClickListener.
            // CardListAdapter does that only for unclaimed cards, so claimed rows cannot be
            // claimed again.
            cardListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    CourseCardBean courseCardBean = (CourseCardBean) adapter.getData().get(position);
                    getCourseCard(courseCardBean, adapter, position, trid);
                }
            });

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing only dismisses the dialog; the field keeps pointing at it until the
                    // next showCardDialog clears it.
                    mAlertCardDialog.dismiss();
                }
            });
        } else {
            mAlertCardDialog.show();
        }
    }

    /**
     * 点击选择卡卷
     */
    private void getCourseCard(final CourseCardBean courseCardBean, final BaseQuickAdapter adapter, final int position, int trid) {
        // Sends the training id, the card id and the token. On success the card is marked claimed
        // in place and the course list reloads; on a refused claim only the server message is
        // shown.
        RequestParams params = new RequestParams();
        params.put("trid", trid + "");
        params.put("ccid", courseCardBean.getCcid() + "");
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonRequest request = CommonRequest.createPostRequest(Constants.BASE_IP + "train/claimCardByTridCcid", params);
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject = JSON.parseObject(responseObj.toString());
                if (jsonObject.getBoolean("success")) {
                    // "1" is not equal to "未领取", so when convert runs again this row shows the
                    // claimed look and has no click target.
                    courseCardBean.setState("1");
                    // Puts the changed bean back at the same position so that only that row is
                    // redrawn.
                    adapter.setData(position, courseCardBean);
                    initData();
                } else {
                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(mContext, "网络请求失败!", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * 任务dialog
     *
     * @param description
     */
    private void showTaskDialog(String description) {
        // A new dialog is made on each call, as for the card dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.MyDialog2).create();
        alertDialog.show();
        // The layout supplies the message text, a cancel button and a finish button.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_course_task, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_message);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvFinish = (TextView) view.findViewById(R.id.tv_finish);

        tvContent.setText(description);

        alertDialog.setContentView(view);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // Finish closes the dialog and then posts two MainPgaeEvent objects and a CourseFinishAct,
        // in that order, for other screens to react to.
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                EventBus.getDefault().post(new MainPgaeEvent(4, "3"));
                EventBus.getDefault().post(new MainPgaeEvent(12, ""));
                EventBus.getDefault().post(new CourseFinishAct());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not CourseDetailsAct, so this fragment
        // can only live in that activity.
        mContext = (CourseDetailsAct) context;
    }

    /**
     * No thread mode is given, so EventBus calls this method on the thread that posted the event.
     */
    @Subscribe
    public void onEventBus(RefreshCourseEvent refreshCourseEvent) {
        LogUtils.e("收到消息，，，");
        // Each RefreshCourseEvent fetches the full list again.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets mRvStudyProgress to null, and unregistering stops any further
        // RefreshCourseEvent calls.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 卡券列表子adapter
     */
    private class CardListAdapter extends BaseQuickAdapter<CourseCardBean, BaseViewHolder> {

        /**
         * The card list is handed straight to the base adapter as its data.
         */
        public CardListAdapter(@LayoutRes int layoutResId, @Nullable List<CourseCardBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseCardBean item) {
            helper.setText(R.id.tv_cardName, item.getCcname());
            // The amount is turned into a string because setText is given text, not a resource id.
            helper.setText(R.id.tv_money, item.getMoney() + "");
            helper.setText(R.id.tv_time, "有效期至" + item.getEdate());
            // Only the exact state "未领取" shows the claim button and registers its click. Any other
            // value, including the "1" set after a claim, shows the claimed style.
            if (item.getState().equals("未领取")) {
                helper.setText(R.id.tv_onclick, "点击领取");
                helper.setBackgroundRes(R.id.tv_onclick, R.drawable.course_card_nor);
                helper.setTextColor(R.id.tv_onclick, getResources().getColor(R.color.course_select_color));
                // Registers tv_onclick so that taps on it reach the dialog's
                // OnItemChildClickListener.
                helper.addOnClickListener(R.id.tv_onclick);
            } else {
                helper.setText(R.id.tv_onclick, "已领取");
                helper.setBackgroundRes(R.id.tv_onclick, R.drawable.course_card_select);
                helper.setTextColor(R.id.tv_onclick, getResources().getColor(R.color.text_color_in_searchbar));
            }
        }
    }


    /**
     * 学习进度adapter
     */
    private class StudyProgressAdapter extends BaseQuickAdapter<StudyProgressBean.DataBean.CourseListBean, BaseViewHolder> {

        /**
         * Starts with no data; initData supplies the rows.
         */
        public StudyProgressAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, StudyProgressBean.DataBean.CourseListBean item) {
            LogUtils.e("position === " + helper.getLayoutPosition());
            // The first row hides its top connector and the last row hides its bottom one; a
            // single row hides both.
            if (helper.getLayoutPosition() == 0) {
                helper.setVisible(R.id.line_top, false);
            }
            if (helper.getLayoutPosition() == getData().size() - 1) {
                helper.setVisible(R.id.line_bottom, false);
            }

            helper.setText(R.id.tv_type, item.getType());
            // Numbering starts at 1: the row at layout position 2 is labelled "3." followed by its
            // name.
            helper.setText(R.id.tv_name, (helper.getLayoutPosition() + 1) + "." + item.getName());
            helper.setText(R.id.tv_clickName, item.getClickname());

            // isyellow 1 draws the row in the highlight colour; any other value uses the normal
            // colours.
            if (item.getIsyellow() == 1) {
                helper.setBackgroundRes(R.id.view_circle, R.drawable.studyprogress_circle_select);
                helper.setBackgroundRes(R.id.tv_type, R.drawable.studyprogress_tv_border);
                helper.setTextColor(R.id.tv_type, mContext.getResources().getColor(R.color.course_select_color));
                helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.course_select_color));
                helper.setTextColor(R.id.tv_clickName, mContext.getResources().getColor(R.color.course_select_color));
            } else {
                helper.setBackgroundRes(R.id.view_circle, R.drawable.studyprogress_circle_nor);
                helper.setBackgroundRes(R.id.tv_type, R.drawable.studyprogress_tv_nor);
                helper.setTextColor(R.id.tv_type, mContext.getResources().getColor(R.color.poi_name));
                helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.poi_name));
                helper.setTextColor(R.id.tv_clickName, mContext.getResources().getColor(R.color.course_gray));
            }
        }
    }
}
