package com.zenrirex.location;

/**
 * Represents the last location stored by the {@link BgLocationService}
 *
 */
public class LocationFix {

    /**
     * All fields are final, so a fix never changes after it is built.
     */
    public final double latitude;
    public final double longitude;
    public final double altitude;
    
    public LocationFix(double lat, double lng, double alt) {
        
        this.latitude = lat;
        this.longitude = lng;
        this.altitude = alt;

    }
    
    
}
