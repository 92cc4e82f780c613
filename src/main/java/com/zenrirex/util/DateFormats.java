/*
 * Shares preconfigured SimpleDateFormat instances; the default-locale ones capture the locale at
 * class load, and only isoUtcFormat is switched to UTC while the rest use the default time zone.
 */
package com.zenrirex.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormats {

    public static final SimpleDateFormat isoUtcFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    static {
        isoUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static final SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public static final SimpleDateFormat mediumDateFormat =
            new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

    public static final SimpleDateFormat shortTimeFormat =
            new SimpleDateFormat("h:mm a", Locale.getDefault());

    /**
     * Fixed to the US locale so day and month names stay English, e.g. shortTimeUsFormat renders
     * 14:05 as "2:05 PM".
     */
    public static SimpleDateFormat longDateFormat =
            new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);

    public static SimpleDateFormat shortTimeUsFormat =
            new SimpleDateFormat("h:mm a", Locale.US);

    public static SimpleDateFormat longDateTimeFormat =
            new SimpleDateFormat("EEEE, MMMM dd, yyyy - h:mm a", Locale.US);
}
