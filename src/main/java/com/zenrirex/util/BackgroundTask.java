/*
 * AsyncTask base whose executeCompat runs tasks in parallel where the platform allows it.
 */
package com.zenrirex.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public abstract class BackgroundTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    @SuppressLint("NewApi")
    public AsyncTask<Params, Progress, Result> executeCompat(Params... args) {
        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
        // is used to let them overlap; NewApi is suppressed because this check guards the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        } else {
            return super.execute(args);
        }
    }
}
