// Stand-in for youth Banner 1.x's OnBannerListener: hears which picture was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the tapped picture's index in the list given to update, from 0. */
    void OnBannerClick(int position);
}
