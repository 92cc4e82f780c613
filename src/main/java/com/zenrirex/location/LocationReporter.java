/*
 * Sends a non-null fix through MinyanApi, one report at a time. reportInFlight is set here and
 * cleared by ReportCallback when a response arrives.
 */
package com.zenrirex.location;

import android.location.Location;

import com.zenrirex.adhocminyan.api.MinyanApi;

/**
 * Reports the current location to Adhoc Minyan
 *
 */
public class LocationReporter {
    
    static boolean reportInFlight;

    static void reportLocation(BgLocationService service, Location location) {
        
        if (!reportInFlight && location != null) {
            reportInFlight = true;
            MinyanApi.postLocation(service, location.getLatitude(), location.getLongitude(), new ReportCallback());
        }
        
    }

}
