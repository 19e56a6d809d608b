// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: the entry
// point of the location API (the real fused provider is part of a Google device, absent on a JVM).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * The location API to add to a GoogleApiClient, and the fused location provider.
 */
public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
