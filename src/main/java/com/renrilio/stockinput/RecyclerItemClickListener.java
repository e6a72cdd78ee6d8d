/*
 * A GestureDetector built once in the constructor judges each event that onInterceptTouchEvent
 * hands it. A finished single tap is reported there, and a long press from the detector's own
 * callback. Each intercepted event also stores its RecyclerView, because that callback gets only
 * the MotionEvent, so a long press can resolve its row only after the list has passed an event in.
 */
package com.renrilio.stockinput;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView row into onItemClick, and a long press into onItemLongPress, each
 * with the row's view and adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View childView, int position);

        void onItemLongPress(View childView, int position);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes gestureDetector.onTouchEvent answer true for
                // the up of a tap, while the down gives false, so no click is reported on the
                // down.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null) {
                    listener.onItemLongPress(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        recyclerView = view;
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed only while a row lies under the finger.
        if (childView != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
