/*
 * Callback contract reporting a Play services status code, a connection bundle, or a connection
 * failure.
 */
package app.logging;

import android.os.Bundle;

public interface ConnectionListener {
    void onStatusChanged(int playServiceStatus);
    void onConnected(Bundle retrieveBundle);
    void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
}
