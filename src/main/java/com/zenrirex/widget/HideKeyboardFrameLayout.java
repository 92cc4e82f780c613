package com.zenrirex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Tap anywhere in the frame (not a subview) to hide keyboard.
 *
 *
 */
public class HideKeyboardFrameLayout extends FrameLayout {

	public HideKeyboardFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HideKeyboardFrameLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		handler = new Handler();
	}

	private Handler handler;

	/**
	 * Never calls super, so the frame never shows a pressed state, and pressing it only hides the
	 * keyboard.
	 */
	@Override
	public void setPressed(boolean pressed) {
		// hide the keyboard when the frame itself is pressed
		if (pressed) {
            InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}



    /**
     * Detect if touch was inside focused view and if not then hide the keyboard
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Only the down event is inspected, and the method always returns false, so touches are
        // never intercepted.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focusedView;
            if (getRootView() != null)
                // get the current focus
                focusedView = getRootView().findFocus();
            else
                focusedView = findFocus();

            // if an edit text then verify that the touch was inside the view
            if (focusedView != null && focusedView instanceof EditText) {
                // Deferred by 100ms so that focus can move to another field first. The runnable
                // then hides the keyboard only if focus did not land on a different EditText.
                if (!isTouchInside(ev, focusedView)) {
                    // hide the keyboard
                    handler.postDelayed(new HideKeyboardRunnable(this, focusedView), 100);
                }
            }
            else {
                // not an edit text so just hide the keyboard
                InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }

        return false;
    }

    private boolean isTouchInside(MotionEvent event, View view) {
        // Uses raw screen coordinates, matching the on-screen rect built below.
        return isPointInView(event.getRawX(), event.getRawY(), view);
    }

    private boolean isPointInView(float localX, float localY, View view) {
        Rect rect = new Rect();
        int[] vloc = new int[2];
        view.getHitRect(rect);
        view.getLocationOnScreen(vloc);
        // Moves the hit rect from parent coordinates to screen coordinates.
        rect.offset(vloc[0] - view.getLeft(), vloc[1] - view.getTop());

        boolean pressed = false;
        if (rect.contains((int) localX, (int) localY)) {
            localX -= vloc[0];
            localY -= vloc[1];
            pressed = true;
        }

        return pressed;
    }
}
