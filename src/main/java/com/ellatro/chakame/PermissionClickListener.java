/*
 * Click handler for ActivityMain's purchase dialog: action 1 closes the dialog and requests
 * READ_PHONE_STATE under request code 1, and any other action ignores the click.
 */
package com.ellatro.chakame;

import android.Manifest;
import android.view.View;

import common.util.AppUtils;

class PermissionClickListener implements View.OnClickListener {

    final ActivityMain main;
    final int action;

    PermissionClickListener(ActivityMain main, int id) {
        this.main = main;
        this.action = id;
    }

    @Override
    public void onClick(View view) {
        if (this.action == 1) {
            main.purchaseDialog.dismiss();
            AppUtils.requestPermission(
                    main,
                    Manifest.permission.READ_PHONE_STATE, 1);
        }
    }
}
