/*
 * Handles the dialog's negative button: dismisses the presenter's dialog, then reports the prompt
 * as dismissed through its callback.
 */
package com.ellatro.chakame;

import android.view.View;

class RateLaterClickListener implements View.OnClickListener {
    final RatePresenter presenter;

    RateLaterClickListener(RatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.dialog.dismiss();
        presenter.callback.onRateDismissed();
    }
}
