package id.co.teldarel.apktdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.app.view.LoginView;
import id.co.teldarel.apktdev.model.TrafficSnapshot;
import id.co.teldarel.apktdev.utils.helper.FileStorage;
import id.co.teldarel.apktdev.utils.ui.DialogInfo;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * The crew's own tools, opened from the crew home as budi: break, information, change password,
 * settings (update, data usage) against the web-service stand-in.
 */
public class CrewToolsTest extends AppTestBase {

    /** TrafficStats with per-app byte counters a test can set (the default shadow has none). */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        /**
         * Static, so each test that installs the shadow sets both counters before opening a
         * screen.
         */
        static long rx;
        static long tx;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return rx;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return tx;
        }
    }

    /** Class name of the screen the activity started (taken off the list). */
    private static String started(Activity from) {
        // Takes the start off the list; it fails if nothing was started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static Activity open(Activity from, int card) {
        click(from, card);
        return follow(from);
    }

    private List<Map<String, String>> breaks() {
        return server.state().records("SetBreak");
    }

    private Activity openBreak(Activity home) {
        Activity view = open(home, R.id.m_card_break);
        // The duration shows "-" until the quota has been loaded, so waiting for another text
        // means the switch has its data.
        waitFor(() -> !text(view, R.id.durasi_text).equals("-"));
        return view;
    }

    @Test
    public void breakCountsDownAndStoresWhatIsLeft() {
        Activity view = openBreak(startAsCrew());
        // "60 : 0 " is the full hour, 3600 s, in minutes and seconds.
        assertEquals("60 : 0 ", text(view, R.id.durasi_text));
        Switch toggle = view.findViewById(R.id.switch_break);
        toggle.performClick();
        waitFor(() -> breaks().size() == 1);
        // the start sends the seconds left when Volley builds it: the full hour, or a tick less
        assertEquals(3600, Long.parseLong(breaks().get(0).get("quotaSeconds")), 1);
        assertEquals("1", breaks().get(0).get("onBreak"));

        // "59 : 54 " is 3594 s, the same value the stop reports below.
        advance(5500);
        assertEquals("59 : 54 ", text(view, R.id.durasi_text));
        view.onBackPressed();
        // While the break runs, back is refused with a toast; after the last stop, the same press
        // closes the screen.
        assertFalse(view.isFinishing());
        assertEquals("Waktu Istirahat Sedang Aktif", ShadowToast.getTextOfLatestToast());

        toggle.performClick();
        waitFor(() -> breaks().size() == 2);
        assertEquals("0", breaks().get(1).get("onBreak"));
        assertEquals("3594", breaks().get(1).get("quotaSeconds"));
        assertEquals("3594", setting("kuota_break"));
        assertEquals("3594", server.state().user("budi").get("KUOTA_DETIK"));

        // on, then off and on again within the tick the first timer needs to cancel itself: one counts
        toggle.performClick();
        advance(700);
        toggle.performClick();
        toggle.performClick();
        advance(500);
        assertEquals("59 : 54 ", text(view, R.id.durasi_text));
        toggle.performClick();
        // The stored quota is still 3594 after the quick toggles, so the extra timer neither
        // counted nor saved a second time.
        assertEquals("3594", setting("kuota_break"));
        view.onBackPressed();
        assertTrue(view.isFinishing());
    }

    @Test
    public void breakWaitsForItsQuotaAndClosesItsRealm() {
        Activity home = startAsCrew();
        server.stop();
        click(home, R.id.m_card_break);
        Activity view = follow(home);
        Switch toggle = view.findViewById(R.id.switch_break);
        assertFalse(toggle.isEnabled());
        waitFor(() -> NO_SERVER.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(toggle.isEnabled());
        assertReleasesOneRealm(view);
    }

    /** Destroys the screen and checks that it gave back the Realm reference it held. */
    private static void assertReleasesOneRealm(Activity screen) {
        int open = openRealms();
        destroy(screen);
        // Exactly one reference is released, the one the screen held.
        assertEquals(open - 1, openRealms());
    }

    @Test
    public void breakEndsAtZeroAndIsThenUsedUp() {
        Activity home = startAsCrew();
        Activity view = openBreak(home);
        Switch toggle = view.findViewById(R.id.switch_break);
        toggle.performClick();
        waitFor(() -> breaks().size() == 1);
        // 3601 s is one second past the full hour, so the countdown reaches 0 and sends its final
        // SetBreak.
        advance(3601 * 1000);
        waitFor(() -> breaks().size() == 2);
        assertEquals("0", breaks().get(1).get("quotaSeconds"));
        assertEquals("0", setting("kuota_break"));
        assertEquals("Waktu istirahat telah habis", text(view, R.id.durasi_text));
        assertFalse(toggle.isEnabled());

        // Opened again, the screen reads the used-up quota and keeps the switch disabled.
        Activity again = openBreak(home);
        assertEquals("Waktu istirahat telah habis", text(again, R.id.durasi_text));
        assertFalse(((Switch) again.findViewById(R.id.switch_break)).isEnabled());
    }

    @Test
    public void informationShowsUserAndApp() {
        // Set before the login, so the information screen reads this number from the telephony
        // manager.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("081234567801");
        Activity home = startAsCrew();
        int open = openRealms();
        Activity view = open(home, R.id.m_card_info);
        assertEquals("1001", text(view, R.id.m_txt_iduser));
        assertEquals("budi", text(view, R.id.m_txt_username));
        assertEquals("Budi Santoso", text(view, R.id.m_txt_name));
        assertEquals("51101", text(view, R.id.m_txt_unitid));
        assertEquals("358240051111110", text(view, R.id.m_txt_imei));
        assertEquals("081234567801", text(view, R.id.m_txt_phone));
        assertEquals("APKT Production 4.0.1", text(view, R.id.m_txt_flavor));
        ImageView logo = view.findViewById(R.id.m_img_logo);
        // Checks which mipmap the logo was created from, the production launcher icon.
        assertEquals(R.mipmap.ic_launcher_prod, shadowOf(logo.getDrawable()).getCreatedFromResId());
        destroy(view);
        // The count is taken after home opened, so equality shows the information screen closed
        // everything it opened.
        assertEquals(open, openRealms());
    }

    private Activity openChangePassword() {
        Activity info = open(startAsCrew(), R.id.m_card_info);
        // Change password is a menu item of the information screen, not a card on the home screen.
        shadowOf(info).clickMenuItem(R.id.action_change_password);
        return follow(info);
    }

    private String save(Activity view, String old, String fresh, String confirm) {
        type(view, R.id.m_txt_oldpass, old);
        type(view, R.id.m_txt_new_pass, fresh);
        type(view, R.id.m_txt_new_pass_conf, confirm);
        // The last message is closed with its OK first, as a user does: a message shown behind an
        // open one waits in the Snackbar queue only weakly held, and a garbage collection can drop it.
        View ok = view.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        if (ok != null) {
            ok.performClick();
            waitFor(() -> snackbarText(view) == null);
        }
        shadowOf(view).clickMenuItem(R.id.action_simpan);
        // Waits for the new message; the earlier one was closed above, so any snackbar found here
        // belongs to this save.
        waitFor(() -> snackbarText(view) != null);
        return snackbarText(view);
    }

    @Test
    public void changePasswordMakesLaterLoginNeedTheNewOne() {
        Activity view = openChangePassword();
        assertEquals("Perubahan password berhasil.", save(view, "budi123", "rahasia9", "rahasia9"));
        // After a success, the old-password field is emptied.
        assertEquals("", text(view, R.id.m_txt_oldpass));
        assertEquals("rahasia9", server.state().user("budi").get("PASSWORD"));

        Activity login = launch(LoginView.class);
        assertTrue(login(login, "budi", "budi123", "358240051111110") instanceof LoginView);
        assertEquals("Password salah.", snackbarText(login));
        assertEquals("HomeView", login(launch(LoginView.class), "budi", "rahasia9", "358240051111110")
                .getClass().getSimpleName());
    }

    @Test
    public void changePasswordRefusesEmptyMismatchedAndWrongOld() {
        Activity view = openChangePassword();
        assertEquals("Semua field harus terisi.", save(view, "budi123", "", "baru"));
        assertEquals("Password baru dan Konfirmasi password baru tidak sesuai.", save(view, "budi123", "baru1", "baru2"));
        assertEquals("Password lama salah.", save(view, "salah", "baru1", "baru1"));
        assertEquals("budi123", server.state().user("budi").get("PASSWORD"));
        assertReleasesOneRealm(view);
    }

    @Test
    public void settingsUpdateDownloadsAndInstalls() throws Exception {
        Activity view = open(startAsCrew(), R.id.m_card_setting);
        // A download whose stream ends before the announced length is not offered for install.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads the request headers up to the blank line before answering.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    // Announces 1000 bytes but sends only 2, then try-with-resources closes the
                    // socket, so the stream ends early.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nPK".getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                }
            }).start();
            System.setProperty("apkt.server", "http://127.0.0.1:" + cut.getLocalPort());
            click(view, R.id.m_card_update);
            answerDialog(AlertDialog.BUTTON_POSITIVE);
            // Waits for either outcome, so a wrongly offered install would fail the assert instead
            // of timing out.
            waitFor(() -> snackbarText(view) != null || shadowOf(view).peekNextStartedActivity() != null);
            assertEquals("Gagal update, coba beberapa saat lagi.", snackbarText(view));
        }
        System.setProperty("apkt.server", "http://127.0.0.1:" + server.port());
        click(view, R.id.m_card_update);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
        Intent install = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The install is offered through a content URI from the app's FileProvider, not a file
        // path.
        assertEquals("content://id.co.teldarel.apkt.provider/apkt/Mobile_APKT.apk", install.getData().toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "APKT/Mobile_APKT.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void settingsCardsOpenTheirScreens() {
        Activity view = open(startAsCrew(), R.id.m_card_setting);
        ((Switch) view.findViewById(R.id.m_switch_dialog_pemberitahuan)).performClick();
        // The switch opens the notification-listener settings for a result.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(view).getNextStartedActivityForResult().intent.getAction());
        click(view, R.id.m_card_contact);
        assertEquals(DialogInfo.class.getName(), started(view));
        click(view, R.id.m_card_whatnew);
        assertEquals("Fitur Baru", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        // Port 1 on loopback, where the connection is expected to fail, so the update ends in the
        // same failure message.
        System.setProperty("apkt.server", "http://127.0.0.1:1");
        click(view, R.id.m_card_update);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> snackbarText(view) != null);
        assertEquals("Gagal update, coba beberapa saat lagi.", snackbarText(view));
    }

    /** A private field of a stand-in or model object (the chart stand-in keeps its data private). */
    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static CombinedData chart(Activity view) throws Exception {
        // Reads the chart's private data field, since the test needs the data set exactly as the
        // screen passed it.
        return (CombinedData) field(CombinedChart.class, "data").get(view.findViewById(R.id.m_barchart));
    }

    private static String label(Activity view, float x) throws Exception {
        AxisBase axis = ((CombinedChart) view.findViewById(R.id.m_barchart)).getXAxis();
        // Formats x through the axis's own formatter, which gives the label shown under that bar.
        return ((IAxisValueFormatter) field(AxisBase.class, "valueFormatter").get(axis)).getFormattedValue(x, axis);
    }

    @Test
    @Config(shadows = UidTraffic.class)
    public void dataUsageShowsTodayLifetimeAndChart() throws Exception {
        // Nonzero packet totals make the device count as supporting traffic data; the second test
        // opens the screen once without them.
        ShadowTrafficStats.setTotalRxPackets(10);
        ShadowTrafficStats.setTotalTxPackets(10);
        UidTraffic.rx = 2048 * 1024;
        UidTraffic.tx = 1024 * 1024;
        Activity settings = open(startAsCrew(), R.id.m_card_setting);
        // Counters rise by 300 KiB down and 100 KiB up after the settings screen opened. That rise
        // is what the screen shows as today; the lifetime figures are the full totals: down 2048 +
        // 300 = 2348 KiB, up 1024 + 100 = 1124 KiB.
        UidTraffic.rx += 300 * 1024;
        UidTraffic.tx += 100 * 1024;
        Activity view = open(settings, R.id.m_card_data);
        assertEquals("300 Kb", text(view, R.id.m_txt_today_download));
        assertEquals("100 Kb", text(view, R.id.m_txt_today_upload));
        assertEquals("400 Kb", text(view, R.id.m_txt_today_total));
        assertEquals("2 Mb", text(view, R.id.m_txt_lifetime_down));
        assertEquals("1124 Kb", text(view, R.id.m_txt_lifetime_up));
        assertEquals("3 Mb", text(view, R.id.m_txt_lifetime_total));
        assertEquals("3 Mb", text(view, R.id.m_txt_average));
        // A maximum x of 0 means a single bar, today's.
        assertEquals(0f, chart(view).getXMax(), 0f);
        // Today's bar is labelled with the date string the app stored in FileStorage.
        assertEquals(FileStorage.readValue(app, "date_chace_monitoring"), label(view, 0));
    }

    @Test
    @Config(shadows = UidTraffic.class)
    public void dataUsageKeepsNewest30AndNeedsTrafficSupport() throws Exception {
        UidTraffic.rx = 0;
        UidTraffic.tx = 0;
        Activity settings = open(startAsCrew(), R.id.m_card_setting);
        Activity unsupported = open(settings, R.id.m_card_data);
        assertEquals("Device Anda tidak support trafic data monitoring.", snackbarText(unsupported));

        // Stores 34 snapshots with timestamps 1 to 34 and device ids d1 to d34; the id is what the
        // chart labels show.
        for (int day = 1; day <= 34; day++) {
            TrafficSnapshot snapshot = new TrafficSnapshot(0, 0);
            field(TrafficSnapshot.class, "timestamp").set(snapshot, (long) day);
            field(TrafficSnapshot.class, "deviceId").set(snapshot, "d" + day);
            store(snapshot);
        }
        ShadowTrafficStats.setTotalRxPackets(10);
        ShadowTrafficStats.setTotalTxPackets(10);
        Activity view = open(settings, R.id.m_card_data);
        // Opening adds a 35th snapshot; 30 remain: that new one at x 0 and d34 down to d6, so d1
        // to d5 were dropped.
        assertEquals(30, Realm.getDefaultInstance().where(TrafficSnapshot.class).findAll().size());
        assertEquals(29f, chart(view).getXMax(), 0f);
        // x 1 is the newest stored day, d34, and x 29 the oldest kept, d6.
        assertEquals("d34", label(view, 1));
        assertEquals("d6", label(view, 29));
    }
}
