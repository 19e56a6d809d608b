package id.co.teldarel.apktdev.utils.service;

import android.os.Build;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.config.XmlParser;
import id.co.teldarel.apktdev.utils.helper.FileStorage;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;
import id.co.teldarel.apktdev.utils.ui.NotificationHelper;

import io.realm.Realm;
import io.realm.RealmQuery;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles push messages. The "body" data value picks the notification, and the work order request
 * is sent from here.
 */
public class FirebaseMService extends FirebaseMessagingService {

    /**
     * The response handler parses the APKT envelope and passes one new WorkOrder per DATA element
     * to insert().
     */
    private ApiRequest syncTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String response) {
            Realm realm = Realm.getDefaultInstance();
            // The response carries its inner XML entity-escaped. Turning &lt; and &gt; back lets
            // XmlParser see real elements. Only these two entities are changed, so &amp; and quote
            // entities stay as they are.
            String trim = response.replace("&lt;","<");
            String responseString = trim.replace("&gt;",">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(responseString);
            NodeList nl = doc.getElementsByTagName("APKT");

            // Only the first APKT element is read, and SUCCESS and MESSAGE both come from it.
            Element rootElement = (Element) nl.item(0);

            if(parser.getValue(rootElement, "SUCCESS").equals("TRUE")) {
                // SUCCESS TRUE with MESSAGE "NO DATA FOUND" leaves stored work orders as they are
                // and shows no message.
                if (!parser.getValue(rootElement, "MESSAGE").equals("NO DATA FOUND")) {

                    try {
                        // Everything from here to commitTransaction() is inside one try. An exception anywhere in
                        // it jumps to the catch and skips commitTransaction().
                        if (!realm.isInTransaction()) realm.beginTransaction();
                        final RealmQuery<WorkOrder> query = realm.where(WorkOrder.class);
                        query.equalTo("mode","online");
                        query.in("status", new String[]{"todo", "todo_nyala_sementara"});
                        query.findAll().deleteAllFromRealm();

                        NodeList nodes = doc.getElementsByTagName("DATA");

                        // Every DATA element is passed to insert() as it stands. Nothing here compares
                        // workflow ids, so repeated entries in one response each reach insert().
                        for(int a =0; a<nodes.getLength(); a++){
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
                            workOrder.setCustomerNumber(parser.getValue(innerElement,"CUSTOMERNUMBER"));
                            workOrder.setNoMeter(parser.getValue(innerElement,"NOMETER"));
                            workOrder.setReportNumber(parser.getValue(innerElement,"REPORTNUMBER"));
                            workOrder.setReporterName(parser.getValue(innerElement,"REPORTERNAME"));
                            workOrder.setReporterAddress(parser.getValue(innerElement,"REPORTERADDRESS"));
                            workOrder.setDuration(parser.getValue(innerElement,"DURATION"));
                            workOrder.setReporterPhone(parser.getValue(innerElement,"REPORTERPHONE"));
                            workOrder.setReporterMobile(parser.getValue(innerElement,"REPORTERMOBILE"));
                            workOrder.setDescription(parser.getValue(innerElement,"DESCRIPTION"));
                            workOrder.setSummary(parser.getValue(innerElement,"SUMMARY"));
                            workOrder.setLocation(parser.getValue(innerElement,"LOCATION"));
                            workOrder.setNearestStreet(parser.getValue(innerElement,"NEARESTSTREET"));
                            workOrder.setCause(parser.getValue(innerElement,"CAUSE"));
                            // This second setCreateDate call replaces the TASKCREATEDATE value set
                            // above with whatever getValue returns for CREATEDATE.
                            workOrder.setCreateDate(parser.getValue(innerElement,"CREATEDATE"));
                            workOrder.setKeterangan(parser.getValue(innerElement,"KETERANGAN"));
                            workOrder.setLapor(parser.getValue(innerElement,"LAPOR"));
                            workOrder.setDistribution(parser.getValue(innerElement,"DISTRIBUTION"));

                            // pelanggan master data
                            workOrder.setCustomerName(parser.getValue(innerElement,"NAMA"));
                            workOrder.setCustomerAddress(parser.getValue(innerElement,"ALAMAT"));
                            workOrder.setCustomerPhone(parser.getValue(innerElement,"TELP_PELANGGAN"));

                            // peta alamat
                            workOrder.setLandmark(parser.getValue(innerElement,"ANCER2"));
                            workOrder.setLatitude(parser.getValue(innerElement,"LANGTITUDE"));
                            workOrder.setLongitude(parser.getValue(innerElement,"LONGTITUDE"));

                            // selain dari ws detail
                            workOrder.setMode("online");

                            // Only an exact, case-sensitive "Nyala Sementara" sets a status here.
                            // Any other LASTSTATUS leaves status at the WorkOrder default.
                            if(parser.getValue(innerElement, "LASTSTATUS").equals("Nyala Sementara")){
                                workOrder.setStatus("todo_nyala_sementara");
                            }

                            realm.insert(workOrder);

                        }

                        // commitTransaction() is called only when isInTransaction() reports true at this point.
                        if (realm.isInTransaction()) realm.commitTransaction();
                    } catch (Exception e) {
                        // Rolls back the deletion and the rows inserted so far, so the stored orders stay as they were.
                        if (realm.isInTransaction()) realm.cancelTransaction();
                        e.printStackTrace();
                    }
                }
            }else{
                // Any SUCCESS value other than exactly "TRUE" gets the same message as a request
                // error.
                Toast.makeText(getApplicationContext(), "Kesalahan koneksi.", Toast.LENGTH_SHORT).show();
            }
            realm.close();
        }

        @Override
        public void onError(String error) {
            Toast.makeText(getApplicationContext(), "Kesalahan koneksi.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public String getBody() {
            // id and unit_id are read from settings on every getBody call, not cached.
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

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The body is saved before the switch, under the "action_push_notif" key that
        // NotificationListener reads when this app's notification is posted.
        FileStorage.writeValue(getApplicationContext(),"action_push_notif",remoteMessage.getData().get("body"));

        // Only "getdatawo" and "refresh" have cases. Other bodies still reach the send below.
        switch (remoteMessage.getData().get("body")){
            case "getdatawo" :
                NotificationHelper.showNewDisturbance(getApplicationContext());
                syncTask.send();
                break;

            case "refresh":
                NotificationHelper.showDataUpdated(getApplicationContext());
                break;
        }

        // This runs after the switch for every body on API 18 (JELLY_BEAN_MR2) and above, so a
        // "getdatawo" message makes two send() calls there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            syncTask.send();

    }
}
