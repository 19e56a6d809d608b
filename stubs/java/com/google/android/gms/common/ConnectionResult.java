// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the status
// codes of Play services (the real services are part of a Google device, absent on a JVM).
package com.google.android.gms.common;

/**
 * Play services status codes. This stand-in always reports SUCCESS; the others are the codes the
 * real library lets the user resolve.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;
}
