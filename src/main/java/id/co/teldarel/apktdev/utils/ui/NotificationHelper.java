/*
 * Builds and posts notifications for offline upload progress, success and failure, and for new or
 * updated disturbance data; tapping any of them opens LauncerViews. Each method creates a fresh
 * NotificationCompat builder and sets the title, text, tap intent and icon, plus a color on API 21
 * and later. It then posts through NotificationManager. The upload methods take an id from the
 * caller, so progress and result can share one slot. showNewDisturbance and showDataUpdated both
 * post under id 0, so each replaces the other.
 */
package id.co.teldarel.apktdev.utils.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.LauncerViews;

public class NotificationHelper {

  /**
   * Posting with the same notificationId given to showUploadProgress replaces the progress notice
   * with this result. A different id leaves both visible.
   */
  public static void showUploadSuccess(int notificationId, Context context) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

    builder.setContentTitle("Mobile APKT Sync");
    // Every method here uses request code 0 with the same Intent. FLAG_UPDATE_CURRENT therefore
    // reuses the PendingIntent of any earlier notification from this class, and every such
    // one still opens the app.
    builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, LauncerViews.class), PendingIntent.FLAG_UPDATE_CURRENT));
    builder.setContentText("Berhasil melakukan upload gangguan offline.");

    // Here the transparent icon is used on every API level, while the other methods fall back to
    // ic_launcher below API 21. The color is set only from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setColor(context.getResources().getColor(R.color.material_blue));
      builder.setSmallIcon(R.mipmap.ic_launcher_tranparent);
    } else {
      builder.setSmallIcon(R.mipmap.ic_launcher_tranparent);
    }

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationId, builder.build());
  }

  /**
   * Built the same way as showUploadSuccess, but its text reports the failed upload and points to
   * the sync menu for a manual upload, and it uses ic_launcher below API 21. Reusing the progress
   * id swaps the progress notice for this failure.
   */
  public static void showUploadFailure(int notificationId, Context context) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

    builder.setContentTitle("Mobile APKT Sync");
    builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, LauncerViews.class), PendingIntent.FLAG_UPDATE_CURRENT));
    builder.setContentText("Gagal upload ke server, silakan gunakan menu sinkronasi untuk upload manual.");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setColor(context.getResources().getColor(R.color.material_blue));
      builder.setSmallIcon(R.mipmap.ic_launcher_tranparent);
    } else {
      builder.setSmallIcon(R.mipmap.ic_launcher);
    }

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationId, builder.build());
  }

  /**
   * The fixed id 0 means a second call replaces the first instead of stacking. It also replaces a
   * showDataUpdated notice, and any upload notice a caller posted with id 0.
   */
  public static void showNewDisturbance(Context context) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

    builder.setContentTitle("Mobile APKT");
    builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, LauncerViews.class), PendingIntent.FLAG_UPDATE_CURRENT));
    builder.setContentText("Terdapat gangguan yang baru dikirim, silakan buka Aplikasi Mobile APKT.");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setColor(context.getResources().getColor(R.color.material_blue));
      builder.setSmallIcon(R.mipmap.ic_launcher_tranparent);
    } else {
      builder.setSmallIcon(R.mipmap.ic_launcher);
    }

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(0, builder.build());
  }

  /**
   * Shares id 0 with showNewDisturbance, so only the latest of the two is shown at a time.
   */
  public static void showDataUpdated(Context context) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

    builder.setContentTitle("Mobile APKT");
    builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, LauncerViews.class), PendingIntent.FLAG_UPDATE_CURRENT));
    builder.setContentText("Terdapat pembaharuan data Gangguan pada aplikasi Mobile APKT.");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setColor(context.getResources().getColor(R.color.material_blue));
      builder.setSmallIcon(R.mipmap.ic_launcher_tranparent);
    } else {
      builder.setSmallIcon(R.mipmap.ic_launcher);
    }

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(0, builder.build());
  }

  /**
   * Posts the in-progress notice; passing the same id later to showUploadSuccess or
   * showUploadFailure puts the result in its place. Neither a progress bar nor the ongoing flag is
   * set, so the user can swipe it away.
   */
  public static void showUploadProgress(int notificationId, Context context) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

    builder.setContentTitle("Mobile APKT Sync");
    builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, LauncerViews.class), PendingIntent.FLAG_UPDATE_CURRENT));
    builder.setContentText("Upload gangguan offline ke server ...");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setColor(context.getResources().getColor(R.color.material_blue));
      builder.setSmallIcon(R.mipmap.ic_launcher_tranparent);
    } else {
      builder.setSmallIcon(R.mipmap.ic_launcher);
    }

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationId, builder.build());
  }
}
