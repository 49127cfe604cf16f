/*
 * Lets the keyboard's Done action submit the login form the same way the confirm button does.
 */
package com.melledex.Purchase;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    final ActivityPurchaseLogin owner;

    SubmitEditorActionListener(ActivityPurchaseLogin owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE is consumed by returning true; other actions return false so the
        // default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.onConfirmClicked();
            return true;
        }
        return false;
    }
}
