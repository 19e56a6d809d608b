// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory (the real
// map library needs Play services, absent on a JVM).
package com.google.android.gms.maps.model;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The image of a drawable resource. */
    public static BitmapDescriptor fromResource(int resourceId) {
        // The real factory throws until the map library is initialized.
        return new BitmapDescriptor(resourceId);
    }
}
