package com.ellatro.chakame;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.f {
    final ActivityMusicPlayerSection section;

    PageChangeListener(ActivityMusicPlayerSection section) {
        this.section = section;
    }

    @Override
    public void a(int position) {

    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int state) {

    }
}
