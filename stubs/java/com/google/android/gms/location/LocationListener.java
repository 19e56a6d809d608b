// Stand-in for Google Play services' com.google.android.gms.location.LocationListener: receives
// the fixes that FusedLocationApi hands on from the platform LocationManager.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives location updates requested through LocationServices.FusedLocationApi.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
