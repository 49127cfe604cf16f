/*
 * Shows a purchase list made of product rows and a countdown header, chosen per item by
 * PurchaseItem.getViewType. A product row shows a formatted price, a title and an icon picked by
 * the item's type, and a tap goes through PurchaseClickListener to the activity. The header starts
 * a PurchaseTimer that counts down to an expiry time kept in preferences. It does so only while
 * ActivityPurchaseList.showPromoItem is true and that time is still ahead.
 */
package com.ellatro.chakame.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellatro.chakame.ActivityPurchaseList;
import com.ellatro.chakame.R;
import com.melledex.Views.AATextView;

import common.util.AppUtils;

import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    /**
     * iconResId and timer are shared across all rows. iconResId is rewritten on each product bind,
     * and only one header countdown exists per adapter.
     */
    int iconResId;
    CountDownTimer timer;
    private List<PurchaseItem> items;
    private Context context;

    public PurchaseAdapter(List<PurchaseItem> items, Activity activity, Context context) {
        this.items = items;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // viewType 1 inflates a product row and viewType 0 inflates the timer header. Any other
        // value throws in onCreateViewHolder.
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_purchase, parent, false);
            return new PurchaseItemViewHolder(v);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_purchase_header, parent, false);
            return new TimerViewHolder(v);
        }
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PurchaseItemViewHolder) {
            PurchaseItemViewHolder holder = (PurchaseItemViewHolder) viewHolder;
            final PurchaseItem item = items.get(position);

            // The shown price drops the last digit of the stored price before formatting; e.g. a
            // price of 250000 becomes "25000", which then passes through parseNumber and
            // formatNumber.
            String priceString = String.valueOf(item.getPrice());
            String priceWithRial = priceString.substring(0, priceString.length() - 1);
            String price = AppUtils.formatNumber(AppUtils.parseNumber(priceWithRial));
            // The formatted price sits between a fixed leading label and a fixed trailing unit.
            holder.priceText.setText(("\u0642\u06cc\u0645\u062a : " + price + " \u062a\u0648\u0645\u0627\u0646"));
            holder.titleText.setText(item.getTitle());

            // The listener captures this item, so a tap passes the type of the item bound here.
            holder.card.setOnClickListener(new PurchaseClickListener(this, item));


            // Only types 3, 4, 5, 6 and 20 set an icon. Any other type clears the icon that a
            // recycled holder still shows.
            switch (item.getType()) {

                case 3:
                    // getIdentifier returns 0 when the drawable name is missing, which leaves the
                    // icon empty, the same as the default case.
                    iconResId = activity.getResources().getIdentifier("ic_level_1", "drawable", activity.getPackageName());
                    break;
                case 4:
                    iconResId = activity.getResources().getIdentifier("ic_level_2", "drawable", activity.getPackageName());
                    break;
                case 5:
                    iconResId = activity.getResources().getIdentifier("ic_level_3", "drawable", activity.getPackageName());
                    break;
                case 6:
                    iconResId = activity.getResources().getIdentifier("ic_percentage", "drawable", activity.getPackageName());
                    break;
                case 20:
                    iconResId = activity.getResources().getIdentifier("ic_question_answer", "drawable", activity.getPackageName());
                    break;
                default:
                    iconResId = 0;
                    break;

            }

            holder.iconImage.setImageResource(iconResId);

        } else if (viewHolder instanceof TimerViewHolder) {
            TimerViewHolder holder = (TimerViewHolder) viewHolder;
            // The header shows a countdown only while this static flag is true.
            // PurchaseTimer.onFinish sets it false, so later binds start no timer.
            if (ActivityPurchaseList.showPromoItem) {

                common.util.prefs.PreferenceStore preference = new common.util.prefs.PreferenceStore(context);

                long currentTime = System.currentTimeMillis();
                // The expiry time is stored under the key held in
                // ActivityPurchaseList.defaultPriceText. When nothing is stored, the default 0
                // makes millisUntilDue negative and no timer starts.
                long expirationTime = preference.getLong(ActivityPurchaseList.defaultPriceText, 0L);
                long millisUntilDue = expirationTime - currentTime;

                if (millisUntilDue > 0) {
                    // Every bind of the header cancels the timer kept from the last bind and starts a
                    // new one.
                    if (timer != null) timer.cancel();
                    // The countdown runs in 1000 ms steps; for example, an expiry one hour ahead
                    // gives millisUntilDue of 3,600,000, counted down one second at a time.
                    timer = new PurchaseTimer(this, millisUntilDue, 1000, holder).start();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PurchaseItemViewHolder extends RecyclerView.ViewHolder {

        AATextView priceText, titleText;
        ImageView iconImage;
        CardView card;

        PurchaseItemViewHolder(View view) {
            super(view);

            titleText = view.findViewById(R.id.tv_title);
            priceText = view.findViewById(R.id.tv_description);
            iconImage = view.findViewById(R.id.iv);
            card = view.findViewById(R.id.card_view_purchase);

        }
    }

    class TimerViewHolder extends RecyclerView.ViewHolder {

        AATextView timerText;

        public TimerViewHolder(View view) {
            super(view);

            timerText = view.findViewById(R.id.tv_timer);
        }
    }
}
