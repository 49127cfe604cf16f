/*
 * Click handler for the rate dialog's rate-now button. It dismisses the presenter's dialog, stores
 * a clicked flag for one store in the presenter's preferences, and opens that store's page;
 * isBazaarBuild chooses which store.
 */
package com.ellatro.chakame;

import android.view.View;

class RateNowClickListener implements View.OnClickListener {
    final RatePresenter presenter;

    RateNowClickListener(RatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // These keys must match the literals RatePresenter.show reads. A set flag stops the dialog
        // from being offered for that store.
        presenter.dialog.dismiss();
        if (presenter.isBazaarBuild) {
            presenter.preferences.putBoolean("IS_BAZAAR_CLICKED", true);
            presenter.openInBazaar();
        } else {
            presenter.preferences.putBoolean("IS_GOOGLE_PLAY_CLICKED", true);
            presenter.openInGooglePlay();
        }
    }
}
