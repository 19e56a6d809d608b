// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap: a map without a picture (the real
// map needs Play services and native rendering, absent on a JVM). It records the markers the app
// puts on it and the map type; camera moves and the my-location layer are accepted and ignored.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map state of one SupportMapFragment.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;

    GoogleMap() {
    }

    /** Adds a marker made from the options and returns it. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    public void animateCamera(CameraUpdate update) {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * This does nothing, and it lacks the real map's SecurityException when location permission is
     * missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** Inspection for tests (the real map has no such getter): the markers now on the map. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }
}
