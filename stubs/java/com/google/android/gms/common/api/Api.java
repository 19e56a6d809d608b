// Stand-in for Google Play services' com.google.android.gms.common.api.Api: names an API a
// GoogleApiClient is built with (the real services are part of a Google device, absent on a JVM).
package com.google.android.gms.common.api;

/**
 * An API a client can add.
 */
public final class Api {
}
