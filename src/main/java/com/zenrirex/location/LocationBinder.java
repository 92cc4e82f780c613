/*
 * Holds the BgLocationService instance that the service returns from every bind.
 */
package com.zenrirex.location;

import android.os.Binder;

/**
 * Binder for {@link BgLocationService}
 *
 */
public class LocationBinder extends Binder {
    
    final BgLocationService service;

    public LocationBinder(BgLocationService svc) {
        service = svc;
        
    }

    
}
