/*
 * Click handler for the purchase list's dialogs, with its behaviour fixed by the option given at
 * construction.
 */
package com.ellatro.chakame;

import android.view.View;

import common.util.AppUtils;

class PurchaseLogoutClickListener implements View.OnClickListener {
    final ActivityPurchaseList purchaseList;
    final int option;

    PurchaseLogoutClickListener(ActivityPurchaseList callback, int choice) {
        purchaseList = callback;
        option = choice;
    }

    @Override
    public void onClick(View v) {
        // Option 5 only closes the support dialog. Option 6 closes the logout dialog, logs out
        // through AppUtils and then shows a message. Other values do nothing.
        if (option == 5) {
            purchaseList.supportDialog.dismiss();
        } else if (option == 6) {
            purchaseList.logoutDialog.dismiss();
            AppUtils.logout(purchaseList);
            AppUtils.showMessage("شما از حساب کاربری خود خارج شدید!", purchaseList);
        }
    }
}
