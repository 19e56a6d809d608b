/*
 * Shows an alert screen whose single button silences the ringtone exposed by NotificationListener,
 * then returns to LauncerViews and closes itself. The ringtone is stopped first, so the sound ends
 * before the screen changes.
 */
package id.co.teldarel.apktdev.utils.ui;

import android.content.Intent;
import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.LauncerViews;
import id.co.teldarel.apktdev.utils.service.NotificationListener;

public class DialogGangguanNotification extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialog_gangguan_notification);

    // The order matters here. The ringtone is stopped before leaving. LauncerViews is started with
    // CLEAR_TOP, so an instance already in the task is brought forward and the activities above it
    // are closed. Then finish() removes this screen.
    findViewById(R.id.open_app).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        stopRingtone();
        startActivity(new Intent(getApplicationContext(), LauncerViews.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
      }
    });
  }

  /**
   * The shared ringtone is looked up only on API 18 and later. A null result means nothing is held
   * and is skipped. On older versions nothing is stopped.
   */
  private void stopRingtone() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      Ringtone ringtone = NotificationListener.getRingtone();
      if (ringtone != null) {
        ringtone.stop();
      }
    }
  }
}
