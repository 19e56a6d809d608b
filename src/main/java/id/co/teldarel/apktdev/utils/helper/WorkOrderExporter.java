/*
 * Builds a plain-text report of finished work orders, encrypts it and writes it to a file,
 * returning a Uri that can be shared. exportWorkOrders loads the orders from Realm, and
 * buildMessage renders each one using user and unit values read through SettingsStore. The report
 * text is built to match each order's last status.
 */
package id.co.teldarel.apktdev.utils.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.config.ApiParams;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WorkOrderExporter {
    public static String buildMessage(
        Context context, WorkOrder workOrder, Realm realm
    ) {
        // Missing settings come back as empty strings, so the requests are still built, with blank
        // fields.
        String regu = SettingsStore.getSetting(realm, "reguid");
        String unitId = SettingsStore.getSetting(realm, "unit_id");
        String userId = SettingsStore.getSetting(realm, "id");
        String imei = SettingsStore.getSetting(realm, "imei");

        StringBuilder message = new StringBuilder();
        message.append("\n-------- Work Order Number " + workOrder.getReportNumber() + " No Wo " + workOrder.getLastStatus() + "-----------\n");

        // Each case writes the request for the next step. An order assigned to a crew gets a move
        // to "Dalam Perjalanan"; one in transit gets a move to "Dalam Pengerjaan" plus its photo
        // upload. Statuses not listed add only the header.
        switch (workOrder.getLastStatus()) {
            case "Penugasan Regu":
                message.append(ApiParams.buildUpdateStatusRequest(
                    workOrder.getReportNumber(), regu, userId, unitId, "Dalam Perjalanan",
                    workOrder.getStatusTime()
                ));
                break;
            case "Dalam Perjalanan":
                message.append(ApiParams.buildUpdateStatusRequest(
                    workOrder.getReportNumber(), regu, userId, unitId, "Dalam Pengerjaan",
                    workOrder.getStatusTime()
                ));
                message.append("\n\n");
                message.append(ApiParams.buildUploadImageRequest(
                    workOrder.getPhoto(), workOrder.getReportNumber(), "", imei,
                    unitId, userId, workOrder.getLatitude(), workOrder.getLongitude(),
                    workOrder.getPhotoTime()
                ));
                break;
            case "Nyala Sementara":
            case "Dalam Pengerjaan":
                // A null temporary-on time means full restoration ("Nyala"). Otherwise the report
                // is "Nyala Sementara" and carries that time. Both branches then add the photo
                // upload.
                if (workOrder.getTemporaryOnTime() == null) {
                    message.append(ApiParams.progressReportParams(
                        "Nyala", userId, unitId, workOrder.getReportNumber(), regu,
                        "", "", workOrder.getCause(),
                        workOrder.getAction(), "",
                        "", "", workOrder.getAction(),
                        "", workOrder.getCustomerNumber(), workOrder.getFaultCategory(), workOrder.getFaultDetail()
                    ));
                } else {
                    message.append(ApiParams.progressReportParams(
                        "Nyala Sementara", userId, unitId, workOrder.getReportNumber(), regu,
                        "", "", workOrder.getCause(),
                        workOrder.getAction(), workOrder.getTemporaryOnTime(),
                        "", "", workOrder.getAction(),
                        "", workOrder.getCustomerNumber(), workOrder.getFaultCategory(), workOrder.getFaultDetail()
                    ));
                }

                message.append("\n\n");
                message.append(ApiParams.buildUploadImageRequest(
                    workOrder.getPhoto(), workOrder.getReportNumber(), "", imei,
                    unitId, userId, workOrder.getLatitude(), workOrder.getLongitude(),
                    workOrder.getPhotoTime()
                ));
                break;
        }

        return message.toString();
    }

    public static Uri exportWorkOrders(Context context) {
        Realm realm = Realm.getDefaultInstance();
        List<WorkOrder> workOrders = new ArrayList<>();
        RealmQuery<WorkOrder> query = realm.where(WorkOrder.class);
        query.equalTo("status", "done");
        query.sort("timeStamp", Sort.DESCENDING);
        // Copies the orders out of Realm so they stay readable after the instance is closed below.
        workOrders.addAll(realm.copyFromRealm(query.findAll()));
        StringBuilder message = new StringBuilder();
        message.append("------------------- WORK ORDER -------------\n\n");

        for (WorkOrder workOrder: workOrders) {
            message.append(buildMessage(context, workOrder, realm));
            message.append("\n\n--------------------------\n\n");
        }
        // Must come after the loop, since buildMessage reads settings through this same instance.
        realm.close();

        // Drops the final newline of the last separator, or of the header when there are no
        // orders. The header keeps the text non-empty, so the index is never -1.
        message.deleteCharAt(message.toString().length() - 1);
        message.append("]");

        try {
            String filename = "apkt_" + DateUtils.getUnixTime() + ".txt";
            File file = new File(FileStorage.getDirectory(context, "directory"), filename);
            FileWriter writer = new FileWriter(file);
            // Base64.DEFAULT adds line breaks, and removing all whitespace writes the ciphertext
            // as one unbroken line. If encryption fails, the file is left empty.
            writer.append(AesEncryptor.encrypt(message.toString()).replaceAll("\\s+", ""));
            writer.flush();
            writer.close();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(
                    context, "id.co.teldarel.apkt.provider", file
                );
            }

            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write shows a short toast, and the method returns null, which callers must
            // handle.
            Toast.makeText(context, "Tidak dapat mengirimkan data.", Toast.LENGTH_SHORT).show();
        }

        return null;
    }
}
