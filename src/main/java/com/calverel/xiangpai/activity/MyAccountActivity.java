/*
 * Shows an account management screen with two swipeable pages, an Alipay tab at index 0 and a bank
 * card tab at index 1, backed by AccountFragmentAdapter. The header tabs and the pager keep each
 * other in step. A tab click moves the pager and highlights that tab, and a swipe highlights the
 * tab for the new page. Both paths call resetView first, which greys both labels and hides both
 * underlines, so that only one tab is shown as selected.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.AccountFragmentAdapter;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.BaseFragmentActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.umeng.analytics.MobclickAgent;

public class MyAccountActivity extends BaseFragmentActivity implements BaseActivity {
    public static final int TAB_ALIPAY = 0;
    public static final int TAB_CARD = 1;

    /**
     * Built in the field initializer with the support fragment manager, and attached to the pager
     * in initView.
     */
    private AccountFragmentAdapter mAdapter = new AccountFragmentAdapter(getSupportFragmentManager());

    private RelativeLayout account_back;
    private ViewPager mViewPager;

    private RelativeLayout rl_account_alipay;
    private RelativeLayout rl_account_card;

    private TextView account_alipay;
    private TextView account_card;

    private View account_line1;
    private View account_line2;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manageaccount);
        initView();
        setListener();
        initData();

    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);//退出activity
        mContext = MyAccountActivity.this;
        MobclickAgent.onEvent(mContext, "account_management");
        account_back = (RelativeLayout) findViewById(R.id.account_back);
        rl_account_alipay = (RelativeLayout) findViewById(R.id.rl_account_alipay);
        rl_account_card = (RelativeLayout) findViewById(R.id.rl_account_card);
        account_card = (TextView) findViewById(R.id.account_card);
        account_alipay = (TextView) findViewById(R.id.account_alipay);
        account_line1 =  findViewById(R.id.account_line1);
        account_line2 = findViewById(R.id.account_line2);
        mViewPager = (ViewPager) findViewById(R.id.vp_accounttype);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        account_back.setOnClickListener(this);
        rl_account_alipay.setOnClickListener(this);
        rl_account_card.setOnClickListener(this);
        // Swipes reach this listener, which repaints the header so that it matches the page the
        // user landed on.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item, which equals position once the page is selected.
                // A value other than the two tab indexes leaves both tabs greyed.
                int currentItem = mViewPager.getCurrentItem();
                resetView();
                switch (currentItem) {
                    case TAB_ALIPAY:
                        account_line1.setVisibility(View.VISIBLE);
                        account_alipay.setTextColor(mContext.getResources().getColor(R.color.orange));
                        break;
                    case TAB_CARD:
                        account_line2.setVisibility(View.VISIBLE);
                        account_card.setTextColor(mContext.getResources().getColor(R.color.orange));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, back included. For a tab click, the highlight is then set here
        // directly, because setCurrentItem on the page already shown does not call onPageSelected.
        resetView();
        switch (v.getId()) {
            case R.id.account_back:
                finish();
                break;
            case R.id.rl_account_alipay:
                mViewPager.setCurrentItem(TAB_ALIPAY);
                account_line1.setVisibility(View.VISIBLE);
                account_alipay.setTextColor(mContext.getResources().getColor(R.color.orange));
                break;
            case R.id.rl_account_card:
                mViewPager.setCurrentItem(TAB_CARD);
                account_line2.setVisibility(View.VISIBLE);
                account_card.setTextColor(mContext.getResources().getColor(R.color.orange));
                break;
        }
    }

    /**
     * Puts both tabs in the unselected state: the underlines become invisible but keep their
     * space, and the labels turn grey.
     */
    private void resetView() {
        account_line1.setVisibility(View.INVISIBLE);
        account_line2.setVisibility(View.INVISIBLE);
        account_card.setTextColor(mContext.getResources().getColor(R.color.grey));
        account_alipay.setTextColor(mContext.getResources().getColor(R.color.grey));
    }
}
