/*
 * Tells whether a finished work order exists for a report number with a given last status.
 */
package id.co.teldarel.apktdev.utils.helper;

import id.co.teldarel.apktdev.model.WorkOrder;

import io.realm.RealmQuery;
import io.realm.Realm;

public class ReportQuery {
    /**
     * All three conditions must hold together: the same report_number, last_status equal to type,
     * and status "done". One match is enough to return true.
     */
    public static boolean hasDoneReport(String reportNumber, String type) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<WorkOrder> query = realm.where(WorkOrder.class);
        query.equalTo("report_number", reportNumber);
        query.equalTo("last_status", type);
        query.equalTo("status", "done");

        if (query.findAll().size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
