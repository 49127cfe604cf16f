/*
 * Two-page pager adapter for the music section. getItem builds a FavoritesFragment at 0 and a
 * MusicListFragment at 1. instantiateItem stores whichever fragment the pager ends up with in a
 * SparseArray keyed by position. updateFragments and getFragment read that map, so the activity
 * can call highlightFavorite and highlightTrack on the live pages once both have been
 * instantiated.
 */
package com.ellatro.chakame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager adapter which provides the favorites page and the music list page.
 */
public class MusicPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    //Fragments containing the views of each page, to call their methods from the activity
    SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Page count. getItem builds only positions 0 and 1, so a count above 2 yields null pages.
     */
    int count;

    public MusicPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment restored by the FragmentManager instead of
        // calling getItem. Recording it here keeps the references valid.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // An entry is overwritten, and never removed, when the same position is instantiated
        // again, so the map holds the latest fragment for each position.
        fragments.put(position, fragment);
        return fragment;
    }

    public void updateFragments(int trackId, int previousTrackId) {
        // Both pages must already be instantiated. Otherwise get returns null and the calls below
        // fail.
        FavoritesFragment favoritesFragment = (FavoritesFragment) fragments.get(0);
        // The casts assume that position 0 holds the favorites page and position 1 holds the list,
        // matching getItem.
        favoritesFragment.highlightFavorite(trackId);
        MusicListFragment listFragment = (MusicListFragment) fragments.get(1);
        listFragment.highlightTrack(trackId);
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new FavoritesFragment();
            case 1:
                return new MusicListFragment();
            default:
                return null;
        }
    }

    /**
     * Returns null for a page that has not been instantiated yet.
     */
    public Fragment getFragment(int pos) {
        return fragments.get(pos);
    }
}
