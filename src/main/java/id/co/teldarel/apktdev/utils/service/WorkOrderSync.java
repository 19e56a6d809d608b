/*
 * Uploads locally saved field work records to the web service at Endpoints.getWsdlUrl() one at a
 * time, removing each record from Realm once the server has answered. The constructor reads five
 * settings, registers a receiver for "sync" broadcasts, and starts draining queued MenuTable
 * records. WorkOrder records are drained by calling syncNextPending. Each work order goes through
 * a chain of requests picked by its last status and ending in updateTrm, whose success deletes the
 * record and broadcasts "sync" with result true so the receiver fetches the next one. A failure
 * broadcasts result false instead, which unregisters the receiver and ends the chain.
 */
package id.co.teldarel.apktdev.utils.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.LauncerViews;
import id.co.teldarel.apktdev.model.MenuTable;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.config.XmlParser;
import id.co.teldarel.apktdev.utils.helper.DateUtils;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;
import id.co.teldarel.apktdev.utils.ui.NotificationHelper;

import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WorkOrderSync {

    private final String logTag = WorkOrderSync.class.getSimpleName();
    private Context context;
    private Realm realm;
    /**
     * Copied once from settings at construction, so later changes to those settings are not seen
     * by an instance that already exists.
     */
    private String userId, unitId, imei, reguId, phone;
    /**
     * Shared by every instance: set true when syncNextPending starts a work order, and cleared
     * when the queue is empty or a step fails. A successful step leaves it true between one record
     * and the next.
     */
    public static boolean syncRunning = false;

    public WorkOrderSync(Context context) {
        this.context = context;
        // This one Realm instance is used by every callback to query records and to delete them
        // after a reply.
        realm = Realm.getDefaultInstance();
        // Registered before any request is sent, so the first "sync" broadcast from updateTrm or
        // resetSyncFailure has a listener. Both the register call and the unregister calls use the
        // application context.
        context.getApplicationContext().registerReceiver(resultReceiver, new IntentFilter("sync"));

        // These fields must be set before syncOfflineWork runs, because the request bodies read
        // userId, unitId, phone, imei and reguId.
        this.userId = SettingsStore.getSetting(realm, "id");
        this.unitId = SettingsStore.getSetting(realm, "unit_id");
        this.reguId = SettingsStore.getSetting(realm, "reguid");
        this.phone = SettingsStore.getSetting(realm, "phone");
        this.imei = SettingsStore.getSetting(realm, "imei");
        // Only the offline MenuTable queue starts here; WorkOrder records wait for a call to
        // syncNextPending. The two chains run independently of each other but share the same
        // realm.
        syncOfflineWork();

    }

    /**
     * Drives the work-order chain. Result true, sent by updateTrm after a delete, fetches the next
     * record. Result false, or a missing extra (which defaults to false), unregisters this
     * receiver, so after a failure nothing further runs on this instance.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("result", false))
                syncNextPending();
            else
                context.getApplicationContext().unregisterReceiver(resultReceiver);
        }
    };

    /**
     * Final step for every work-order path: sends the closing status body and, on any reply that
     * is not an error, deletes the managed record. The reply text is not inspected. It reuses the
     * notificationId of the earlier steps, so the success or failure notice lands on the same
     * notification.
     */
    private void updateTrm(final int notificationId, final WorkOrder workOrder, final WorkOrder detachedWorkOrder) {
        ApiRequest.ResponseCallback responseCallback = new ApiRequest.ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public String getBody() {
                // For "Dalam Pengerjaan" or "Nyala Sementara" with no temporary-on time, a
                // status-Nyala body moves lastStatus to "Nyala". With a temporary-on time, the
                // body always sends "Dalam Pengerjaan" to "Nyala Sementara" plus that time, even
                // when lastStatus was "Nyala Sementara". Any other status gets a sync-work body
                // whose next status is "Dalam Perjalanan" after "Penugasan Regu", "Dalam
                // Pengerjaan" after "Dalam Perjalanan", and an empty string otherwise.
                return detachedWorkOrder.getLastStatus().equals("Dalam Pengerjaan") || detachedWorkOrder.getLastStatus().equals("Nyala Sementara") ?
                        detachedWorkOrder.getTemporaryOnTime() == null ?
                                ApiParams.buildStatusNyalaParams(detachedWorkOrder.getReportNumber(),
                                        phone,
                                        imei,
                                        detachedWorkOrder.getLatitude(),
                                        detachedWorkOrder.getLongitude(),
                                        userId,
                                        unitId,
                                        detachedWorkOrder.getLastStatus(),
                                        "Nyala",
                                        detachedWorkOrder.getCustomerNumber(),
                                        detachedWorkOrder.getFaultCategory(),
                                        detachedWorkOrder.getFaultDetail(),
                                        detachedWorkOrder.getCause(),
                                        detachedWorkOrder.getAction()
                                ) :
                                ApiParams.buildStatusSementaraParams(detachedWorkOrder.getReportNumber(),
                                        phone,
                                        imei,
                                        detachedWorkOrder.getLatitude(),
                                        detachedWorkOrder.getLongitude(),
                                        userId,
                                        unitId,
                                        "Dalam Pengerjaan",
                                        "Nyala Sementara",
                                        detachedWorkOrder.getCause(),
                                        detachedWorkOrder.getAction(),
                                        detachedWorkOrder.getTemporaryOnTime(),
                                        detachedWorkOrder.getCustomerNumber()
                                ) :
                        ApiParams.buildSyncWorkRequest(detachedWorkOrder.getReportNumber(), phone, imei, detachedWorkOrder.getLatitude(), detachedWorkOrder.getLongitude(), userId, unitId, detachedWorkOrder.getLastStatus(),
                                detachedWorkOrder.getLastStatus().equals("Penugasan Regu") ? "Dalam Perjalanan" : detachedWorkOrder.getLastStatus().equals("Dalam Perjalanan") ? "Dalam Pengerjaan" : "",
                                detachedWorkOrder.getCustomerNumber(),
                                detachedWorkOrder.getStatusTime()
                        );
            }

            @Override
            public void onResponse(String strResult) {
                NotificationHelper.showUploadSuccess(notificationId, context);

                // The managed workOrder, not the detached copy, is deleted, because only a managed
                // object can be removed from Realm. The guards let the delete run whether or not a
                // transaction is already open on this realm; either way the open transaction is
                // committed.
                if (!realm.isInTransaction())
                    realm.beginTransaction();
                workOrder.deleteFromRealm();
                if (realm.isInTransaction())
                    realm.commitTransaction();

                // The broadcast goes out last, after the deleteFromRealm() step on workOrder, so the next
                // syncNextPending query runs only after that step.
                context.getApplicationContext().sendBroadcast(new Intent("sync").putExtra("result", true));
            }

            @Override
            public void onError(String strResult) {
                // The record stays stored, so the next syncNextPending call picks it again as the
                // oldest pending record.
                resetSyncFailure(notificationId);
            }
        };
        new ApiRequest(Endpoints.getWsdlUrl(), responseCallback).send();
    }

    /**
     * Handles a record whose last status is "Dalam Perjalanan": the photo upload goes first, then
     * a status update to "Dalam Pengerjaan", then updateTrm. All three requests share one
     * notificationId.
     */
    private void updateOnTheWay(final WorkOrder workOrder, final WorkOrder detachedWorkOrder) {
        // Derived from DateUtils.getUnixTime() and passed to every NotificationHelper call in this
        // chain, so progress, success and failure appear as one notification.
        final int notificationId = Integer.valueOf(DateUtils.getUnixTime());

        // Sent once the photo upload below has succeeded
        final ApiRequest nextRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
            @Override
            public void onStart() {
                NotificationHelper.showUploadProgress(notificationId, context);
            }

            @Override
            public String getBody() {
                // The target status is fixed at "Dalam Pengerjaan". updateTrm then sends the
                // sync-work body going from "Dalam Perjalanan" to "Dalam Pengerjaan".
                return ApiParams.buildUpdateStatusRequest(detachedWorkOrder.getReportNumber(), reguId, userId, unitId, "Dalam Pengerjaan", detachedWorkOrder.getStatusTime());
            }

            @Override
            public void onResponse(String strResult) {
                // Only &lt; and &gt; are turned back into angle brackets, so XmlParser can find
                // LAPORAN as an element. Other entities such as &amp; stay escaped.
                String replace = strResult.replace("&lt;", "<").replace("&gt;", ">");

                XmlParser response = new XmlParser();
                Document document = response.parse(replace);
                Element element = (Element) document.getElementsByTagName("LAPORAN").item(0);
                String info = response.getValue(element, "INFO");

                // Status updates are checked against lower-case "berhasil", while photo-upload
                // replies are checked against "Berhasil". equals is case-sensitive, so each check
                // passes only on its exact spelling.
                if (info.equals("berhasil")) {
                    updateTrm(notificationId, workOrder, detachedWorkOrder);
                } else {
                    resetSyncFailure(notificationId);
                }
            }

            @Override
            public void onError(String strResult) {
                resetSyncFailure(notificationId);
            }
        });

        ApiRequest.ResponseCallback responseCallback = new ApiRequest.ResponseCallback() {
            @Override
            public void onStart() {
                NotificationHelper.showUploadProgress(notificationId, context);
            }

            @Override
            public String getBody() {
                Realm realm = Realm.getDefaultInstance();
                // Nothing below reads it; closed at once on this (Volley's network) thread.
                realm.close();

                // Uploads the travel photo. updateInProgress sends getPhoto() in the same
                // position instead.
                return ApiParams.buildUploadImageRequest(detachedWorkOrder.getPhoto(),
                        detachedWorkOrder.getReportNumber(),
                        phone, imei,
                        unitId,
                        userId,
                        detachedWorkOrder.getLatitude(),
                        detachedWorkOrder.getLongitude(),
                        detachedWorkOrder.getPhotoTime()
                );
            }

            @Override
            public void onResponse(String strResult) {
                String replace = strResult.replace("&lt;", "<").replace("&gt;", ">");

                XmlParser response = new XmlParser();
                Document document = response.parse(replace);
                Element element = (Element) document.getElementsByTagName("LAPORAN").item(0);
                String info = response.getValue(element, "INFO");

                // Only an exact "Berhasil" sends the status request. Any other INFO ends the chain
                // with result false and leaves the record stored.
                if (info.equals("Berhasil")) {
                    nextRequest.send();
                } else {
                    resetSyncFailure(notificationId);
                }
            }

            @Override
            public void onError(String strResult) {
                resetSyncFailure(notificationId);
            }
        };
        new ApiRequest(Endpoints.getWsdlUrl(), responseCallback).send();
    }

    /**
     * Serves both "Dalam Pengerjaan" and "Nyala Sementara": a photo upload, then a progress
     * report, then updateTrm.
     */
    private void updateInProgress(final WorkOrder workOrder, final WorkOrder detachedWorkOrder) {
        final int notificationId = Integer.valueOf(DateUtils.getUnixTime());

        // Sent once the photo upload below has succeeded
        final ApiRequest nextRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
            @Override
            public void onStart() {
                NotificationHelper.showUploadProgress(notificationId, context);
            }

            @Override
            public String getBody() {
                String params;
                // With a null temporary-on time, the report goes out as "Nyala" with an empty
                // string as the tenth argument. Otherwise it goes out as "Nyala Sementara" with
                // that time in the tenth argument. In both branches getAction() fills the ninth
                // and thirteenth arguments.
                if (detachedWorkOrder.getTemporaryOnTime() == null) {
                    params = ApiParams.progressReportParams("Nyala",
                            userId,
                            unitId,
                            detachedWorkOrder.getReportNumber(),
                            reguId,
                            "",
                            "",
                            detachedWorkOrder.getCause(),
                            detachedWorkOrder.getAction(),
                            "",
                            "",
                            "",
                            detachedWorkOrder.getAction(),
                            "",
                            detachedWorkOrder.getCustomerNumber(),
                            detachedWorkOrder.getFaultCategory(),
                            detachedWorkOrder.getFaultDetail()
                    );
                } else {
                    params = ApiParams.progressReportParams("Nyala Sementara",
                            userId,
                            unitId,
                            detachedWorkOrder.getReportNumber(),
                            reguId,
                            "",
                            "",
                            detachedWorkOrder.getCause(),
                            detachedWorkOrder.getAction(),
                            detachedWorkOrder.getTemporaryOnTime(),
                            "",
                            "",
                            detachedWorkOrder.getAction(),
                            "",
                            detachedWorkOrder.getCustomerNumber(),
                            detachedWorkOrder.getFaultCategory(),
                            detachedWorkOrder.getFaultDetail()
                    );
                }
                return params;
            }

            @Override
            public void onResponse(String strResult) {
                String replace = strResult.replace("&lt;", "<").replace("&gt;", ">");

                XmlParser response = new XmlParser();
                Document document = response.parse(replace);
                Element element = (Element) document.getElementsByTagName("LAPORAN").item(0);
                String info = response.getValue(element, "INFO");

                // Lower-case "berhasil" is expected from the progress report, as with the status
                // updates.
                if (info.equals("berhasil")) {
                    updateTrm(notificationId, workOrder, detachedWorkOrder);
                } else {
                    // Does the same three steps as resetSyncFailure, written inline.
                    syncRunning = false;
                    NotificationHelper.showUploadFailure(notificationId, context);
                    context.getApplicationContext().sendBroadcast(new Intent("sync").putExtra("result", false));
                }
            }

            @Override
            public void onError(String strResult) {
                resetSyncFailure(notificationId);
            }
        });

        ApiRequest.ResponseCallback responseCallback = new ApiRequest.ResponseCallback() {
            @Override
            public void onStart() {
                NotificationHelper.showUploadProgress(notificationId, context);
            }

            @Override
            public String getBody() {
                return ApiParams.buildUploadImageRequest(
                        detachedWorkOrder.getPhoto(),
                        detachedWorkOrder.getReportNumber(),
                        phone, imei,
                        unitId,
                        userId,
                        detachedWorkOrder.getLatitude(),
                        detachedWorkOrder.getLongitude(),
                        detachedWorkOrder.getPhotoTime()
                );
            }

            @Override
            public void onResponse(String strResult) {
                String replace = strResult.replace("&lt;", "<").replace("&gt;", ">");

                XmlParser response = new XmlParser();
                Document document = response.parse(replace);
                Element element = (Element) document.getElementsByTagName("LAPORAN").item(0);
                String info = response.getValue(element, "INFO");
                // Upper-case "Berhasil", matching the photo-upload check in updateOnTheWay.
                if (info.equals("Berhasil")) {
                    nextRequest.send();
                } else {
                    resetSyncFailure(notificationId);
                }
            }

            @Override
            public void onError(String strResult) {
                resetSyncFailure(notificationId);
            }
        };
        new ApiRequest(Endpoints.getWsdlUrl(), responseCallback).send();
    }

    /**
     * Takes whichever MenuTable record findFirst returns, with no sort applied. When none is left
     * the offline chain simply stops: no broadcast is sent and syncRunning is not changed.
     */
    private void syncOfflineWork() {
        MenuTable offlineWO = realm.where(MenuTable.class).findFirst();
        if (offlineWO != null) {
            // The request body reads the detached copy. The managed record is kept only so it can
            // be deleted after the reply.
            executeOfflineWork(offlineWO, realm.copyFromRealm(offlineWO));
        }
    }

    /**
     * Sends a single status request for a "Penugasan Regu" record, with no photo upload. For
     * example, such a record is first updated to "Dalam Perjalanan" here; on "berhasil", updateTrm
     * sends the sync-work body from "Penugasan Regu" to "Dalam Perjalanan", and the record is then
     * deleted.
     */
    private void updateAssignedToOnTheWay(final WorkOrder workOrder, final WorkOrder detachedWorkOrder) {
        final int notificationId = Integer.valueOf(DateUtils.getUnixTime());

        ApiRequest.ResponseCallback responseCallback = new ApiRequest.ResponseCallback() {
            @Override
            public void onStart() {
                NotificationHelper.showUploadProgress(notificationId, context);
            }

            @Override
            public String getBody() {
                return ApiParams.buildUpdateStatusRequest(detachedWorkOrder.getReportNumber(), reguId, userId, unitId, "Dalam Perjalanan", detachedWorkOrder.getStatusTime());
            }

            @Override
            public void onResponse(String strResult) {
                String replace = strResult.replace("&lt;", "<").replace("&gt;", ">");

                XmlParser response = new XmlParser();
                Document document = response.parse(replace);
                Element element = (Element) document.getElementsByTagName("LAPORAN").item(0);
                String info = response.getValue(element, "INFO");

                if (info.equals("berhasil")) {
                    updateTrm(notificationId, workOrder, detachedWorkOrder);
                } else {
                    resetSyncFailure(notificationId);
                }
            }

            @Override
            public void onError(String strResult) {
                resetSyncFailure(notificationId);
            }
        };
        new ApiRequest(Endpoints.getWsdlUrl(), responseCallback).send();
    }

    /**
     * Sends one offline record and, on any reply, removes it and moves to the next. onError does
     * nothing, so a network error leaves the record stored and stops the offline chain for this
     * instance.
     */
    private void executeOfflineWork(final MenuTable offlineWO, final MenuTable detachedOfflineWO) {
        ApiRequest.ResponseCallback responseCallback = new ApiRequest.ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public String getBody() {
                return ApiParams.offlineWorkOrderParams(userId, detachedOfflineWO);
            }

            @Override
            public void onResponse(String strResult) {
                // A "Gagal" reply still falls through to the deleteFromRealm() step below and then on to the
                // next record; the user only sees this notification. The fixed id 0 makes each new
                // failure notice replace the previous one.
                if (strResult.contains("Gagal")) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setContentTitle("Mobile APKT Sync");
                    Intent intent = new Intent(context, LauncerViews.class);
                    // FLAG_UPDATE_CURRENT with request code 0 reuses any earlier pending intent
                    // for LauncerViews, so older notifications still open the app.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                    builder.setContentText("Gagal upload ke server, No WO tidak valid..");
                    // From Lollipop on, the transparent icon is paired with a tint colour; earlier
                    // versions use the normal launcher icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder.setColor(context.getResources().getColor(R.color.material_blue));
                        builder.setSmallIcon(R.mipmap.ic_launcher_tranparent);
                    } else {
                        builder.setSmallIcon(R.mipmap.ic_launcher);
                    }
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(0, builder.build());
                }

                if (!realm.isInTransaction())
                    realm.beginTransaction();
                // isValid skips the delete when the record is already gone from Realm, so the
                // chain still goes on to the next record.
                if (offlineWO.isValid())
                    offlineWO.deleteFromRealm();
                if (realm.isInTransaction())
                    realm.commitTransaction();
                // Calls back in from the reply instead of looping, so each record is sent only
                // after the previous reply has been handled.
                syncOfflineWork();
            }

            @Override
            public void onError(String strResult) {
            }
        };
        new ApiRequest(Endpoints.getWsdlUrl(), responseCallback).send();
    }

    /**
     * The shared failure exit: clears the flag, shows the failure notice under the chain's id, and
     * broadcasts result false so the receiver unregisters. The current record stays stored for a
     * later attempt.
     */
    private void resetSyncFailure(int notificationId) {
        syncRunning = false;
        NotificationHelper.showUploadFailure(notificationId, context);
        context.getApplicationContext().sendBroadcast(new Intent("sync").putExtra("result", false));
    }

    /**
     * Picks the oldest record with status "done" by ascending timeStamp, so a record that failed
     * is tried first on the next call. The receiver calls it after each success, and it can also
     * be called directly to start the chain.
     */
    public void syncNextPending() {
        RealmQuery<WorkOrder> query = realm.where(WorkOrder.class);
        query.equalTo("status", "done");
        query.sort("timeStamp");
        List<WorkOrder> workOrderPending = query.findAll();
        if (workOrderPending != null && workOrderPending.size() > 0) {
            syncRunning = true;
            WorkOrder workOrder = workOrderPending.get(0);
            // copyFromRealm gives an unmanaged snapshot for the request bodies to read. The
            // managed workOrder is passed along only for the final delete.
            final WorkOrder detachedWorkOrder = realm.copyFromRealm(workOrder);

            // "Nyala Sementara" and "Dalam Pengerjaan" share updateInProgress. Any other status
            // starts no request, so no broadcast follows and syncRunning stays true.
            switch (workOrder.getLastStatus()) {
                case "Penugasan Regu":
                    updateAssignedToOnTheWay(workOrder, detachedWorkOrder);
                    break;
                case "Dalam Perjalanan":
                    updateOnTheWay(workOrder, detachedWorkOrder);
                    break;
                case "Dalam Pengerjaan":
                    updateInProgress(workOrder, detachedWorkOrder);
                    break;
                case "Nyala Sementara":
                    updateInProgress(workOrder, detachedWorkOrder);
                    break;
            }

        } else {
            syncRunning = false;
            // With nothing left to send, the receiver is removed so later "sync" broadcasts no
            // longer reach this instance.
            context.getApplicationContext().unregisterReceiver(resultReceiver);
        }
    }
}
