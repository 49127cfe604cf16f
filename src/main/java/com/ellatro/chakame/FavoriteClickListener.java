package com.ellatro.chakame;

import android.os.Build;
import android.view.View;

/**
 * Toggles whether the current track is a favorite and updates the heart icon to match.
 */
class FavoriteClickListener implements View.OnClickListener {
    final ActivityMusicPlayerSection section;

    FavoriteClickListener(ActivityMusicPlayerSection callback) {
        section = callback;
    }

    @Override
    public void onClick(View v) {
        //Add or remove the current track from favorites depending on current status
        section.playerFragment = (FavoritesFragment) section.pagerAdapter.getFragment(0);
        // The same currentTrackId decides the check, the removal and the logged event.
        if (section.playerFragment.containsSong(section.currentTrackId)) {
            // The favorite mark and the list entry are both removed, so the two stay in step.
            section.playerFragment.removeFavoriteStatus(section.currentTrackId);
            section.playerFragment.removeSong(section.currentTrackId);
            // Every toggle is logged, using a different event name for each direction.
            section.database.setFavorite("noFavorite", section.currentTrackId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                section.likeButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_favorite_border,
                        section.getApplicationContext().getTheme()));
            else
                section.likeButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_favorite_border));
        } else {
            // Adding a favorite stores all the track details, not only the id.
            section.playerFragment.addFavorite(section.trackName, section.trackCname, section.artistName,
                    section.trackLink, section.location, section.currentTrackId);
            section.database.setFavorite("favorite", section.currentTrackId);
            section.likeButton.clearColorFilter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                section.likeButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_favorite_full_color,
                        section.getApplicationContext().getTheme()));
            else
                section.likeButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_favorite_full_color));
            // Only adding a favorite plays the bounce animation.
            section.likeButton.startAnimation(section.bounceAnimation);
        }
    }
}
