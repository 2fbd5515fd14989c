// Stand-in for Alibaba Mobile Analytics' MANAnalytics: account events are dropped.
package com.alibaba.sdk.android.man;

public class MANAnalytics {

    MANAnalytics() {
    }

    public void updateUserAccount(String userNick, String userId) {
    }

    public void userRegister(String userNick) {
    }
}
