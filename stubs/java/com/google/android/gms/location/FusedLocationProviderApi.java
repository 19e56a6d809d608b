// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi:
// hands location requests on to the platform android.location.LocationManager (the real fused
// provider is part of a Google device, absent on a JVM), so a run sets the position through
// Android itself.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Last known location and location updates, taken from the gps and network providers of the
 * client's context.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> forwarders = new IdentityHashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newer of the gps and network last known locations, or null when neither has one. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null) {
            return network;
        }
        if (network == null) {
            return gps;
        }
        return network.getTime() > gps.getTime() ? network : gps;
    }

    /**
     * Requests platform updates with the request's interval and smallest displacement, on the
     * calling thread's looper, from an enabled provider (gps, else network: high accuracy, the only
     * priority the app asks for), each fix going to the listener. A listener asking again replaces
     * its earlier request. With no provider enabled nothing is requested.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : null;
        if (provider == null) {
            return;
        }
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        synchronized (forwarders) {
            forwarders.put(listener, forwarder);
        }
        manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), forwarder);
    }

    /** Stops the updates requested for this listener, if any. */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder;
        synchronized (forwarders) {
            forwarder = forwarders.remove(listener);
        }
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
    }
}
