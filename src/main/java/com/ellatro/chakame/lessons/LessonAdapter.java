/*
 * Binds Lesson items to rows with a cover image, title and singer. A lock overlay shows on every
 * row after the first two unless showAllItems is set; the flag comes from the constructor and can
 * be changed with setShowAllItems.
 */
package com.ellatro.chakame.lessons;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.ellatro.chakame.R;
import com.melledex.Views.AATextView;

import java.util.List;

public class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.LessonViewHolder> {

    private List<Lesson> items;
    private Context context;
    private boolean showAllItems = false;

    public LessonAdapter(List<Lesson> items, Context context, boolean showAllItems) {
        this.items = items;
        this.context = context;
        this.showAllItems = showAllItems;
    }

    /**
     * Converts dp to px with the system display density and truncates the fraction; for example,
     * 160 dp at density 2.625 gives 420 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_lessons, parent, false);
        return new LessonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LessonViewHolder holder, int position) {
        Lesson item = items.get(position);
        holder.genreText.setText(item.getSinger());
        holder.titleText.setText(item.getTitle());

        try {
            // A name with no matching drawable gives id 0. Anything the lookup or the load throws
            // is ignored, so the row still gets its text and lock state.
            int imageResId = context.getResources().getIdentifier(item.getImageName(), "drawable", context.getPackageName());
            RequestCreator p = Picasso.get().load(imageResId);
            p.resize(dpToPx(160), dpToPx(160));
            p.into(holder.coverImage);

        } catch (Exception ignored) {
        }

        // The non-short-circuit | evaluates both sides, which changes nothing here. Positions 0
        // and 1 are always unlocked; position 2 with showAllItems false shows the lock.
        if (position < 2 | showAllItems) {
            holder.lockLayout.setVisibility(View.GONE);
        } else {
            holder.lockLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the flag changes here; rows already shown keep their lock state until they are bound
     * again.
     */
    public void setShowAllItems(boolean showAllItems) {
        this.showAllItems = showAllItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class LessonViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        AATextView titleText, genreText;
        RelativeLayout lockLayout;

        LessonViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.movie);
            genreText = view.findViewById(R.id.genre);
            coverImage = view.findViewById(R.id.cover);
            lockLayout = ( view.findViewById(R.id.rl_lock));
        }
    }
}
