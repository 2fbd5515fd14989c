package com.calverel.xiangpai.activity;

import android.os.Bundle;

import com.calverel.xiangpai.base.Constants;

/**
 * The drawer's 推荐有奖 (invite friends): the bridged web page on the server's invite page, which
 * the user shares with the invite code the web page screen adds.
 */
public class ShareBridegeWebViewActivity extends BridegeWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras go into the launching intent before super.onCreate, which reads them. The
        // loaded page and the shared link are the same invite page.
        String link = Constants.BASE_WEB_URL_OLD + "invite.html";
        getIntent().putExtra("link", link)
                .putExtra("shareurl", link)
                .putExtra("sharerange", "1")
                .putExtra("title", "邀请好友，一起赚饷银")
                .putExtra("introduction", "注册饷拍，接单赚钱");
        super.onCreate(savedInstanceState);
    }
}
