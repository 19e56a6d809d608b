/*
 * Formats and measures time in the Asia/Jakarta zone and checks that the device uses automatic
 * time and zone settings. currentTimestamp writes the same "dd/MM/yyyy HH:mm:ss" pattern that
 * formatElapsedSince parses, so one can be stored and later fed to the other. Each method builds
 * its own SimpleDateFormat, so nothing is shared between calls.
 */
package id.co.teldarel.apktdev.utils.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeUtil {
    /**
     * Subtracts before from next, so the result is negative when next is earlier. TimeUnit.convert
     * truncates toward zero: 1999 ms in SECONDS gives 1.
     */
    public static long elapsed(Date before, Date next, TimeUnit unit) {
        long diff = next.getTime() - before.getTime();
        return unit.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static String formatElapsedSince(String when) {
        SimpleDateFormat formatter;
        SimpleDateFormat output;
        Date parsed = null;
        String result = "";

        try {
            formatter = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm:ss", Locale.getDefault()
            );
            output = new SimpleDateFormat(
                "HH:mm:ss", Locale.getDefault()
            );
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
            // The input must match the pattern above and is read as Jakarta time; a parse failure
            // leaves the result empty.
            parsed = formatter.parse(when);

            Date current = new Date(System.currentTimeMillis());
            long diff = elapsed(parsed, current, TimeUnit.SECONDS);

            // Splits whole seconds into clock parts without wrapping days: 3725 s gives 1 h, 2
            // min, 5 s, and 90000 s gives 25 hours.
            long hours = diff / 3600;
            long minutes = diff % 3600 / 60;
            long seconds = diff % 3600 % 60;

            // Zero-pads each part to two digits, so 3725 s becomes "01:02:05".
            result = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Produces text in the same pattern and zone that formatElapsedSince expects.
     */
    public static String currentTimestamp() {
        SimpleDateFormat formatter;
        Date current;

        current = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat(
            "dd/MM/yyyy HH:mm:ss", Locale.getDefault()
        );
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));

        return formatter.format(current);
    }

    public static String formatEpochSeconds(int timestamp) {
        // The 1000L literal makes the product long. In int arithmetic, seconds above about 2.1
        // million would overflow.
        Date date = new Date(timestamp * 1000L);
        SimpleDateFormat formatter = new SimpleDateFormat(
            "dd MMMM yyyy HH:mm", Locale.getDefault()
        );
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));

        return formatter.format(date);
    }

    public static String currentFileStamp() {
        SimpleDateFormat formatter;
        Date current;

        current = new Date(System.currentTimeMillis());
        // Holds only digits from year down to second, so stamps sort in time order as text.
        formatter = new SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.getDefault()
        );
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));

        return formatter.format(current);
    }

    public static String currentDateWib() {
        SimpleDateFormat formatter;
        Date current;
        String date;

        current = new Date(System.currentTimeMillis());
        // No Locale is given, so month names follow the device default locale. The Jakarta zone
        // matches the appended " WIB" label.
        formatter = new SimpleDateFormat(
            "dd MMMM yyyy HH:mm:ss"
        );
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        date = formatter.format(current);

        return date + " WIB";
    }

    /**
     * Returns true only when both the automatic time setting and the automatic time zone setting
     * read "1".
     */
    public static boolean checkAutoTime(Activity activity) {
        String autoTimeSetting = Settings.System.getString(
            activity.getContentResolver(),
            Settings.Global.AUTO_TIME
        );
        String autoTimeZoneSetting = Settings.System.getString(
            activity.getContentResolver(),
            Settings.Global.AUTO_TIME_ZONE
        );

        final boolean timeUsingAutomaticSettings =
            autoTimeSetting.equals("1") && autoTimeZoneSetting.equals("1");

        // The dialog only offers to open the settings. The method still returns false at once, so
        // the caller must stop on its own.
        if (!timeUsingAutomaticSettings) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setMessage(
                "Pengaturan waktu dan timezone tidak otomatis, aktifkan pengaturan waktu dan timezone otomatis terlebih dahulu agar dapat melanjutkan aplikasi Mobile APKT."
            ).setPositiveButton("AKTIFKAN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The settings screen is started for a result with request code 456, which
                    // comes back to the activity's onActivityResult.
                    activity.startActivityForResult(
                        new Intent(Settings.ACTION_DATE_SETTINGS), 456
                    );
                }
            }).create().show();
        }

        return timeUsingAutomaticSettings;
    }
}
