/*
 * Click handler on the music section that starts the music player section activity with a plain
 * intent carrying no extras.
 */
package com.ellatro.chakame;

import android.content.Intent;
import android.view.View;

class OpenMusicPlayerClickListener implements View.OnClickListener {
    final ActivityMusicSection section;

    OpenMusicPlayerClickListener(ActivityMusicSection callback) {
        section = callback;
    }

    @Override
    public void onClick(View v) {
        Intent activityIntent = new Intent(section, ActivityMusicPlayerSection.class);
        section.startActivity(activityIntent);
    }
}
