/*
 * Paints a drawable strip under each visible list row, spanning the list's width between its left
 * and right padding. The drawable is loaded once in the constructor and reused, with its bounds
 * reset for each child just before it is drawn.
 */
package com.ellatro.chakame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//Draws the border drawable below every child of the list
public class BorderDecoration extends RecyclerView.ItemDecoration {

        private Drawable borderDrawable;

        public BorderDecoration(Context context) {
            // Resolved once here. onDraw reads its intrinsic height and so depends on this being
            // non-null.
            borderDrawable = ContextCompat.getDrawable(context, R.drawable.border);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The strip starts just past the child's bottom margin. For example, with a child
                // bottom of 200, a margin of 8 and an intrinsic height of 2, it covers y 208 to
                // 210.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + borderDrawable.getIntrinsicHeight();

                borderDrawable.setBounds(left, top, right, bottom);
                borderDrawable.draw(c);
            }
        }
}
