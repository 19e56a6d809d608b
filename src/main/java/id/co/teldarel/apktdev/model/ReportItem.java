/*
 * A Realm record holding a note, a title and a count, with no accessors.
 */
package id.co.teldarel.apktdev.model;

import io.realm.RealmObject;

public class ReportItem extends RealmObject {
    String note, title;
    int count;

    public ReportItem() {
    }
}
