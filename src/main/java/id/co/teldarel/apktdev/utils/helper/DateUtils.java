/*
 * Formats the current local time as a 14-digit year-to-second string or as a day/month string, and
 * gives Unix time in whole seconds as text.
 */
package id.co.teldarel.apktdev.utils.helper;

import android.text.format.DateFormat;

import java.util.Calendar;

public class DateUtils {
    public static String getTimestampCompact() {
        return DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance()).toString();
    }

    public static String getDayMonth() {
        return DateFormat.format("dd/MM", Calendar.getInstance()).toString();
    }

    public static String getUnixTime() {
        // Integer division drops the milliseconds rather than rounding them.
        long unixTime = System.currentTimeMillis() / 1000L;
        return String.valueOf(unixTime);
    }
}
