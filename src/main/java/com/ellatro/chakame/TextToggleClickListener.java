/*
 * Click handler for the translation icon. It flips isTranslateOn, tints the icon with the accent
 * color when on and white when off, and shows or hides translateText to match.
 */
package com.ellatro.chakame;

import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

class TextToggleClickListener implements View.OnClickListener {
    final ActivityLessonViewpager.PlayerFragment lessonPage;

    TextToggleClickListener(ActivityLessonViewpager.PlayerFragment fragment) {
        lessonPage = fragment;
    }

    @Override
    public void onClick(View view) {
        //Toggle isTranslateOn and the icon tint, showing or hiding the translation
        if (lessonPage.isTranslateOn) {
            DrawableCompat.setTint(lessonPage.translateImage.getDrawable(),
                    ContextCompat.getColor(lessonPage.getContext(), R.color.aa_white_1000));
            // INVISIBLE keeps the text's layout space, so surrounding views do not move when the
            // translation is hidden.
            lessonPage.translateText.setVisibility(View.INVISIBLE);
            lessonPage.isTranslateOn = false;
        } else {
            DrawableCompat.setTint(lessonPage.translateImage.getDrawable(),
                    ContextCompat.getColor(lessonPage.getContext(), R.color.color_mci_accent));
            lessonPage.translateText.setVisibility(View.VISIBLE);
            lessonPage.isTranslateOn = true;
        }
    }
}
