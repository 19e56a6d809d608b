/*
 * Runs launch, login, the info dialog and logout against the stub server, each from a fresh
 * launch, so every test passes through the launcher's permission, time and notification-access
 * checks. Results are read from the screen started next, from stored settings, from the requests
 * the stub recorded and from the count of open Realm instances, which each screen must give back
 * when destroyed. Server failures come from stopping the stub, and offline paths come from
 * switching the device offline.
 */
package id.co.teldarel.apktdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.firebase.jobdispatcher.JobService;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.model.TrafficSnapshot;
import id.co.teldarel.apktdev.utils.helper.FileStorage;
import id.co.teldarel.apktdev.utils.service.JDLocationTracker;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wsstub.ServiceState;

/**
 * Launch, online and offline log in, the info dialog and log out, each run from the app's start.
 */
public class LaunchLoginTest extends AppTestBase {

    private static String name(Activity activity) {
        // Only the simple class name is compared, so screens match regardless of their package.
        return activity.getClass().getSimpleName();
    }

    @Test
    public void launchPreparesDeviceAndOpensLogin() {
        Activity launcher = launchApp();
        assertEquals("LoginView", name(follow(launcher)));
        // Launch creates the APKT folder on external storage and saves its path under directory,
        // stores one TrafficSnapshot, and schedules the location tracker job under its tag.
        File dir = new File(Environment.getExternalStorageDirectory(), "APKT");
        assertTrue(dir.isDirectory());
        assertEquals(dir.getAbsolutePath(), FileStorage.readValue(app, "directory"));
        assertEquals(1, Realm.getDefaultInstance().where(TrafficSnapshot.class).findAll().size());
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(JDLocationTracker.class.getName(), job.getComponent().getClassName());
        assertEquals("jd-location-tracker", job.getStringExtra(JobService.EXTRA_TAG));
    }

    @Test
    public void deniedPermissionStopsLaunch() {
        // The camera permission is denied and reported through request code 1; after the 2.5 s
        // advance the launcher shows a snackbar, starts nothing and stays open.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        LauncerViews launcher = launch(LauncerViews.class);
        launcher.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        advance(2500);
        assertEquals("Izin ditolak, tidak dapat menggunakan aplikasi.", snackbarText(launcher));
        assertNull(nextStarted(launcher));
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void launchChecksTimeAndNotificationAccess() {
        // With automatic time off, the first dialog sends the user to date settings; the cancelled
        // result is accepted because the setting is back on by then, and login opens after the 2.5
        // s advance.
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Activity launcher = launchApp();
        assertTrue(dialogMessage().startsWith("Pengaturan waktu dan timezone tidak otomatis"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        Intent dateSettings = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_DATE_SETTINGS, dateSettings.getAction());
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(launcher).receiveResult(dateSettings, Activity.RESULT_CANCELED, null);
        advance(2500);
        assertEquals("LoginView", name(follow(launcher)));

        // Clearing the enabled listener list brings up the notification-access dialog, and
        // declining it still leads to login.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", null);
        launcher = launchApp();
        assertTrue(dialogMessage().startsWith("Aktifkan fitur dialog pemberitahuan"));
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("LoginView", name(follow(launcher)));

        // The listener list is still empty, so the dialog shows again; accepting opens the
        // listener settings, and a cancelled result there still leads to login.
        launcher = launchApp();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
        shadowOf(launcher).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("LoginView", name(follow(launcher)));
    }

    @Test
    public void onlineLoginStoresProfileAndOpensHomeAlsoOnRelaunch() {
        Activity home = startAsCrew();
        assertEquals("HomeView", name(home));
        // Each pair holds a setting key and its expected stored value; the key is also the assert
        // message, so a failure names the setting that was wrong.
        String[][] expected = {{"id", "1001"}, {"username", "budi"}, {"unit_id", "51101"}, {"reguid", "RG-01"},
                {"role_id", "10"}, {"phone", "081234567801"}, {"imei", "358240051111110"}, {"login_status", "1"},
                {"password", "F9DFDF6CE6F39BCD4ADAE371C09B6936296971BA"}};
        for (String[] pair : expected) {
            assertEquals(pair[0], pair[1], setting(pair[0]));
        }
        assertFalse(setting("name").isEmpty() || setting("address").isEmpty());
        assertEquals("Subscribe Notifikasi Ke Server Sukses", ShadowToast.getTextOfLatestToast());
        // TrackLogin is sent in the background, so the test waits until the first record exists
        // before reading it.
        waitFor(() -> server.state().records("TrackLogin").size() == 1);
        Map<String, String> track = server.state().records("TrackLogin").get(0);
        assertEquals("LOGIN", track.get("type"));
        assertEquals("-6.2001", track.get("latitude"));
        // A relaunch with the stored login goes straight to HomeView without a new login.
        assertEquals("HomeView", name(follow(launchApp())));
    }

    @Test
    public void closedScreensGiveBackTheirRealm() {
        Activity launcher = launchApp();
        Activity login = follow(launcher);
        // The count is taken while both launcher and login are alive, so destroying the launcher
        // must drop it by exactly one.
        int open = openRealms();
        destroy(launcher);
        assertEquals(open - 1, openRealms());
        Activity home = login(login, "budi", "budi123", "358240051111110");
        waitFor(() -> server.state().records("TrackLogin").size() == 1);
        destroy(login);
        destroy(home);
        // HomeView came and went; the track body on the network thread closed its Realm too.
        assertEquals(open - 2, openRealms());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginOfARoleWithoutScreenStaysOnLoginLoggedOut() throws Exception {
        // Reflection sets the stub user's POSITIONID to 7, a value the app opens no screen for, as
        // the assertions show.
        Field users = ServiceState.class.getDeclaredField("users");
        users.setAccessible(true);
        ((Map<String, Map<String, String>>) users.get(server.state())).get("budi").put("POSITIONID", "7");
        Activity login = follow(launchApp());
        // login returns the same activity, so no new screen was started; the progress dialog is
        // closed and login_status ends at 0.
        assertEquals(login, login(login, "budi", "budi123", "358240051111110"));
        assertEquals("User Anda tidak memiliki akses ke aplikasi ini.", snackbarText(login));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", setting("login_status"));
    }

    @Test
    public void supervisorLoginOpensEisAlsoOnRelaunch() {
        assertEquals("EisView", name(startAndLogin("agus", "agus123", "358240051111112")));
        assertEquals("6", setting("role_id"));
        assertEquals("EisView", name(follow(launchApp())));
    }

    /** Logs in and returns the error message shown, closing it with its OK action. */
    private static String loginError(Activity login, String user, String password, String imei) {
        login(login, user, password, imei);
        String text = snackbarText(login);
        // The OK action closes the snackbar, and the 1 s advance lets it go before the next
        // attempt, so each call reads its own message.
        click(login, com.google.android.material.R.id.snackbar_action);
        advance(1000);
        return text;
    }

    @Test
    public void loginRulesAndErrors() {
        Activity login = follow(launchApp());
        assertEquals("Password salah.", loginError(login, "budi", "salah", "358240051111110"));
        // An empty password with an IMEI of 1 reports the empty fields and not the IMEI.
        assertEquals("Username dan password harus terisi.", loginError(login, "budi", "", "1"));
        assertEquals("IMEI belum terisi", loginError(login, "budi", "budi123", ""));
        server.stop();
        assertEquals(NO_SERVER, loginError(login, "budi", "budi123", "358240051111110"));
        // Offline, a login with no earlier offline history is refused after the confirm dialog.
        setOnline(app, false);
        type(login, R.id.m_txt_imei_field, "358240051111110");
        click(login, R.id.m_btn_login);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Tidak ada history login Offline.", snackbarText(login));
    }

    @Test
    public void loginWithoutImeiRegistersDevice() {
        Activity login = follow(launchApp());
        // A user whose master IMEI is empty gets a dialog; accepting writes the typed IMEI to the
        // stub and to the settings, and then moves on to HomeView.
        submitLogin(login, "sari", "sari123", "358240051111119");
        waitFor(() -> dialogMessage() != null);
        assertTrue(dialogMessage().startsWith("IMEI dalam Master masih kosong"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(login::isFinishing);
        assertEquals("HomeView", name(follow(login)));
        assertEquals("358240051111119", server.state().user("sari").get("IMEI"));
        assertEquals("358240051111119", setting("imei"));
    }

    @Test
    public void logoutReturnsToLoginAndOfflineLogin() {
        Map<String, String> change = new HashMap<>();
        change.put("username", "budi");
        change.put("oldPassword", "budi123");
        change.put("newPassword", "sandi€€€€€");
        // The stub gets a ChangePassword answer, and the login below uses the new non-ASCII
        // password.
        server.state().answer("ChangePassword", change);
        Activity home = startAndLogin("budi", "sandi€€€€€", "358240051111110");
        int open = openRealms();
        shadowOf(home).clickMenuItem(R.id.action_logout);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> nextStarted(home) != null);
        waitFor(() -> server.state().records("TrackLogin").size() == 2);
        assertEquals(open, openRealms()); // the request bodies and the logout closed their Realms
        Activity launcher = follow(home);
        assertEquals("0", setting("login_status"));
        advance(2500);
        Activity login = follow(launcher);
        assertEquals("LoginView", name(login));
        // The logout sends the user id, and the second TrackLogin record has type LOGOUT.
        assertEquals("1001", server.state().records("LogoutMobile").get(0).get("userId"));
        assertEquals("LOGOUT", server.state().records("TrackLogin").get(1).get("type"));

        setOnline(app, false);
        type(login, R.id.m_txt_username, "budi");
        // Every character of the password counts, also past the first bytes of a non-ASCII one.
        type(login, R.id.m_txt_password, "sandi€€€ab");
        click(login, R.id.m_btn_login);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // The offline check compares the whole password, so a candidate that shares its first
        // eight characters with the stored one is refused, and only the exact text logs in.
        assertEquals("Kombinasi username dan password salah.", snackbarText(login));
        type(login, R.id.m_txt_password, "sandi€€€€€");
        click(login, R.id.m_btn_login);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("HomeView", name(follow(login)));
    }

    @Test
    public void failedLogoutKeepsUserIn() {
        Activity home = startAsCrew();
        // With the server stopped the logout fails, so the user stays logged in with login_status
        // 1 and no screen is started.
        server.stop();
        shadowOf(home).clickMenuItem(R.id.action_logout);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> snackbarText(home) != null);
        assertEquals(NO_SERVER, snackbarText(home));
        assertEquals("1", setting("login_status"));
        assertNull(nextStarted(home));
    }

    @Test
    public void infoDialogCallsSupportAndCloses() {
        Activity login = follow(launchApp());
        // The info icon opens DialogInfo, whose send button starts a call intent rather than mail,
        // and whose close icon finishes the dialog.
        click(login, R.id.m_img_info);
        Activity info = follow(login);
        assertEquals("DialogInfo", name(info));
        click(info, R.id.m_btn_sendmail);
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0215550123", call.getDataString());
        click(info, R.id.m_img_close);
        assertTrue(info.isFinishing());
    }
}
