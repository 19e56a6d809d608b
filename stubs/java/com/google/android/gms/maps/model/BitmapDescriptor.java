// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: a marker image
// (the real map library needs Play services, absent on a JVM).
package com.google.android.gms.maps.model;

/**
 * A marker image, known by its drawable resource id.
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor(resource 0x" + Integer.toHexString(resourceId) + ")";
    }
}
