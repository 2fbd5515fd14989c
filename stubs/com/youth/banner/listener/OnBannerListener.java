// Stand-in for youth Banner 1.4: told which image (0-based index into the images) was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
