package com.zenrirex.location;

import android.location.Location;
import android.os.AsyncTask;

/**
 * Geocode in the background
 *
 */
class GeocodeTask extends AsyncTask<Void, Void, Void> {
        
    /**
     * Writes the finder's addresses field from the background thread.
     */
    final LocationFinder locator;
    // Taken on the main thread when the task is made, so a later null fix can't reach geocode.
    final Location location;
    
    GeocodeTask(LocationFinder locator) {
    
        this.locator = locator;
        this.location = locator.lastLocation;
    }
    
    @Override
    protected Void doInBackground(Void... params) {

        // Geocoding blocks on a network lookup, so it runs off the main thread.
        locator.addresses = locator.geocode(location, false);
        
        return null;
    }
    
    @Override
    protected void onPostExecute(Void v) {
        // Runs on the main thread, so the callback is delivered there.
        locator.notifyCallback();
    }

    
}
