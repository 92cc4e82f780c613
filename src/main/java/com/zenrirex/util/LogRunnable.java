/*
 * Writes one message to the platform log when run, mapping level 1 to error, 2 to warn, 3 to debug
 * and 4 to verbose; any other level writes nothing. Logger posts it to the UI thread or queues it.
 */
package com.zenrirex.util;

import android.util.Log;

final class LogRunnable implements Runnable {

    final int level;
    final String tag;
    final String message;

    LogRunnable(int _level, String _tag, String _message) {
        level = _level;
        tag = _tag;
        message = _message;
    }

    @Override
    public void run() {
        switch(level) {
            case 1:
                Log.e(tag, message);
                break;
            case 3:
                Log.d(tag, message);
                break;
            case 2:
                Log.w(tag, message);
                break;
            case 4:
                Log.v(tag, message);
                break;
        }
    }

}
