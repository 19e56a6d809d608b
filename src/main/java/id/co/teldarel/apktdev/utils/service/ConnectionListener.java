package id.co.teldarel.apktdev.utils.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives connectivity broadcasts and, when a network is up and no sync is marked running, starts
 * sending pending work orders.
 */
public class ConnectionListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The "contectivy" broadcast goes out on every received intent, before the connectivity
        // check and whether or not the device is online.
        context.sendBroadcast(new Intent("contectivy"));
        if(isOnline(context)){
            // Skips starting another WorkOrderSync while the static syncRunning flag is set.
            if(!WorkOrderSync.syncRunning){
                WorkOrderSync workOrderSync = new WorkOrderSync(context);
                workOrderSync.syncNextPending();
            }
        }
    }

    boolean isOnline(Context context) {
        ConnectionChecker connectionChecker = new ConnectionChecker(context);
        return (connectionChecker.isConnected());

    }

    public class ConnectionChecker {

        Context context;
        public ConnectionChecker(Context context) {
            this.context = context;
        }
        public boolean isConnected(){
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // No active network at all counts as offline, and so does one that exists but is not
            // connected.
            return(networkInfo !=null && networkInfo.isConnected());
        }
    }
}
