// Stand-in for Smart Location Library's io.nlopez.smartlocation.SmartLocation (the only served
// version of the library needs Google Play services, absent on a JVM): location fixes and the last
// known location come straight from the platform android.location.LocationManager, so a run sets
// the position through Android itself.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Entry point: SmartLocation.with(context).location() gives a LocationControl.
 */
public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    /**
     * Location requests on one context. The app only asks for a single fix (oneFix()), so that is
     * the only mode here.
     */
    public static class LocationControl {

        private final LocationManager locationManager;

        LocationControl(Context context) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        /** A single fix, the only mode of this stand-in; returns this control. */
        public LocationControl oneFix() {
            return this;
        }

        /**
         * Requests platform updates on the main looper from an enabled provider (gps, else network),
         * passes the first fix to the listener and removes the updates. With no provider enabled
         * nothing is requested.
         */
        public void start(final OnLocationUpdatedListener listener) {
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : null;
            if (provider == null) {
                return;
            }
            // There is no stop() here, unlike the real library, so a pending request ends only
            // with its first fix.
            locationManager.requestLocationUpdates(provider, 0L, 0F, new LocationListener() {
                private boolean delivered;

                @Override
                public void onLocationChanged(Location location) {
                    if (delivered) {
                        return;
                    }
                    delivered = true;
                    locationManager.removeUpdates(this);
                    listener.onLocationUpdated(location);
                }
            }, Looper.getMainLooper());
        }

        /** The last known gps location, else the network one, else null. */
        public Location getLastLocation() {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        }
    }
}
