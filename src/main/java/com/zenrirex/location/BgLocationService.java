/*
 * Runs as a sticky background service that keeps a Play Services location client connected and
 * receives balanced-power fixes. onCreate builds the request and checks Play Services once.
 * onStartCommand connects the client, and onConnected registers for updates. onLocationChanged
 * saves at most one fix per ten minutes to default shared preferences and passes it to
 * LocationReporter. connectPending stops a second connect from starting while one is under way.
 * onDisconnected and onDestroy drop the client, and the next start command builds a new one.
 */
package com.zenrirex.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

/**
 * Background service that listens for location updates and reports the current location to
 * Adhoc Minyan.
 *
 */
public class BgLocationService extends Service implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    /**
     * Every bind gets this same binder, which exposes this service instance.
     */
    IBinder binder = new LocationBinder(this);
    private LocationRequest locationRequest;
    private LocationClient locationClient;
    private Boolean playServicesAvailable = false;
    private boolean connectPending;
    /**
     * Null until the first accepted fix, so the first fix always passes the throttle.
     */
    private Long lastUpdateTime;

    @Override
    public void onCreate() {
        super.onCreate();

        connectPending = false;

        locationRequest = LocationRequest.create();

        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Both intervals are 600000 ms (ten minutes), the same window that onLocationChanged
        // enforces.
        locationRequest.setInterval(600000L);
        locationRequest.setFastestInterval(600000L);
        locationRequest.setSmallestDisplacement(10); // at least 10 meters

        // Checked only here, so if Play Services is missing now, no start command connects until
        // the service is recreated.
        playServicesAvailable = isPlayServicesAvailable();
        locationClient = new LocationClient(this, this, this);

    }

    private boolean isPlayServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
                == ConnectionResult.SUCCESS;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (playServicesAvailable) {

            if (locationClient == null || (!locationClient.isConnected() && !connectPending)) {

                ensureLocationClient();

                // Because && binds tighter than ||, any client that is not connected gets
                // connect() here. Nothing clears connectPending in onConnected.
                if (!locationClient.isConnected() || !locationClient.isConnecting() && !connectPending) {

                    connectPending = true;

                    locationClient.connect();

                }

            }

        }

        // The intent is never read, so a restart of the sticky service with a null intent takes
        // the same path.
        return START_STICKY;
    }

    private void ensureLocationClient() {
        if (locationClient == null) {
            locationClient = new LocationClient(this, this, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // For example, with the last fix at 1,000,000 ms, a fix at 1,500,000 is dropped and one at
        // 1,700,000 is accepted. Math.abs also lets a fix through if the clock moved back by more
        // than ten minutes.
        if (lastUpdateTime == null || ( Math.abs(System.currentTimeMillis() - (long)lastUpdateTime) > 600000L) ) {

            // The time is stamped before the null check, so a null fix also uses up the ten-minute
            // window.
            lastUpdateTime  = System.currentTimeMillis();

            if (location != null) {
                double altitude = location.getAltitude();
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();

                // Values are stored with Double.toString so loadLastLocation can parse them back
                // with Double.valueOf. commit() writes them before the report goes out.
                SharedPreferences sharedPref =
                        PreferenceManager.getDefaultSharedPreferences(BgLocationService.this);
                SharedPreferences.Editor edit = sharedPref.edit();
                edit.putString("PREF_KEY_LAST_ALTITUDE", Double.toString(altitude));
                edit.putString("PREF_KEY_LAST_LONGITUDE", Double.toString(longitude));
                edit.putString("PREF_KEY_LAST_LATITUDE", Double.toString(latitude));
                edit.commit();

            }

            // Reached even for a null fix, which LocationReporter ignores.
            LocationReporter.reportLocation(this, location);

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        connectPending = false;

        if (playServicesAvailable && locationClient != null) {

            // Stops updates and disconnects before the client reference is dropped, so no
            // callbacks arrive after the service is gone. Updates can be removed only while
            // connected.
            if (locationClient.isConnected()) {
                locationClient.removeLocationUpdates(this);
            }
            locationClient.disconnect();
            locationClient = null;

        }
        super.onDestroy();
    }



    @Override
    public void onConnected(Bundle bundle) {

        // Fixes then arrive in onLocationChanged, throttled as above.
        locationClient.requestLocationUpdates(locationRequest, this);
    }

    @Override
    public void onDisconnected() {
        // Dropping the client lets the next onStartCommand build a fresh one through
        // ensureLocationClient.
        connectPending = false;
        locationClient = null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // With the flag cleared, the next start command tries to connect again.
        connectPending = false;
        if (connectionResult.hasResolution()) {

        } else {

        }
    }

    /**
     * Returns null when any of the three saved strings is missing or fails to parse.
     */
    public static LocationFix loadLastLocation(Context context) {
        String lat = PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_KEY_LAST_LATITUDE", null);
        String lng = PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_KEY_LAST_LONGITUDE", null);
        String alt = PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_KEY_LAST_ALTITUDE", null);

        LocationFix loc = null;

        try {
            if (alt != null && lng != null && lat != null) {
                loc = new LocationFix(Double.valueOf(lat), Double.valueOf(lng), Double.valueOf(alt));
            }
        } catch (Exception err) {

        }

        return loc;

    }
}
