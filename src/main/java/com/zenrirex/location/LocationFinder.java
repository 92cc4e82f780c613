/*
 * Finds the device location for an activity. The client connects in onStart, and onConnected sends
 * the last known fix and then high-accuracy updates into onLocationChanged. Each new fix, or null,
 * goes to the LocationCallback, after a GeocodeTask address lookup when geocoding is enabled.
 * connectionFailed and noProviders make up the unavailable flag sent with each result. A failed
 * connection that has a resolution starts it with request code 9000, and onActivityResult
 * reconnects once that succeeds.
 */
package com.zenrirex.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.zenrirex.util.UiUtils;
import com.zenrirex.app.FragmentHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for finding the current location.
 *
 */
public class LocationFinder extends FragmentHolder implements
    GooglePlayServicesClient.ConnectionCallbacks,
    GooglePlayServicesClient.OnConnectionFailedListener,
    LocationListener {

    private boolean geocodeEnabled;
    private LocationCallback callback;
    private LocationClient locationClient;
    private LocationRequest locationRequest;
    /**
     * Package-visible because GeocodeTask reads this field and writes addresses.
     */
    Location lastLocation;
    /**
     * Null when geocoding is off, finds nothing or fails.
     */
    List<Address> addresses;
    private boolean connectionFailed;
    private boolean noProviders;

    public LocationFinder(Activity activity, Bundle savedInstanceState, boolean enabledGeocode, LocationCallback notifyCallback) {
        super(activity, savedInstanceState);

        this.geocodeEnabled = enabledGeocode;
        callback = notifyCallback;

        locationClient = new LocationClient(this.activity, this, this);

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // A fix every 5000 ms (five seconds), far more often than the ten-minute background
        // service.
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setSmallestDisplacement(10f); // at least 10 meters


    }

    @Override
    public void onStart() {
        super.onStart();
        locationClient.connect();
    }

    @Override
    public void onStop() {

        // Update removal is skipped when the connect begun in onStart never completed.
        if (locationClient.isConnected()) {
            locationClient.removeLocationUpdates(this);
        }

        locationClient.disconnect();

        super.onStop();


    }

    @Override
    public void onConnected(Bundle bundle) {
        connectionFailed = false;
        noProviders = false;

        if (locationClient != null) {

            final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            List<String> providers = locationManager.getProviders(true);

            // There are no providers when nothing is enabled or the only enabled one is "passive".
            // A null result is sent at once, but the last location and updates are still tried
            // below.
            if (providers.size() == 0 || (providers.size() == 1 && providers.get(0).equals("passive"))) {
                noProviders = true;

                onLocationChanged(null);

            }

            try {
                // A failure to read the last fix or to request updates is swallowed, leaving any
                // result already sent.
                onLocationChanged(locationClient.getLastLocation());
                locationClient.requestLocationUpdates(locationRequest, this);
            } catch (Exception err) {

            }
        } else {
            onLocationChanged(null);
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Set before any result is sent, so callbacks from here report the location as
        // unavailable.
        connectionFailed = true;

        if (locationClient != null) {

            try {
                onLocationChanged(locationClient.getLastLocation());
                locationClient.requestLocationUpdates(locationRequest, this);
            } catch (Exception err) {
                // The unconnected client has no location: the caller still learns it is unavailable.
                notifyCallback();
            }

        } else {
            onLocationChanged(null);
        }


        if (connectionResult.hasResolution()) {

            try {
                // 9000 is the request code that onActivityResult matches.
                connectionResult.startResolutionForResult(activity, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

        } else {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        switch (requestCode) {
            case 9000:

                // Only a successful resolution reconnects; any other result falls through to the
                // default handling.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        locationClient.connect();
                        super.onActivityResult(requestCode, resultCode, returnIntent);

                        return;
                }
        }

        super.onActivityResult(requestCode, resultCode, returnIntent);
    }

    @Override
    public final void onLocationChanged(Location location) {

        // A null location always passes through. Otherwise a fix counts as new when latitude or
        // longitude differs.
        if (lastLocation == null || location == null || (lastLocation.getLatitude() != location.getLatitude() || lastLocation.getLongitude() != location.getLongitude())) {
            lastLocation = location;

            // With geocoding on, the callback waits for GeocodeTask to finish off the main thread.
            // Until then, and for a null fix, addresses still holds the previous lookup.
            if (geocodeEnabled && lastLocation != null) {
                new GeocodeTask(this).execute((Void) null);
            } else {
                notifyCallback();
            }
        }

    }

    final void notifyCallback() {

        // A missing fix rechecks the providers, so providers switched off since connecting mark
        // the location unavailable. Only onConnected clears noProviders again.
        if (lastLocation == null) {
            final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            List<String> providers = locationManager.getProviders(true);

            if (providers.size() == 0 || (providers.size() == 1 && providers.get(0).equals("passive"))) {
                noProviders = true;
            }
        }

        if (callback != null) {
            callback.onLocationResult(this.lastLocation, this.addresses, isLocationUnavailable());
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public boolean isLocationUnavailable() {
        return connectionFailed || noProviders;
    }

    /**
     * Uses the same test as onConnected: no enabled provider, or only "passive".
     */
    public boolean areProvidersDisabled() {
        final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = locationManager.getProviders(true);

        if (providers.size() == 0 || (providers.size() == 1 && providers.get(0).equals("passive"))) {
            return true;
        } else {
            return false;
        }
    }

    public void showProvidersDisabledAlert() {
        if (areProvidersDisabled()) {
            UiUtils.showDialog(activity, "Error", "All location providers are disabled. Please enable in your device location settings.", "OK");
        }
    }

    /**
     * Asks the Geocoder for up to 10 addresses at the fix. With poBox set, it keeps only addresses
     * that have a postal code. An empty result or an IOException gives null.
     */
    final List<Address> geocode(Location loc, boolean poBox) {
        final Geocoder gc = new Geocoder(activity);
        List<Address> results = null;
        List<Address> locations = null;

        try {

            locations = gc.getFromLocation(loc.getLatitude(),
                            loc.getLongitude(), 10);

            if (poBox) {
                results = new ArrayList<Address>();
                for (Address address : locations) {
                    if (address.getPostalCode() != null)
                        results.add(address);
                }
                if (results.size() == 0)
                    results = null;
            }
            else
                results = locations.size() > 0 ? locations : null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return results;
    }




}
