// Stand-in for Smart Location Library's io.nlopez.smartlocation.OnLocationUpdatedListener (the
// only served version of the library needs Google Play services, absent on a JVM).
package io.nlopez.smartlocation;

import android.location.Location;

/**
 * Receives the fixes of SmartLocation.LocationControl.start.
 */
public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
