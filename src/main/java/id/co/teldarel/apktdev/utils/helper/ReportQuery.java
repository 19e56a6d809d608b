package id.co.teldarel.apktdev.utils.helper;

import id.co.teldarel.apktdev.model.WorkOrder;

import io.realm.RealmQuery;
import io.realm.Realm;

public class ReportQuery {
    public static boolean hasDoneReport(String reportNumber, String type) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<WorkOrder> rq = realm.where(WorkOrder.class);
        rq.equalTo("report_number", reportNumber);
        rq.equalTo("last_status", type);
        rq.equalTo("status", "done");

        if (rq.findAll().size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
