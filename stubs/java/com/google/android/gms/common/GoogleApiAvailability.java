// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability: answers
// that Play services are available (the real services are part of a Google device, absent on a
// JVM; the location and map stand-ins beside it work without them).
package com.google.android.gms.common;

import android.content.Context;

/**
 * Availability check of Play services.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Always ConnectionResult.SUCCESS: the stand-ins in this package need nothing installed. */
    public int isGooglePlayServicesAvailable(Context context) {
        // The real check reports the device's actual Play services state as one of the
        // ConnectionResult codes.
        return ConnectionResult.SUCCESS;
    }
}
