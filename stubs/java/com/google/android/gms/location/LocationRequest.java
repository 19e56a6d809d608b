// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: the
// settings of a location update request (the real fused provider is part of a Google device,
// absent on a JVM; FusedLocationProviderApi hands the request on to the platform LocationManager).
package com.google.android.gms.location;

/**
 * How often and how precisely updates are wanted.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** The real default: one update an hour. */
    private long interval = 3600000L;
    private float smallestDisplacement;

    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        interval = millis;
        return this;
    }

    /**
     * Only checked: the platform LocationManager, which serves the updates here, has no separate
     * fastest rate.
     */
    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        return this;
    }

    /**
     * Accepted and ignored: the app always asks for PRIORITY_HIGH_ACCURACY, which
     * FusedLocationProviderApi serves from gps first.
     */
    public LocationRequest setPriority(int priority) {
        // An unknown priority is accepted here; the real setter rejects it with
        // IllegalArgumentException.
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        // A negative distance is accepted here; the real setter throws IllegalArgumentException.
        smallestDisplacement = meters;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
