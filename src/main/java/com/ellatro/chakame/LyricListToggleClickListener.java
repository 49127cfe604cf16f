/*
 * Click handler that switches a lesson page between its single-line lyric card and its whole-text
 * card. It flips isLyricListOpen, tints lyricListImage's drawable to match, and sets one card
 * VISIBLE and the other GONE.
 */
package com.ellatro.chakame;

import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

/**
 * After each click exactly one card is visible. The flag decides the direction, so both cards must
 * start consistent with isLyricListOpen.
 */
class LyricListToggleClickListener implements View.OnClickListener {
    final ActivityLessonViewpager.PlayerFragment lessonPage;

    LyricListToggleClickListener(ActivityLessonViewpager.PlayerFragment fragment) {
        lessonPage = fragment;
    }

    @Override
    public void onClick(View view) {
        //Toggle isLyricListOpen and the icon tint, switching between the single line card and the whole text card
        if (lessonPage.isLyricListOpen) {
            // White means the list is closed and accent means open, the same scheme as the other
            // toggles.
            DrawableCompat.setTint(lessonPage.lyricListImage.getDrawable(),
                    ContextCompat.getColor(lessonPage.getContext(), R.color.aa_white_1000));
            lessonPage.singleTextCard.setVisibility(View.VISIBLE);
            lessonPage.wholeTextCard.setVisibility(View.GONE);
            // For example, with isLyricListOpen true, a click shows singleTextCard, hides
            // wholeTextCard, tints the icon white and sets the flag to false.
            lessonPage.isLyricListOpen = false;
        } else {
            DrawableCompat.setTint(lessonPage.lyricListImage.getDrawable(),
                    ContextCompat.getColor(lessonPage.getContext(), R.color.color_mci_accent));
            lessonPage.singleTextCard.setVisibility(View.GONE);
            lessonPage.wholeTextCard.setVisibility(View.VISIBLE);
            // Either branch leaves the flag true exactly when wholeTextCard is the visible card.
            lessonPage.isLyricListOpen = true;
        }
    }

}
