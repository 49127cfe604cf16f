/*
 * Tab listener for the lesson pager activity. Selecting a tab moves viewPager to the same index,
 * so tab positions and page positions must line up one to one.
 */
package com.ellatro.chakame;

import android.support.design.widget.TabLayout;

/**
 * Keeps the pager in step with the tab bar. Only onTabSelected moves the pager; the others do nothing.
 */
class LessonTabSelectedListener implements TabLayout.OnTabSelectedListener {
    final ActivityLessonViewpager activity;

    LessonTabSelectedListener(ActivityLessonViewpager callback) {
        activity = callback;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.viewPager.setCurrentItem(tab.getPosition());
    }
}
