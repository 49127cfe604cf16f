/*
 * Toggles the current track's favorite status when the like button is clicked, working through
 * fields of the music player section. The containsSong answer picks the branch. Removing updates
 * the fragment, stores "noFavorite" and shows the outline icon. Adding copies the track's name,
 * cname, artist, link and location into the fragment, stores "favorite" and shows the filled icon
 * with a bounce animation.
 */
package com.ellatro.chakame;

import android.os.Build;
import android.view.View;

class FavoriteClickListener implements View.OnClickListener {
    final ActivityMusicPlayerSection section;

    FavoriteClickListener(ActivityMusicPlayerSection callback) {
        section = callback;
    }

    @Override
    public void onClick(View v) {
        //Add or remove the current track from favorites depending on current status
        section.favoritesFragment = (FavoritesFragment) section.pagerAdapter.getFragment(0);
        // The same currentTrackId decides the check, the removal and the stored state.
        if (section.favoritesFragment.containsSong(section.currentTrackId)) {
            section.favoritesFragment.removeFavoriteStatus(section.currentTrackId);
            section.favoritesFragment.removeSong(section.currentTrackId);
            // Every toggle stores the new favorite state in the database.
            section.database.setFavorite("noFavorite", section.currentTrackId);
            // The themed getDrawable overload exists only from API 21, so older devices use the
            // unthemed call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                section.likeButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_favorite_border,
                        section.getApplicationContext().getTheme()));
            else
                section.likeButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_favorite_border));
        } else {
            section.favoritesFragment.addFavorite(section.trackName, section.trackCname, section.artistName,
                    section.trackLink, section.location, section.currentTrackId);
            section.database.setFavorite("favorite", section.currentTrackId);
            section.likeButton.clearColorFilter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                section.likeButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_favorite_full_color,
                        section.getApplicationContext().getTheme()));
            else
                section.likeButton.setImageDrawable(section.getResources().getDrawable(R.drawable.ic_favorite_full_color));
            section.likeButton.startAnimation(section.bounceAnimation);
        }
    }
}
