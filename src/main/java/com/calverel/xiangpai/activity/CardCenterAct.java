/*
 * Shows the user's cards and coupons in a pull-to-refresh list, loaded page by page from the
 * getUserCClist endpoint. refresh resets the page counter to 0 and loads the first page. loadMore
 * asks for the page the counter currently points at. Both pass a parsed CardBean to setData, which
 * advances the counter and feeds the shared CardCenterAdapter. Pulling down runs refresh, pulling
 * up runs loadMore, and onCreate starts the first load itself; tapping a card closes the screen
 * and posts a MainPgaeEvent on the default EventBus.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.CardCenterAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.CardBean;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardCenterAct extends AppCompatActivity {

   
    /**
     * Filled in by the generated binding during ButterKnife.bind in onCreate, so none of these
     * views may be used before that call.
     */
    @BindView(R.id.ptr_card)
    PullToRefreshListView mPtrCard;
    /**
     * Becomes the list's empty view only after a successful response comes back with no cards.
     */
    @BindView(R.id.tv_noCard)
    TextView mTvNoCard;


    @BindView(R.id.tv_ruleExplain)
    TextView mTvRuleExplain;
    @BindView(R.id.rl_cardBack)
    RelativeLayout mRlCardBack;
    /**
     * Holds every page shown so far; onCreate creates it with an empty list.
     */
    private CardCenterAdapter mCardCenterAdapter;
    /**
     * Sent as the start parameter. refresh sets it to 0 and each setData call adds one, so after
     * the first successful load it is 1 and the next loadMore sends start=1.
     */
    private int mCuttentPage=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_center);
        // Must run before anything below touches mPtrCard, which stays null until the binding
        // assigns it.
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(this);
        List<CardBean.DataBean> mData=new ArrayList<>();
        mCardCenterAdapter = new CardCenterAdapter(this, R.layout.item_card_center, mData);
        mPtrCard.setAdapter(mCardCenterAdapter);

        // BOTH enables the pull-down and pull-up gestures, which the OnRefreshListener2 below
        // routes to refresh and loadMore.
        mPtrCard.setMode(PullToRefreshBase.Mode.BOTH);
        // The first page is requested here directly, because the listener only fires on user
        // gestures.
        refresh();
        mPtrCard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.e("--onPullDownToRefresh--");
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.e("--onPullUpToRefresh--");
                loadMore();
            }
        });
        // Every row behaves the same way: the position is ignored, this screen finishes and a
        // MainPgaeEvent(9, "") is posted to the default EventBus.
        mPtrCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
                EventBus.getDefault().post(new MainPgaeEvent(9,""));
            }
        });
    }

    /**
     * Shared click handler for the three listed views; the generated binding routes each of their
     * clicks here and the view id picks the action.
     */
    @OnClick({R.id.rl_cardBack,R.id.tv_ruleExplain,R.id.tv_check_invalid_card})
    public void goToRuleAct(View view) {
        switch (view.getId()) {
            case  R.id.rl_cardBack:
                finish();
                break;
            case R.id.tv_ruleExplain:
                startActivity(new Intent(this, RuleExplainAct.class));
                break;
            case R.id.tv_check_invalid_card:
                startActivity(new Intent(this, CardInvalidAct.class));
                break;
        }
    }

    /**
     * Restarts paging: the counter goes back to 0 before it is read into the start parameter, then
     * a POST for 10 items is sent.
     */
    private void refresh() {
        mCuttentPage = 0;

        RequestParams params=new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("start",mCuttentPage+"");
        params.put("length","10");

        CommonRequest request=CommonRequest.createPostRequest(Constants.BASE_IP+"cardCoupons/getUserCClist",params);
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                // The refresh indicator is stopped in both success and failure, so the list never
                // stays in its loading state.
                mPtrCard.onRefreshComplete();
                // fastjson maps the raw response text onto CardBean, and the result goes through
                // setData with isRefresh true.
                CardBean cardBean = JSONObject.parseObject(responseObj.toString(), CardBean.class);
                setData(true,cardBean);
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogUtils.e(reasonObj.toString());
                mPtrCard.onRefreshComplete();
            }
        }));
    }

    /**
     * Advances the page counter on every call, even when the server reports failure or returns no
     * items. Non-empty data goes to the adapter through addData for a refresh or onLoadData for a
     * load-more. A successful but empty response shows mTvNoCard as the empty view, and an
     * unsuccessful one shows the server message in a toast.
     */
    private void setData(boolean isRefresh, CardBean cardBean) {
        mCuttentPage++;
        if (cardBean.isSuccess()) {
            if(cardBean.getData()!=null&& cardBean.getData().size()>0){
                if(isRefresh){
                    mCardCenterAdapter.addData(cardBean.getData());
                }else{
                    mCardCenterAdapter.onLoadData(cardBean.getData());
                }
            }else{
                //数据为空的情况
                mPtrCard.setEmptyView(mTvNoCard);
            }
        } else {
            Toast.makeText(this,cardBean.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the next page from the current counter without resetting it. Only a non-empty data
     * list reaches setData; otherwise a toast reports there is no more data and the counter stays
     * unchanged.
     */
    public void loadMore() {
        RequestParams params=new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("start",mCuttentPage+"");
        params.put("length","10");

        CommonRequest request=CommonRequest.createPostRequest(Constants.BASE_IP+"cardCoupons/getUserCClist",params);
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                mPtrCard.onRefreshComplete();
                CardBean cardBean = JSONObject.parseObject(responseObj.toString(), CardBean.class);
                // This check runs before isSuccess is tested, so an unsuccessful response that
                // still carries items reaches setData, where the isSuccess test decides what
                // happens.
                if(cardBean.getData()!=null&& cardBean.getData().size()>0){
                    //设置数据更新，加载更多的逻辑
                    setData(false,cardBean);
                }else{
                    Toast.makeText(CardCenterAct.this,"没有更多数据了...",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogUtils.e(reasonObj.toString());
                mPtrCard.onRefreshComplete();
            }
        }));
    }

    /**
     * Forces fontScale back to 1.0 each time resources are fetched, so text on this screen keeps
     * its designed size whatever the system font scale is. updateConfiguration is called only when
     * the scale differs.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }
}
