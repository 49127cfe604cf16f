/*
 * Draws the theme's list divider beside or below each child of a RecyclerView and reserves room
 * for it. The constructor reads the drawable once. getItemOffsets makes the space and onDraw
 * paints into it; both switch on the same orientation value, so the divider's intrinsic height or
 * width sets both the gap and the drawn strip.
 */
package com.ellatro.chakame.favorite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The drawable comes from android.R.attr.listDivider in the context's theme, and the
        // TypedArray is recycled right away because only the drawable is kept.
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // 0: horizontal, 1: vertical
        if (orientation != 0 && orientation != 1)
            throw new IllegalArgumentException("invalid orientation");
        this.orientation = orientation;
    }

    // draws a divider for every visible child
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // With orientation 1, each divider is a full-width strip under a child; with 0, it is a
        // full-height strip to the right of a child. The strips only show because getItemOffsets
        // leaves that same space.
        if (orientation == 1) drawHorizontal(canvas, parent);
        else drawVertical(canvas, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For orientation 1, a divider 2 px high adds 2 px under every item; for 0, a divider 2 px
        // wide adds 2 px on the right.
        if (orientation == 1) outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        else outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {

        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            // The strip starts past the child's right margin and spans the parent's height minus
            // its top and bottom padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
