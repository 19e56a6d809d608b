package id.co.teldarel.apktdev.utils.helper;

import id.co.teldarel.apktdev.model.KeyValue;
import io.realm.Realm;
import io.realm.RealmQuery;

public class SettingsStore {
    public static void clearSettings(Realm realm) {
        if (!realm.x()) {
            realm.e();
        }

        realm.M(KeyValue.class);

        if (realm.x()) {
            realm.m();
        }
    }

    public static String getSetting(Realm realm, String key) {
        RealmQuery<KeyValue> keyValueQuery = realm.where(KeyValue.class);
        keyValueQuery.i("realmKey", key);
        KeyValue value = keyValueQuery.m();
        String setting = "";

        if (null != value) {
            setting = value.getValue();
        }

        return setting;
    }

    public static void putSetting(Realm realm, String key, String value) {
        if (!realm.x()) {
            realm.e();
        }

        RealmQuery<KeyValue> keyValueQuery = realm.where(KeyValue.class);
        keyValueQuery.i("realmKey", key);

        KeyValue keyValue = keyValueQuery.m();

        if (null == keyValue) {
            realm.T(new KeyValue(key, value));
        } else {
            keyValue.setValue(value);
        }

        if (realm.x()) {
            realm.m();
        }
    }
}
