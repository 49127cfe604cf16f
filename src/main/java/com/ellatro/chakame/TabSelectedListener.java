/*
 * Keeps the section's ViewPager on the page of the selected tab; unselect and reselect events are
 * ignored.
 */
package com.ellatro.chakame;

class TabSelectedListener implements android.support.design.widget.TabLayout.OnTabSelectedListener {
    final ActivityMusicPlayerSection section;

    TabSelectedListener(ActivityMusicPlayerSection section) {
        this.section = section;
    }

    @Override
    public void onTabUnselected(android.support.design.widget.TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(android.support.design.widget.TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(android.support.design.widget.TabLayout.Tab tab) {
        // Tab positions are used directly as page indices, so selecting tab 2 shows page 2; tabs
        // and pages must stay in the same order.
        section.viewPager.setCurrentItem(tab.getPosition());
    }
}
