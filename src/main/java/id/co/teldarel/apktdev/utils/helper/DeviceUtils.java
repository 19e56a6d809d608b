/*
 * Stateless static helpers over Android services and values: photo encoding, telephony
 * identifiers, network state, a distance check and byte-size formatting.
 */
package id.co.teldarel.apktdev.utils.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class DeviceUtils {
    /**
     * Encodes as JPEG at quality 30, then as Base64 with Android's DEFAULT flags, which break the
     * output into lines. Any failure, including a null photo, yields an empty string instead of an
     * exception.
     */
    public static String encodeBitmapBase64(Bitmap photo) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            byte[] imgBytes = baos.toByteArray();
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        return imei;
    }

    public static String getPhoneNumber(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" only when both permissions are missing. With either one granted, it goes on
        // to read the line number.
        if (androidx.core.content.ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        @SuppressLint("MissingPermission") String phoneNumber = telephonyManager.getLine1Number();
        return phoneNumber;
    }

    /**
     * True only when an active network exists and reports itself connected; having no active
     * network counts as offline.
     */
    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * distanceTo gives metres, and exactly 10 metres still counts as within.
     */
    public static boolean isWithinTenMeters(Location loc1, Location loc2) {
        float distance = loc1.distanceTo(loc2);
        if (distance <= 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each threshold needs more than one whole unit. 2,097,152 bytes gives "2 Mb". 1,572,864 bytes
     * is only one whole Mb, so it falls through to "1536 Kb". 2,000 bytes is only one whole Kb, so
     * it gives "2000 Bytes".
     */
    public static String formatBytes(long size) {
        long Mb = 1024 * 1024;

        long hasil_Mb = size / Mb;
        if (hasil_Mb > 1) {
            return hasil_Mb + " Mb";
        }

        long Kb = 1024;
        long hasil_Kb = size / Kb;
        if (hasil_Kb > 1) {
            return hasil_Kb + " Kb";
        }

        return size + " Bytes";
    }
}
