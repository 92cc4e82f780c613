/*
 * Callback receiving the text size, in pixels, chosen by AutoFitTextView.
 */
package com.zenrirex.widget;

public interface OnTextSizeResolvedListener {
	void onTextSizeResolved(float textSize);
}
