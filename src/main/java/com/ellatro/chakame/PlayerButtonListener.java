/*
 * Dismiss-only partner of PermissionButtonListener: action 0 closes the section's storage dialog
 * and action 1 its settings dialog, requesting nothing; other values do nothing.
 */
package com.ellatro.chakame;

import android.view.View;

class PlayerButtonListener implements View.OnClickListener {

    final ActivityMusicPlayerSection section;
    final int action;

    PlayerButtonListener(ActivityMusicPlayerSection section, int action) {
        this.section = section;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            section.readStoragePermissionDialog.dismiss();
        } else if (action == 1) {
            section.settingsPermissionDialog.dismiss();
        }
    }
}
