// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: where a camera move goes
// (the real map needs Play services and native rendering, absent on a JVM).
package com.google.android.gms.maps;

/**
 * A camera move, made by CameraUpdateFactory; the stand-in map has no camera to move.
 */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
