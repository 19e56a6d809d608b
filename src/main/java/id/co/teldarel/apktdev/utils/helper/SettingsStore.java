/*
 * Stores string settings as KeyValue rows in Realm, looked up by the realmKey field. The writers
 * open a transaction only if none is active. They then commit whatever transaction is active, so a
 * transaction begun by the caller is committed here too.
 */
package id.co.teldarel.apktdev.utils.helper;

import id.co.teldarel.apktdev.model.KeyValue;
import io.realm.Realm;
import io.realm.RealmQuery;

public class SettingsStore {
    public static void clearSettings(Realm realm) {
        // Deletes every KeyValue row, not just one key.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }

        realm.delete(KeyValue.class);

        if (realm.isInTransaction()) {
            realm.commitTransaction();
        }
    }

    public static String getSetting(Realm realm, String key) {
        RealmQuery<KeyValue> keyValueQuery = realm.where(KeyValue.class);
        // If several rows share a key, findFirst returns just one of them.
        keyValueQuery.equalTo("realmKey", key);
        KeyValue value = keyValueQuery.findFirst();
        String setting = "";

        if (null != value) {
            setting = value.getValue();
        }

        // A missing key yields an empty string, never null, so callers cannot tell a missing key
        // from an empty value.
        return setting;
    }

    public static void putSetting(Realm realm, String key, String value) {
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }

        RealmQuery<KeyValue> keyValueQuery = realm.where(KeyValue.class);
        keyValueQuery.equalTo("realmKey", key);

        KeyValue keyValue = keyValueQuery.findFirst();

        // Updates an existing row in place, so repeated puts for the same key do not create
        // duplicates.
        if (null == keyValue) {
            realm.insert(new KeyValue(key, value));
        } else {
            keyValue.setValue(value);
        }

        if (realm.isInTransaction()) {
            realm.commitTransaction();
        }
    }
}
