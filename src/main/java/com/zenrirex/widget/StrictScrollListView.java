/*
 * List view that intercepts touches only while the scroll is mainly vertical, leaving mostly
 * horizontal drags to its children. Every intercept call feeds the event to a gesture detector
 * whose ScrollDirectionListener compares the two scroll distances.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Uses a gesture detector to only intercept touches when the scroll is primarily vertical.
 *
 */

public class StrictScrollListView extends ListView {

    private GestureDetector gestureDetector;

    public StrictScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public StrictScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrictScrollListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        gestureDetector =
                new GestureDetector(getContext(), new ScrollDirectionListener(this));

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The list's own check runs first so its touch tracking stays current.
        boolean b = super.onInterceptTouchEvent(ev);
        // Any event the detector does not report as handled is never intercepted, whatever the
        // list decided.
        if (!gestureDetector.onTouchEvent(ev))
            return false;
        else
            return b;
    }
}
