/*
 * Starts the lesson list activity from the music section with the "ClickedLevel" extra set to 3,
 * as the Level1 and Level2 listeners do with 1 and 2.
 */
package com.ellatro.chakame;

import android.content.Intent;
import android.view.View;

class Level3ClickListener implements View.OnClickListener{
    final ActivityMusicSection section;

    Level3ClickListener(ActivityMusicSection callback) {
        section = callback;
    }

    @Override
    public void onClick(View v) {
        Intent newIntent = new Intent(section, ActivityLessonsList.class);
        newIntent.putExtra("ClickedLevel", 3);
        section.startActivity(newIntent);
    }
}
