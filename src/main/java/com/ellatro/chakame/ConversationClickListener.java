/*
 * Click handler that starts ActivityLessonsList from the main activity it was built with, putting
 * the level number 4 in the ClickedLevel extra of the intent.
 */
package com.ellatro.chakame;

import android.content.Intent;
import android.view.View;

/**
 * Opens the lesson list of the conversation section, level 4.
 */
class ConversationClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    ConversationClickListener(ActivityMain activity){
        mainActivity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent newIntent = new Intent(mainActivity, ActivityLessonsList.class);
        newIntent.putExtra("ClickedLevel", 4);
        mainActivity.startActivity(newIntent);
    }
}
