/*
 * Receives a fix or null, any geocoded addresses, and whether location is unavailable.
 */
package com.zenrirex.location;

import android.location.Address;
import android.location.Location;

import java.util.List;

/**
 * Callback for location listener results
 *
 */
public interface LocationCallback {

    void onLocationResult(Location loc, List<Address> addresses, boolean locationUnavailable);
    
    
}
