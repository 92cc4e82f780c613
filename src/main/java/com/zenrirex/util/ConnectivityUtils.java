/*
 * Offers a connectivity check that reports false on any missing service or error, plus a
 * null-tolerant equality test.
 */
package com.zenrirex.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectivityUtils {

	public static boolean isOnline(Context context) {
        boolean connected = false;
        if(context != null) {
            try {
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    // Connected means an active network exists and reports isConnected; a null
                    // context, a null manager or any thrown exception leaves the result false.
                    connected = (cm.getActiveNetworkInfo() != null
                            && cm.getActiveNetworkInfo().isConnected());
                }
            } catch (Exception e) {
                // treated as offline
            }
        }
        return connected;
	}

    public static boolean areEqual(Object obj1, Object obj2) {
        return areEqualWithResult(obj1, obj2, false);
    }

    /**
     * Two nulls return the passed result unchanged, one null gives false, otherwise equals
     * decides; areEqual passes false, so areEqual(null, null) is false.
     */
    public static boolean areEqualWithResult(Object obj1, Object obj2, boolean result) {
        if (obj1 != null || obj2 != null) {
            if(obj1 != null && obj2 != null) {
                result = obj1.equals(obj2);
            }
            else {
                result = false;
            }
        }
        return result;
    }
}
