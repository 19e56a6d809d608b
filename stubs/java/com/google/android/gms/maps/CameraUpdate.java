// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: where a camera move goes
// (the real map needs Play services and native rendering, absent on a JVM).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera target and zoom level, made by CameraUpdateFactory.
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
