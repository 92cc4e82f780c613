/*
 * Default uncaught-exception handler that sends diagnostics through CrashReporter.logDiagnostics,
 * using its stored context, then passes the crash on to the handler it replaced.
 */
package com.zenrirex.util;

final class CrashHandler implements Thread.UncaughtExceptionHandler {

    final Thread.UncaughtExceptionHandler previousHandler;

    CrashHandler(Thread.UncaughtExceptionHandler handler) {
        previousHandler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        CrashReporter.logDiagnostics(null);

        previousHandler.uncaughtException(thread, e);
    }
}
