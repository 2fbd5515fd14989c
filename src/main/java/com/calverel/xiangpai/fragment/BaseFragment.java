package com.calverel.xiangpai.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment that loads its data lazily: lazyLoad runs whenever the fragment becomes visible.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean isVisible;

    /**
     * lazyLoad runs on every visible hint, not just the first one, and may run before the view
     * exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
