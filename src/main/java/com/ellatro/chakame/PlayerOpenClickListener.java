/*
 * Opens ActivityMusicPlayerSection from ActivityMain on click, using an intent with no extras.
 */
package com.ellatro.chakame;

import android.content.Intent;
import android.view.View;

class PlayerOpenClickListener implements View.OnClickListener {

    final ActivityMain main;

    PlayerOpenClickListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(main, ActivityMusicPlayerSection.class);
        main.startActivity(intent);
    }
}
