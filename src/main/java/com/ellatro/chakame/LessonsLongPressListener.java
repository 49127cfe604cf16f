/*
 * Gesture listener that turns a long press on the lesson RecyclerView into onItemLongClick, for
 * the child under the finger and its adapter position. The owner reference is kept but not read
 * here.
 */
package com.ellatro.chakame;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class LessonsLongPressListener extends GestureDetector.SimpleOnGestureListener {
    final ActivityLessonsList.RecyclerItemClickListener owner;
    final RecyclerView recyclerView;
    final ActivityLessonsList.ItemClickListener longClickListener;

    LessonsLongPressListener(ActivityLessonsList.RecyclerItemClickListener owner, RecyclerView recyclerView, ActivityLessonsList.ItemClickListener longClickListener){
        this.owner = owner;
        this.recyclerView = recyclerView;
        this.longClickListener = longClickListener;
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning true makes the detector report a single tap-up as handled to whatever feeds it
        // events.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

        // Nothing happens when the press lands on no child, such as padding or a gap, or when no
        // listener was given.
        if (childView != null && longClickListener != null) {
            longClickListener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
    }
}
