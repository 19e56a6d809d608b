package id.co.teldarel.apktdev.utils.helper;

import id.co.teldarel.apktdev.model.WorkOrder;

import io.realm.RealmQuery;
import io.realm.p;

public class ReportQuery {
    public static boolean hasDoneReport(String reportNumber, String type) {
        p realm = p.O();
        RealmQuery<WorkOrder> rq = realm.V(WorkOrder.class);
        rq.i("report_number", reportNumber);
        rq.i("last_status", type);
        rq.i("status", "done");

        if (rq.l().size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
