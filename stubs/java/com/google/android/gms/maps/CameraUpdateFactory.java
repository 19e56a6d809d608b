// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory (the real map needs
// Play services and native rendering, absent on a JVM).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes camera updates.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on the position at the zoom level. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        // The update keeps neither the position nor the zoom here.
        return new CameraUpdate();
    }
}
