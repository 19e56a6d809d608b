// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker placed on a
// GoogleMap (the real map library needs Play services, absent on a JVM).
package com.google.android.gms.maps.model;

/**
 * A marker as added from its options.
 */
public final class Marker {

    /**
     * A marker is fixed once made here; the real Marker can be moved, retitled and removed.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    /**
     * @throws IllegalArgumentException when the options have no position, as in the real library
     */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Marker(" + position + ", " + title + ", " + snippet + ", " + icon + ")";
    }
}
