/*
 * A Realm record of network traffic, converted from bytes to kilobytes when it is made and stamped
 * with the current time in seconds.
 */
package id.co.teldarel.apktdev.model;

import id.co.teldarel.apktdev.utils.helper.DateUtils;
import io.realm.RealmObject;

public class TrafficSnapshot extends RealmObject {
    private long timestamp; // unix timestamp in seconds

    private String deviceId;
    private long receivedKb;
    private long sentKb;

    public TrafficSnapshot() {
    }

    /**
     * Returns `deviceId`, which the byte constructor fills with `DateUtils.getDayMonth()`.
     */
    public String getDayLabel() {
        return deviceId;
    }

    public long getReceivedKb() {
        return receivedKb;
    }

    // received and sent are given in bytes and stored in kilobytes
    public TrafficSnapshot(long received, long sent) {
        this.deviceId = DateUtils.getDayMonth();
        // Integer division truncates, so 1500 bytes is stored as 1 KB and anything under 1024
        // bytes as 0.
        this.receivedKb = received / 1024;
        this.sentKb = sent / 1024;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    /**
     * Adds the values after truncation, so 1023 bytes received and 1023 sent give 0, although the
     * 2046-byte total would give 1.
     */
    public long getTotalKb() {
        return sentKb + receivedKb;
    }

    public long getSentKb() {
        return sentKb;
    }
}
