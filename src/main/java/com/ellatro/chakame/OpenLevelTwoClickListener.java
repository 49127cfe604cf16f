package com.ellatro.chakame;

import android.content.Intent;
import android.view.View;

class OpenLevelTwoClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    OpenLevelTwoClickListener(ActivityMain activity){
        mainActivity = activity;
    }

    @Override
    public void onClick(View v) {
        //Start the Level Select Activity with a flag for the correct level
        Intent newIntent = new Intent(mainActivity, ActivityLessonsList.class);
        // Level 2 travels under the ClickedLevel key, the key LessonItemClickListener also uses
        // for the lesson viewer.
        newIntent.putExtra("ClickedLevel", 2);
        mainActivity.startActivity(newIntent);
    }
}
