/*
 * Collects UI helpers: hiding the soft keyboard, saving and restoring a list's scroll position in
 * a Bundle, and showing alert dialogs that fall back to a toast when the dialog cannot be shown.
 */
package com.zenrirex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

public class UiUtils {

    public static void hideKeyboard(Activity activity) {
        // Does nothing when no view has focus, and swallows any exception so callers never see a
        // failure.
        try {
            View v = activity.getCurrentFocus();
            if(v != null) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        catch (Exception e) {}
    }

	/* Save list scroll position */
    public static Bundle saveScrollPosition(ListView lstv, int id, Bundle _outState) {
        // Keys carry the id suffix so several lists can share one Bundle; a null list or bundle
        // returns null instead of the bundle.
        if((_outState != null) && (lstv != null)) {
			/* index of first visible row */
            _outState.putInt("ARG_FIRST_VISIBLE_ITEM_"+id, lstv.getFirstVisiblePosition());
			/* distance from top of this row to top of page */
            View itemView = lstv.getChildAt(0);
            // Stores the first row's offset inside the padding: row 7 whose top is 30 px with 10
            // px top padding saves 7 and 20, which restoreScrollPosition feeds back to
            // setSelectionFromTop.
            int top = ( (itemView == null) ? 0 : (itemView.getTop() - lstv.getPaddingTop()) );
            _outState.putInt("ARG_DIST_FROM_TOP_"+id, top);
        }
        else {
            _outState = null;
        }
        return _outState;
    }

	/* Restore list scroll position */
    public static void restoreScrollPosition(ListView lstv, int id, Bundle _savedInstanceState) {
        // Keys missing from the bundle read as 0, which scrolls to the top of the list.
        if((_savedInstanceState != null) && (lstv != null) &&
                (_savedInstanceState != null)) {
			/* Restore topmost item */
            lstv.setSelectionFromTop(
                    _savedInstanceState.getInt("ARG_FIRST_VISIBLE_ITEM_"+id),
                    _savedInstanceState.getInt("ARG_DIST_FROM_TOP_"+id));
        }
    }

    public static void showDialog(Context context, String title, String message,
                                  String positiveMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(title != null) {
            builder.setTitle(title);
        }
        if(message != null) {
            builder.setMessage(message);
        }
        if(positiveMessage != null) {
            // Null parts are left out; the button only dismisses the dialog.
            builder.setPositiveButton(positiveMessage, new DialogDismissListener());
        }
        try {
            builder.create().show();
        } catch (Exception e) {
            // If create or show throws, a toast shows title and message each followed by ": ",
            // e.g. "Warning: Disk full: ".
            String alertString = "";
            if(title != null) {
                alertString += title+": ";
            }
            if(message != null) {
                alertString += message+": ";
            }
            Toast.makeText(context, alertString, Toast.LENGTH_LONG).show();
        }
    }

    public static void showDialogRes(Context context, int titleRes, int messageRes, int positiveRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Ids of 0 or less mean the part is omitted, both in the dialog and in the toast fallback.
        if(titleRes > 0) {
            builder.setTitle(titleRes);
        }
        if(messageRes > 0) {
            builder.setMessage(messageRes);
        }
        if(positiveRes > 0) {
            builder.setPositiveButton(positiveRes, new ResDialogDismissListener());
        }
        try {
            builder.create().show();
        } catch (Exception e) {
            String alertString = "";
            if(titleRes > 0) {
                alertString += context.getString(titleRes)+": ";
            }
            if(messageRes > 0) {
                alertString += context.getString(messageRes)+": ";
            }
            Toast.makeText(context, alertString, Toast.LENGTH_LONG).show();
        }
    }

}
