// Stand-in for Google Play Services' location LocationListener (not served by any registry):
// receives the fixes that LocationClient hands on from android.location.LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
