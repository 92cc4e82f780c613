/*
 * Static logger that filters messages by a configured level and builds a tag from the global tag,
 * the call tag and the caller's file and line. It posts each line to the activity's UI thread.
 * Messages logged before init supplies an activity are queued in pendingRunnables and flushed by
 * init.
 */
package com.zenrirex.util;

import android.app.Activity;

import java.util.ArrayList;

public abstract class Logger {

    public static ArrayList<Runnable> pendingRunnables = new ArrayList<Runnable>();

    private static String logTag;
    private static Activity activity;
    private static int level;
    private static boolean verbose;

    public static void initWithVerbose(Activity activity, String tag,
                                       int level, boolean verbose) {
        Logger.verbose = verbose;
        init(activity, tag, level);
    }

    public static void init(Activity activity, String tag,
                            int level) {
        // With level 0 or below no message passes the filter in log, so no activity is stored and
        // queued messages stay unflushed.
        if(level > 0) {
            Logger.activity = activity;
            synchronized (Logger.class) {
                if(pendingRunnables != null && pendingRunnables.size() > 0) {
                    for(Runnable runnable : pendingRunnables) {
                        Logger.activity.runOnUiThread(runnable);
                    }
                    pendingRunnables.clear();
                }
            }
        }
        Logger.logTag = tag;
        Logger.level = level;
    }

    public static void debug(String message) {
        log("", message, 3);
    }

    public static void debug(String tag, String message) {
        log(tag, message, 3);
    }

    public static void warn(String message) {
        log("", message, 2);
    }

    public static void error(String message) {
        log("", message, 1);
    }

    public static void error(String tag, String message) {
        log(tag, message, 1);
    }

    public static void errorWithThrowable(String tag, String message, Throwable e) {
        log(tag, message, 1);
        if(level >= 1) {
            e.printStackTrace();
        }
    }

    public static void log(String customTag, String message, int level) {
        if(verbose) {
            com.a.a.d.c("RBLog:"+customTag+" : "+ message);
        }
        // Higher configured levels allow more: with level 2, error (1) and warn (2) are posted
        // while debug (3) is dropped.
        if(Logger.level >= level) {
            if(message == null) {
                message = "[NULL]";
            } else if(message.length() == 0) {
                message = "[EMPTY]";
            }
            if(customTag == null) {
                customTag = "[NULL]";
            } else if(customTag.length() == 0) {
                customTag = "[EMPTY]";
            }
            // The tag is logTag, ": ", the call tag and the caller location, e.g. "App:
            // [EMPTY][Main.java: 42]" for debug("x") with logTag "App".
            customTag += callerLocation();
            customTag = Logger.logTag + ": " + customTag;
            LogRunnable logRunnable = new LogRunnable(level, customTag, message);
            if(activity != null) {
                activity.runOnUiThread(logRunnable);
            } else {
                synchronized (Logger.class) {
                    // Adds here and the flush in init both lock Logger.class, so this add cannot
                    // interleave with the flush's iteration.
                    pendingRunnables.add(logRunnable);
                }
            }
        }
    }

    private static String callerLocation() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Uses a fixed frame depth, so the reported frame depends on call depth: going through
        // debug, warn or error adds one frame compared with calling log directly.
        StackTraceElement e = elements[5];
        return "["+e.getFileName()+": "+e.getLineNumber()+"]";
    }


}
