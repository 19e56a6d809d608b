// Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (the real map needs
// Play services and native rendering, absent on a JVM).
package com.google.android.gms.maps;

/**
 * Receives the map of a SupportMapFragment once it is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
