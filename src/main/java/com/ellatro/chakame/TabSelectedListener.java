package com.ellatro.chakame;

class TabSelectedListener implements android.support.design.widget.J.c_2 {
    final ActivityMusicPlayerSection section;

    TabSelectedListener(ActivityMusicPlayerSection section) {
        this.section = section;
    }

    @Override
    public void a(android.support.design.widget.J.f tab) {

    }

    @Override
    public void b(android.support.design.widget.J.f tab) {

    }

    @Override
    public void c(android.support.design.widget.J.f tab) {
        section.viewPager.setCurrentItem(tab.c());
    }
}
