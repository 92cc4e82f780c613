/*
 * Hides the keyboard after HideKeyboardFrameLayout's delayed post, unless focus has moved on to
 * another EditText. It compares the layout's current focus with the view that was focused when the
 * touch began.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardRunnable implements Runnable {
    final HideKeyboardFrameLayout layout;
    final View event;

    HideKeyboardRunnable(HideKeyboardFrameLayout layout,
            View event) {
        this.layout = layout;
        this.event = event;
    }

    @Override
    public void run() {
        // get the current focus
        View currentView = layout.findFocus();
        // Hides when nothing is focused, focus is unchanged, or it now sits on a non-EditText;
        // afterwards that view loses focus, or the layout takes it.
        if (currentView == null || currentView.equals(event) || !(currentView instanceof EditText)) {
            InputMethodManager imm =
                    (InputMethodManager) event.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(event.getWindowToken(), 0);
            if (currentView != null)
                currentView.clearFocus();
            else
                layout.requestFocus();
        }
    }
}
