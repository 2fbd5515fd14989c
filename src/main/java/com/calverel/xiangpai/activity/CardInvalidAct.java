/*
 * Lists the user's expired cards in a pull-to-refresh list, paged from the getUserExpireCard
 * endpoint with the same flow as the card center screen. refresh resets the page counter and loads
 * the first 10 items, and loadMore requests the page the counter points at. setData advances the
 * counter and passes items to a CardCenterAdapter built with the expired-card row layout.
 * Pull-down and pull-up call refresh and loadMore, and onCreate triggers the first load itself;
 * the back view closes the screen, and rows have no click action.
 */
package com.calverel.xiangpai.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

public class CardInvalidAct extends AppCompatActivity {

   
    /**
     * Assigned by the generated binding inside ButterKnife.bind, so these are null before that
     * call in onCreate.
     */
    @BindView(R.id.ptr_card)
    PullToRefreshListView mPtrCard;
    /**
     * Becomes the empty view only when a successful response carries no items.
     */
    @BindView(R.id.tv_noCard)
    TextView mTvNoCard;


    @BindView(R.id.rl_cardBack)
    RelativeLayout mRlCardBack;
    private CardCenterAdapter mCardCenterAdapter;
    /**
     * Sent as start: it is 0 after refresh and one higher after each setData, so the first
     * successful load leaves 1 and the next pull-up asks for start=1.
     */
    private int mCuttentPage=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_invalid);
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(this);
        List<CardBean.DataBean> mData=new ArrayList<>();
        // Uses the same adapter class as the card center screen, but item_card_invalid supplies
        // the row layout.
        mCardCenterAdapter = new CardCenterAdapter(this, R.layout.item_card_invalid, mData);
        mPtrCard.setAdapter(mCardCenterAdapter);

        // BOTH turns on both gestures; the listener below maps pull-down to refresh and pull-up to
        // loadMore.
        mPtrCard.setMode(PullToRefreshBase.Mode.BOTH);
        // Requests the first page immediately, because the listener only reacts to gestures.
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
    }

    /**
     * Only the back view is bound here, so the switch has a single case, which closes the screen.
     */
    @OnClick({R.id.rl_cardBack})
    public void goToRuleAct(View view) {
        switch (view.getId()) {
            case  R.id.rl_cardBack:
                finish();
                break;
        }
    }

    /**
     * Resets the counter to 0 before it is written into start, then posts a request for 10 expired
     * cards.
     */
    private void refresh() {
        mCuttentPage = 0;

        RequestParams params=new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("start",mCuttentPage+"");
        params.put("length","10");

        CommonRequest request=CommonRequest.createPostRequest(Constants.BASE_IP+"cardCoupons/getUserExpireCard",params);
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                // The refresh is completed in both callbacks, so the pull indicator stops whatever
                // the outcome.
                mPtrCard.onRefreshComplete();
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
     * Increments the counter on every call, even for a failed or empty response. Non-empty data is
     * appended through addData on refresh or onLoadData on load-more. An empty success shows
     * mTvNoCard, and a failure shows the server message in a toast.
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
     * Continues from the current counter without resetting it. An empty or null data list only
     * shows a no-more-data toast and leaves the counter unchanged; otherwise setData handles the
     * page.
     */
    public void loadMore() {
        RequestParams params=new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("start",mCuttentPage+"");
        params.put("length","10");

        CommonRequest request=CommonRequest.createPostRequest(Constants.BASE_IP+"cardCoupons/getUserExpireCard",params);
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                mPtrCard.onRefreshComplete();
                CardBean cardBean = JSONObject.parseObject(responseObj.toString(), CardBean.class);
                if(cardBean.getData()!=null&& cardBean.getData().size()>0){
                    //设置数据更新，加载更多的逻辑
                    setData(false,cardBean);
                }else{
                    Toast.makeText(CardInvalidAct.this,"没有更多数据了...",Toast.LENGTH_SHORT).show();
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
     * Pins fontScale at 1.0 whenever resources are read, so the system font-size setting does not
     * change this screen's text. The configuration is updated only when the scale differs.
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
