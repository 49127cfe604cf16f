/*
 * Click handler for the purchase list's dialogs, with its behaviour fixed by the option given at
 * construction.
 */
package com.ellatro.chakame;

import android.view.View;

import com.melledex.Activities.ActivitySupport;

class PurchaseSupportClickListener implements View.OnClickListener {
    final ActivityPurchaseList purchaseList;
    final int option;

    PurchaseSupportClickListener(ActivityPurchaseList callback, int choice) {
        purchaseList = callback;
        option = choice;
    }

    @Override
    public void onClick(View v) {
        // Option 5 closes the support dialog and then opens ActivitySupport with a contact address
        // and a group link. Option 6 only closes the logout dialog.
        if (option == 5) {
            purchaseList.supportDialog.dismiss();
            ActivitySupport.start(purchaseList, "contact@mail.example", "https://t.me/example_group");
        } else if (option == 6) {
            purchaseList.logoutDialog.dismiss();
        }
    }
}
