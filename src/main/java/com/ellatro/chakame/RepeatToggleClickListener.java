/*
 * Click handler for a lesson page's repeat button. It flips isRepeatOn and tints repeatImage's
 * current drawable white when repeat turns off and accent when it turns on.
 */
package com.ellatro.chakame;

import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

/**
 * Flips isRepeatOn, which the completion listener reads to decide whether to restart. The icon is
 * tinted accent when repeat is on and white when it is off.
 */
class RepeatToggleClickListener implements View.OnClickListener {
    final ActivityLessonViewpager.PlayerFragment lessonPage;

    RepeatToggleClickListener(ActivityLessonViewpager.PlayerFragment fragment){
        lessonPage = fragment;
    }

    @Override
    public void onClick(View view) {
        //Toggle isRepeatOn and set the icon tint accordingly
        if(lessonPage.isRepeatOn) {
            // The tint goes onto the image's current drawable, so a drawable set on repeatImage
            // later does not carry it.
            DrawableCompat.setTint(lessonPage.repeatImage.getDrawable(),
                    ContextCompat.getColor(lessonPage.getContext(), R.color.aa_white_1000));
            // Flag and tint change together in each branch. The completion listener reads the flag
            // only when a track ends, so a change made during playback takes effect at that end.
            lessonPage.isRepeatOn = false;
        }
        else{
            DrawableCompat.setTint(lessonPage.repeatImage.getDrawable(),
                    ContextCompat.getColor(lessonPage.getContext(), R.color.color_mci_accent));
            lessonPage.isRepeatOn = true;
        }
    }

}
