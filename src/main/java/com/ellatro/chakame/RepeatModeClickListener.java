/*
 * Click handler that moves the music section's repeatMode through 0, 1, 2 and 3 and back to 0. It
 * resolves the drawable named repeatIconNames[repeatMode] and sets it on repeatIcon.
 */
package com.ellatro.chakame;

import android.os.Build;
import android.view.View;

/**
 * Moves the repeat mode one step on and shows its icon.
 */
class RepeatModeClickListener implements View.OnClickListener{
    final ActivityMusicPlayerSection section;

    RepeatModeClickListener(ActivityMusicPlayerSection callback) {
        section = callback;
    }

    @Override
    public void onClick(View v) {
        //Cycle through the four repeat modes and show the matching icon
        section.repeatMode++;
        // Wraps around so repeatMode stays in the range 0 to 3, the indices of repeatIconNames.
        if (section.repeatMode == 4) section.repeatMode = 0;
        // The drawable is looked up by the name stored for this mode. The resulting resource id is
        // kept in repeatIconResId.
        section.repeatIconResId = section.resources.getIdentifier(section.repeatIconNames[section.repeatMode], "drawable",
                section.getApplicationContext().getPackageName());
        // A name with no matching drawable gives id 0 from getIdentifier, and getDrawable then
        // throws Resources.NotFoundException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            section.repeatIcon.setImageDrawable(section.getResources().getDrawable(section.repeatIconResId,
                    section.getApplicationContext().getTheme()));
        else
            section.repeatIcon.setImageDrawable(section.getResources().getDrawable(section.repeatIconResId));
    }
}
