/*
 * Gesture callback that reports a scroll as handled only when its vertical step outweighs its
 * horizontal one; StrictScrollListView uses that result to decide whether to intercept.
 */
package com.zenrirex.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {
    final StrictScrollListView listView;

    ScrollDirectionListener(StrictScrollListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        boolean result = false;
        try {
            float diffY = Math.abs(distanceY);
            float diffX = Math.abs(distanceX);
            // Equal steps count as horizontal: distances of 5 and -5 give false.
            if (diffY > diffX) {
                result = true;
            }
        }
        catch (Exception e) {
        }
        return result;
    }
}
