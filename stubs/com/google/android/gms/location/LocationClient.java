// Stand-in for Google Play Services' LocationClient (not served by any registry): hands on to
// android.location.LocationManager - the last known location of its providers, and updates from
// every provider but the passive one forwarded to the gms LocationListener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
	private final LocationManager locationManager;
	private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> forwarders =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean connecting;
	private boolean connected;

	/**
	 * The failure listener is never called; every connect succeeds.
	 */
	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.connectionCallbacks = connectionCallbacks;
	}

	/** Connects on the main thread; a disconnect before then cancels it. */
	public void connect() {
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (connecting) {
					connecting = false;
					connected = true;
					connectionCallbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** The newest of the providers' last known locations, or null when none has one. */
	public Location getLastLocation() {
		// Works even when not connected; Play Services throws IllegalStateException then.
		Location last = null;
		for (String provider : locationManager.getAllProviders()) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return last;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		removeLocationUpdates(listener);
		android.location.LocationListener forwarder = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		forwarders.put(listener, forwarder);
		// Priority and fastest interval are ignored, unlike Play Services.
		for (String provider : locationManager.getAllProviders()) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				locationManager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement,
						forwarder, Looper.getMainLooper());
			}
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}
}
