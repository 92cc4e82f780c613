/*
 * Callback receiving a view's new and previous width and height.
 */
package com.zenrirex.widget;

public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
