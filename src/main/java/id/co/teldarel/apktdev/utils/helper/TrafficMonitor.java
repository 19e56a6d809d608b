/*
 * Tracks this app's network traffic through TrafficStats counters keyed by its uid, together with
 * TrafficSnapshot rows stored in Realm. The constructor trims the stored rows to the 30 newest and
 * keeps them in memory. The "unaccounted" getters subtract those rows' kilobyte totals from the
 * live byte counters, and saveSnapshot stores that remainder as a new row.
 */
package id.co.teldarel.apktdev.utils.helper;

import android.app.Activity;
import android.net.TrafficStats;

import id.co.teldarel.apktdev.model.TrafficSnapshot;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrafficMonitor {
    private int uid;
    /**
     * Stays open for the object's lifetime, because the kept records are managed objects tied to
     * this instance.
     */
    private Realm realm;

    private List<TrafficSnapshot> trafficRecords = new ArrayList<>();

    public TrafficMonitor(Activity activity) {
        uid = activity.getApplicationInfo().uid;

        realm = Realm.getDefaultInstance();

        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }

        List<TrafficSnapshot> snapshots = new ArrayList<>();
        RealmQuery<TrafficSnapshot> query = realm
            .where(TrafficSnapshot.class);
        // Descending order puts the newest snapshots first, so the first 30 indexes are the ones
        // kept.
        query.sort("timestamp", Sort.DESCENDING);
        snapshots.addAll(query.findAll());

        // Keep the 30 newest snapshots and delete the older ones.
        for (int i = 0; i < snapshots.size(); i++) {
            if (i < 30) {
                trafficRecords.add(snapshots.get(i));
            } else {
                snapshots.get(i).deleteFromRealm();
            }
        }

        if (realm.isInTransaction()) {
            realm.commitTransaction();
        }
    }

    public long averageBytesPerRecord() {
        long total = getTotalBytes();

        // No snapshot stored yet: there is nothing to average over.
        if (getRecords().isEmpty()) {
            return 0;
        }
        // Divides live counter bytes by the number of kept snapshots, not by any stored value. For
        // example, 3,000,000 bytes over 30 records gives 100,000.
        return total / getRecords().size();
    }

    public List<TrafficSnapshot> getRecords() {
        return this.trafficRecords;
    }

    public long getRxBytes() {
        return TrafficStats.getUidRxBytes(uid);
    }

    public long getTotalBytes() {
        // TrafficStats counts bytes since device boot, so these totals are not limited to what the
        // snapshots cover.
        return TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid);
    }

    public long getTxBytes() {
        return TrafficStats.getUidTxBytes(uid);
    }

    public long getUnaccountedRxBytes() {
        int sumReceived = 0;

        if (trafficRecords.size() > 0) {
            Iterator<TrafficSnapshot> iterator = trafficRecords.iterator();

            while (iterator.hasNext()) {
                sumReceived += iterator.next().getReceivedKb();
            }
        }

        // Each stored kilobyte counts as 1024 bytes. For example, with 5,000,000 received bytes
        // and records of 1000 and 2000 KB, the result is 5,000,000 − 3,072,000 = 1,928,000.
        return TrafficStats.getUidRxBytes(uid) - sumReceived * 1024L;
    }

    public long getUnaccountedTxBytes() {
        int sumSent = 0;

        if (trafficRecords.size() > 0) {
            Iterator<TrafficSnapshot> iterator = trafficRecords.iterator();

            while (iterator.hasNext()) {
                sumSent += iterator.next().getSentKb();
            }
        }

        return TrafficStats.getUidTxBytes(uid) - sumSent * 1024L;
    }

    public long getUnaccountedTotalBytes() {
        int sumTotal = 0;

        if (trafficRecords.size() > 0) {
            Iterator<TrafficSnapshot> iterator = trafficRecords.iterator();

            while (iterator.hasNext()) {
                sumTotal += iterator.next().getTotalKb();
            }
        }

        // Uses getTotalKb of each record, so it depends on that value matching the record's sent
        // and received amounts.
        return TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid) - sumTotal * 1024L;
    }

    public void saveSnapshot() {
        Realm realm = Realm.getDefaultInstance();

        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }

        // The amounts come from the list loaded in the constructor, which is not refreshed here. A
        // second call on the same object subtracts the same records again, and the new row is not
        // among them.
        TrafficSnapshot snapshot = new TrafficSnapshot(
            getUnaccountedRxBytes(), getUnaccountedTxBytes()
        );
        realm.insert(snapshot);

        if (realm.isInTransaction()) {
            realm.commitTransaction();
        }
    }
}
