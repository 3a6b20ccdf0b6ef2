/*
 * Records the newly selected tab in MainActivity.currentPage and then calls the activity's refresh
 * listener, if one is set. Scroll events are ignored. The listener is read at each selection, so a
 * replaced listener takes effect at once.
 */
package net.milelia.ylgaapp;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PageChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        MainActivity.currentPage = position;
        MainActivity.PageRefreshListener refreshListener = activity.refreshListener;
        if (refreshListener != null) {
            refreshListener.refresh();
        }
    }
}
