/*
 * Click handler for a main-activity cancel button. It closes purchaseDialog when built with action
 * 1, and any other action value makes the click do nothing.
 */
package com.ellatro.chakame;

import android.view.View;

class PermissionCancelClickListener implements View.OnClickListener {
    final ActivityMain main;
    final int action;

    PermissionCancelClickListener(ActivityMain main, int action) {
        this.main = main;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 1) {
            main.purchaseDialog.dismiss();
        }
    }
}
