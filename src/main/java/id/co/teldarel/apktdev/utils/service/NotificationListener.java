package id.co.teldarel.apktdev.utils.service;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import id.co.teldarel.apktdev.model.RefreshEvent;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.config.XmlParser;
import id.co.teldarel.apktdev.utils.helper.AppController;
import id.co.teldarel.apktdev.utils.helper.FileStorage;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;
import id.co.teldarel.apktdev.utils.ui.DialogGangguanNotification;

import io.realm.Realm;
import io.realm.RealmQuery;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reacts to this app's own posted notifications by sending the work order request. A response with
 * data rewrites online work orders, refreshes the list, opens a dialog and plays the ringtone.
 */
public class NotificationListener extends NotificationListenerService {

    Context appContext;
    /**
     * Static so that getRingtone() can reach it. It stays null until a response with data has
     * reached the ringtone step.
     */
    public static Ringtone ringtone;

    private ApiRequest syncTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String response) {
            Realm realm = Realm.getDefaultInstance();

            // Only &lt; and &gt; are unescaped, so the inner XML becomes elements for XmlParser.
            // Other entities stay escaped.
            String trim = response.replace("&lt;", "<");
            String responseString = trim.replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(responseString);
            NodeList nl = doc.getElementsByTagName("APKT");

            Element rootElement = (Element) nl.item(0);

            // Three outcomes: data replaces the matched rows, "NO DATA FOUND" only runs the
            // selection step, and a SUCCESS value other than "TRUE" shows the connection message.
            if (parser.getValue(rootElement, "SUCCESS").equals("TRUE")) {
                if (!parser.getValue(rootElement, "MESSAGE").equals("NO DATA FOUND")) {

                    try {

                        // An exception anywhere from here on, including from the event post or
                        // startActivity after commitTransaction(), skips whatever follows and shows the connection
                        // message.
                        if (!realm.isInTransaction()) realm.beginTransaction();
                        final RealmQuery<WorkOrder> query = realm.where(WorkOrder.class);
                        query.equalTo("mode", "online");
                        query.in("status", new String[]{"todo", "todo_nyala_sementara"});
                        query.findAll().deleteAllFromRealm();

                        NodeList nodes = doc.getElementsByTagName("DATA");

                        for (int a = 0; a < nodes.getLength(); a++) {
                            Element innerElement = (Element) nodes.item(a);
                            WorkOrder workOrder = new WorkOrder();
                            workOrder.setLastStatus(parser.getValue(innerElement, "LASTSTATUS"));
                            workOrder.setWorkflowId(parser.getValue(innerElement, "WORKFLOWID"));
                            workOrder.setCreateDate(parser.getValue(innerElement, "TASKCREATEDATE"));
                            workOrder.setStatusTime(parser.getValue(innerElement, "TASKUPDATEDATE"));
                            workOrder.setRequestDate(parser.getValue(innerElement, "REQUESTDATE"));
                            workOrder.setBeginDate(parser.getValue(innerElement, "BEGINDATE"));
                            workOrder.setRoleId(parser.getValue(innerElement, "ROLEID"));
                            workOrder.setComments(parser.getValue(innerElement, "COMMENTS"));

                            //gangguan master data
                            workOrder.setCustomerNumber(parser.getValue(innerElement, "CUSTOMERNUMBER"));
                            workOrder.setNoMeter(parser.getValue(innerElement, "NOMETER"));
                            workOrder.setReportNumber(parser.getValue(innerElement, "REPORTNUMBER"));
                            workOrder.setReporterName(parser.getValue(innerElement, "REPORTERNAME"));
                            workOrder.setReporterAddress(parser.getValue(innerElement, "REPORTERADDRESS"));
                            workOrder.setDuration(parser.getValue(innerElement, "DURATION"));
                            workOrder.setReporterPhone(parser.getValue(innerElement, "REPORTERPHONE"));
                            workOrder.setReporterMobile(parser.getValue(innerElement, "REPORTERMOBILE"));
                            workOrder.setDescription(parser.getValue(innerElement, "DESCRIPTION"));
                            workOrder.setSummary(parser.getValue(innerElement, "SUMMARY"));
                            workOrder.setLocation(parser.getValue(innerElement, "LOCATION"));
                            workOrder.setNearestStreet(parser.getValue(innerElement, "NEARESTSTREET"));
                            workOrder.setCause(parser.getValue(innerElement, "CAUSE"));
                            // CREATEDATE replaces the TASKCREATEDATE value set a few lines above.
                            workOrder.setCreateDate(parser.getValue(innerElement, "CREATEDATE"));
                            workOrder.setKeterangan(parser.getValue(innerElement, "KETERANGAN"));
                            workOrder.setLapor(parser.getValue(innerElement, "LAPOR"));
                            workOrder.setDistribution(parser.getValue(innerElement, "DISTRIBUTION"));

                            // pelanggan master data
                            workOrder.setCustomerName(parser.getValue(innerElement, "NAMA"));
                            workOrder.setCustomerAddress(parser.getValue(innerElement, "ALAMAT"));
                            workOrder.setCustomerPhone(parser.getValue(innerElement, "TELP_PELANGGAN"));

                            // peta alamat
                            workOrder.setLandmark(parser.getValue(innerElement, "ANCER2"));
                            workOrder.setLatitude(parser.getValue(innerElement, "LANGTITUDE"));
                            workOrder.setLongitude(parser.getValue(innerElement, "LONGTITUDE"));

                            // selain dari ws detail
                            workOrder.setMode("online");

                            // Only an exact "Nyala Sementara" sets a status. Other values keep the
                            // WorkOrder default.
                            if (parser.getValue(innerElement, "LASTSTATUS").equals("Nyala Sementara")) {
                                workOrder.setStatus("todo_nyala_sementara");
                            }

                            realm.insert(workOrder);

                        }

                        // commitTransaction() is called only when isInTransaction() reports true.
                        if (realm.isInTransaction()) realm.commitTransaction();

                        // ask the work order list to refresh
                        AppController.getInstance().getEventBus().postSticky(new RefreshEvent("refresh_list_gangguan", "Update status"));

                        //open dialog
                        startActivity(new Intent(getApplicationContext(), DialogGangguanNotification.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                        // Ringtone failures are caught here, so they do not fall through to the
                        // outer catch and its connection message.
                        try {
                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                            ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                            ringtone.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        // An exception before commitTransaction() rolls back the deletion and the rows inserted so far.
                        if (realm.isInTransaction()) realm.cancelTransaction();
                        e.printStackTrace();
                        Toast.makeText(appContext, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // No data: the same selection and findAll().deleteAllFromRealm() run as in the data path, but no rows
                    // are added, and neither the refresh event nor the dialog is fired. This part
                    // sits outside any try.
                    if (!realm.isInTransaction()) realm.beginTransaction();
                    final RealmQuery<WorkOrder> query = realm.where(WorkOrder.class);
                    query.equalTo("mode", "online");
                    query.in("status", new String[]{"todo", "todo_nyala_sementara"});
                    query.findAll().deleteAllFromRealm();

                    if (realm.isInTransaction()) realm.commitTransaction();

                    Toast.makeText(appContext, "Tidak ada work order gangguan online.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when SUCCESS is anything other than exactly "TRUE".
                Toast.makeText(appContext, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.", Toast.LENGTH_SHORT).show();
            }
            realm.close();
        }

        @Override
        public void onError(String error) {
            // onError uses getApplicationContext(), while the toasts in onResponse use appContext.
            Toast.makeText(getApplicationContext(), "Kesalahan koneksi.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public String getBody() {
            Realm realm = Realm.getDefaultInstance();

            // Volley calls this on its network thread, so the instance is closed here on that thread.
            try {
                return ApiParams.buildWorkOrderRequest(SettingsStore.getSetting(realm, "id"),
                        SettingsStore.getSetting(realm, "unit_id"));
            } finally {
                realm.close();
            }
        }
    });

    public static Ringtone getRingtone(){
        return ringtone;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The toasts in onResponse read this field, so it has to be set before any response
        // arrives.
        appContext = this.getApplicationContext();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Only notifications from this package with id 0 trigger a request. Other ids from this
        // app and all other packages are ignored.
        if (sbn.getPackageName().equals(getPackageName()) && sbn.getId() == 0) {

            // FirebaseMService saves this key before calling NotificationHelper, so it holds the
            // body of the latest push.
            String pushNotVariety = FileStorage.readValue(getApplicationContext(), "action_push_notif");

            // Both known types send the same request. Any other stored value sends nothing.
            switch (pushNotVariety) {
                case "getdatawo":
                    syncTask.send();
                    break;

                case "refresh":
                    syncTask.send();
                    break;
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }
}
