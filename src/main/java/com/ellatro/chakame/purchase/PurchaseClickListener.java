/*
 * Click handler for a purchase row. It hands the row item's type to purchaseProduct on the
 * adapter's activity, which must be an ActivityPurchaseList or the cast throws.
 */
package com.ellatro.chakame.purchase;

import android.view.View;

import com.ellatro.chakame.ActivityPurchaseList;

class PurchaseClickListener implements View.OnClickListener {

     final PurchaseItem item ;
     final PurchaseAdapter adapter ;

    PurchaseClickListener(PurchaseAdapter adapter,  PurchaseItem item) {
        this.adapter = adapter;
        this.item = item ;
    }


    @Override
    public void onClick(View view) {

        ( (ActivityPurchaseList) adapter.activity).purchaseProduct(item.getType());
    }
}
