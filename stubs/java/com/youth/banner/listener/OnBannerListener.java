// Stand-in for banner 1.x (not served by any registry): told which page of the Banner was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
