/*
 * A string key and value pair that Realm can store and that can be passed in a Parcel, written and
 * read as two strings in the same order.
 */
package id.co.teldarel.apktdev.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

public class KeyValue extends RealmObject implements Parcelable {
    /**
     * `realmKey` has no getter or setter and is set only by the two constructors that take data.
     */
    String realmKey, value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.realmKey = key;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written first and the value second, which is the order the Parcel constructor
        // reads them back.
        dest.writeString(this.realmKey);
        dest.writeString(this.value);
    }

    protected KeyValue(Parcel in) {
        this.realmKey = in.readString();
        this.value = in.readString();
    }

    /**
     * Android rebuilds a KeyValue from a Parcel through this static CREATOR.
     */
    public static final Creator<KeyValue> CREATOR = new Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel source) {
            return new KeyValue(source);
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };
}
