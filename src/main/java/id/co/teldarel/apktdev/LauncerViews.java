/*
 * Launch screen that prepares storage and background work, then routes the user onward. onCreate
 * opens the Realm shared with navigateToHome, schedules the location job, runs a one-time data
 * wipe and a once-per-day traffic snapshot, then requests manifest permissions. Granting them
 * leads through checkPlayServices to startAfterDelay, which runs checkNotificationAccess after two
 * seconds. That method either shows a dialog or calls navigateToHome, which picks the next screen
 * from the stored login and role settings. The Realm is closed in onDestroy, so any step that
 * reads settings must run while the activity is alive.
 */
package id.co.teldarel.apktdev;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Constraint;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.app.view.EisView;
import id.co.teldarel.apktdev.app.view.HomeView;
import id.co.teldarel.apktdev.app.view.LoginView;
import id.co.teldarel.apktdev.utils.helper.DateTimeUtil;
import id.co.teldarel.apktdev.utils.helper.DateUtils;
import id.co.teldarel.apktdev.utils.helper.FileStorage;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;
import id.co.teldarel.apktdev.utils.helper.TrafficMonitor;
import id.co.teldarel.apktdev.utils.service.JDLocationTracker;
import id.co.teldarel.apktdev.utils.service.NotificationListener;
import id.co.teldarel.apktdev.utils.service.WorkOrderSync;
import id.co.teldarel.apktdev.utils.ui.CrashHandler;
import id.co.teldarel.apktdev.utils.ui.SnackbarHelper;

import io.realm.Realm;

import java.io.File;

public class LauncerViews extends AppCompatActivity {
    private final String tag = LauncerViews.class.getSimpleName();

    /**
     * Opened in onCreate and closed in onDestroy; navigateToHome reads the login and role settings
     * through it.
     */
    private Realm realm;
    /**
     * Bound by ButterKnife in onCreate; used as the Snackbar anchor when a permission is denied.
     */
    @BindView(R.id.m_root_layout)
    LinearLayout mRootLayout;




    /**
     * Does nothing unless DateTimeUtil.checkAutoTime returns true; otherwise the user stays on
     * this screen. The Handler binds to the calling thread's looper, so the delayed step runs on
     * that same thread after 2000 ms.
     */
    private void startAfterDelay() {
        if (DateTimeUtil.checkAutoTime(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen can be left within the wait; onDestroy has closed its Realm then.
                    if (isDestroyed()) return;
                    checkNotificationAccess();
                }
            }, 2000);
        }
    }


    /**
     * Compares fully qualified class names against every running service; Integer.MAX_VALUE puts
     * no limit on how many are listed.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void checkNotificationAccess() {
        // Below API 18 there is no notification listener service, so the flow goes straight to
        // navigateToHome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!isServiceRunning(NotificationListener.class)) {
                startService(new Intent(getApplicationContext(), NotificationListener.class));
            }
            ComponentName cn = new ComponentName(getApplicationContext(), NotificationListener.class);
            // The secure setting holds the flattened names of enabled listeners. A null value
            // counts as not enabled, and the check is a substring match on this app's flattened
            // component name.
            String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
            final boolean enabled = flat != null && flat.contains(cn.flattenToString());
            if (!enabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Aktifkan fitur dialog pemberitahuan untuk mendapatkan pemberitahuan secara instan ketika terdapat gangguan.");
                builder.setPositiveButton("AKTIFKAN", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 0 is not 456, so returning from the settings screen ends in
                        // navigateToHome through onActivityResult.
                        startActivityForResult(
                                new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 0);
                    }
                });
                // Declining and cancelling both continue to navigateToHome, so only the positive
                // button leaves this screen's flow to the settings screen.
                builder.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateToHome();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        navigateToHome();
                    }
                });
                builder.show();
            } else {
                navigateToHome();
            }
        } else {
            navigateToHome();
        }
    }

    private void scheduleLocationTracking(){
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));
        // Recurring job tagged jd-location-tracker, run in a 1 to 5 second window whenever any
        // network is up. FOREVER keeps it across reboots, and setReplaceCurrent makes each launch
        // replace the job with this tag instead of adding another. mustSchedule throws if the
        // dispatcher cannot schedule it.
        Job.Builder job = dispatcher.newJobBuilder()
                .setService(JDLocationTracker.class)
                .setTag("jd-location-tracker")
                .setLifetime(Lifetime.FOREVER)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setRecurring(true)
                .setTrigger(Trigger.executionWindow(
                        1,
                        5
                ))
                .setReplaceCurrent(true);
        dispatcher.mustSchedule(job.build());
    }

    // Role "6" opens the EIS screen, role "10" the home screen; other roles stay here.
    private void navigateToHome() {
        // Any login_status other than "1" sends the user to LoginView. Each route calls finish, so
        // back navigation does not return to this screen.
        if (SettingsStore.getSetting(realm, "login_status").equals("1")) {
            String role = SettingsStore.getSetting(realm, "role_id");
            switch (role) {
                case "6":
                    Intent intent2 = new Intent(getApplicationContext(), EisView.class);
                    startActivity(intent2);
                    finish();
                    break;
                case "10":
                    Intent intent = new Intent(getApplicationContext(), HomeView.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        } else {
            Intent intent = new Intent(getApplicationContext(), LoginView.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status shows a dialog whose OK
     * button does nothing, and the method returns false. onGranted then never calls
     * startAfterDelay, and the user remains here.
     */
    public boolean checkPlayServices(Activity activity) {
        int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        switch (statusCode) {
            case ConnectionResult.SUCCESS:
                return true;
            default:
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setTitle("Google Play Service Tidak Tersedia");
                builder.setMessage("Google Play Service tidak tersedia pada perangakat yang Anda gunakan, silakan install Google Play Service sebelum menggunakan aplikasi ini.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
                break;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 456 repeats the delayed start, including the auto-time check. Any other
        // code, such as the 0 used for the notification listener settings, routes onward at once.
        if (requestCode == 456) {
            startAfterDelay();
        } else {
            navigateToHome();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcer_view);

        realm = Realm.getDefaultInstance();
        // Replaces the default handler for every thread in the process, so an uncaught exception
        // on any thread goes to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        scheduleLocationTracking();
        // While the "5.5.3" key has no value, all Realm objects are deleted in one transaction and
        // file storage is cleared. The key is written last, so if an earlier step throws, the wipe
        // runs again on the next launch. Once the key holds "1", the block is skipped.
        if(FileStorage.readValue(getApplicationContext(), "5.5.3").isEmpty()){
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();

            FileStorage.clearStorage(getApplicationContext());
            FileStorage.writeValue(getApplicationContext(), "5.5.3", "1");
        }
        // The day-month value is stored before saveSnapshot runs, so a snapshot is attempted at
        // most once per distinct value, even if saving fails.
        if(!FileStorage.readValue(getApplicationContext(), "date_chace_monitoring").equals(DateUtils.getDayMonth())){
            FileStorage.writeValue(getApplicationContext(), "date_chace_monitoring", DateUtils.getDayMonth());
            new TrafficMonitor(this).saveSnapshot();
        }

        // Must follow setContentView so that the m_root_layout view exists when the binding looks
        // it up.
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Stops any ringtone that NotificationListener still holds.
            Ringtone ringtone = NotificationListener.getRingtone();
            if (ringtone != null)
                ringtone.stop();
        }

        // Starts the next pending work order sync on every launch, before permissions are
        // resolved.
        new WorkOrderSync(getApplicationContext()).syncNextPending();

        // Asks for each manifest permission that is not yet granted. onDenied only shows an error,
        // so routing continues only through onGranted.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(LauncerViews.this, new PermissionsResultAction() {
            @Override
            public void onDenied(String deniedPermission) {
                SnackbarHelper.showErrorMessage(mRootLayout, "Izin ditolak, tidak dapat menggunakan aplikasi.");
            }


            @Override
            public void onGranted() {
                // Records the APKT path under external storage as "directory" in FileStorage, then
                // creates the folder if it is absent.
                File targetDir = new File(Environment.getExternalStorageDirectory(), "APKT");
                FileStorage.writeValue(getApplicationContext(), "directory", targetDir.getAbsolutePath());
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                if (checkPlayServices(LauncerViews.this)) {
                    startAfterDelay();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards the results to PermissionsManager; without this, the PermissionsResultAction
        // from onCreate would never learn the user's answer.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with getDefaultInstance in onCreate; each opened instance needs one close.
        realm.close();
    }


}
