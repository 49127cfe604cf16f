/*
 * ViewPager page-change callback that holds the music player section, but all three callbacks are
 * empty, so registering it changes nothing.
 */
package com.ellatro.chakame;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ActivityMusicPlayerSection section;

    PageChangeListener(ActivityMusicPlayerSection section) {
        this.section = section;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
