package com.ellatro.chakame;

import android.support.design.widget.TabLayout;

/**
 * Keeps the pager in step with the tab bar. Only c moves the pager, while a and b do nothing.
 */
class TabSelectedListener2 implements TabLayout.c_2 {
    final ActivityLessonViewpager viewPager;

    TabSelectedListener2(ActivityLessonViewpager callback) {
        viewPager = callback;
    }

    @Override
    public void a(TabLayout.Tab tab) {

    }

    @Override
    public void b(TabLayout.Tab tab) {

    }

    @Override
    public void c(TabLayout.Tab tab) {
        viewPager.pager.setCurrentItem(tab.c());
    }
}
