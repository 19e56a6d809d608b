/*
 * Tests the crew's offline work against the fake server: the offline report form, the sync
 * screen's manual upload and encrypted mail export, and the background uploads started at launch
 * and on connectivity broadcasts. Each test starts from home(), which logs in and waits for the
 * four fetched open orders. It then seeds done copies or upload rows straight into Realm, using a
 * reflected timestamp so their order is known. Results are read back through Realm queries, the
 * server's recorded requests, notifications and snackbars. Comparing openRealms() before and after
 * checks that screens and sync runs close every Realm they open.
 */
package id.co.teldarel.apktdev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.app.view.BuatGangguanView;
import id.co.teldarel.apktdev.app.view.SinkronasiView;
import id.co.teldarel.apktdev.model.MenuTable;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.utils.service.WorkOrderSync;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The offline jobs of a crew: the offline report form, the sync screen (upload and e-mail export of
 * the done orders) and the background upload at launch and on connectivity changes.
 */
public class OfflineSyncTest extends AppTestBase {
    /**
     * These are the numbers of the open orders fetched at login. storeDone looks each one up by
     * report_number, so all four must be among those home() waits for.
     */
    private static final String WO1 = "51101240315001", WO2 = "51101240315002", WO3 = "51101240315003",
            WO4 = "51101240315004";

    @Test
    public void offlineReportIsStoredAndQueued() {
        Activity home = home();
        click(home, R.id.m_card_gangguan_offline);
        // While online, the offline card only shows this snackbar and starts no screen, which is
        // why the next started activity is null.
        String online = "Anda terkoneksi dengan internet, silakan update gangguan secara online.";
        assertEquals(online, message(home, online));
        assertNull(nextStarted(home));

        // The same card opens the form once connectivity is off. The home badge shows 3 before the
        // save and 4 after it.
        setOnline(app, false);
        click(home, R.id.m_card_gangguan_offline);
        Activity form = follow(home);
        assertEquals("3", text(home, R.id.m_circle_gangguan));
        // The coordinate fields are already filled from the device position before anything is
        // typed.
        assertEquals("-6.2001", text(form, R.id.m_txt_latitude));
        assertEquals("106.8166", text(form, R.id.m_txt_longtiude));
        fill(form, "51101240315005", "Jl. Salemba Raya No. 12");
        // Save asks for confirmation first, and nothing is written before the positive answer.
        assertEquals("Apakah no laporan sudah sesuai dengan no di Web APKT?", dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Gangguan offline berhasil dibuat.", message(form, "Gangguan offline berhasil dibuat."));

        // One save writes two rows. The WorkOrder's report_number is the typed number with a "G"
        // prefix, while the MenuTable upload row keeps the bare 14 digits.
        WorkOrder stored = realm().where(WorkOrder.class).equalTo("report_number", "G51101240315005").findFirst();
        assertEquals("offline", stored.getMode());
        assertEquals("Penugasan Regu", stored.getLastStatus());
        assertEquals("budi", stored.getReporterName());
        assertEquals(1, realm().where(WorkOrder.class).equalTo("mode", "offline").equalTo("status", "todo").findAll().size());
        MenuTable row = realm().where(MenuTable.class).findFirst();
        assertEquals("51101240315005", row.getReportNumber());
        assertEquals("Jl. Salemba Raya No. 12", row.getAddress());
        assertEquals(14, row.getFileStamp().length());
        assertEquals("4", text(home, R.id.m_circle_gangguan));

        // The snackbar's action closes the form. advance(500) lets the dismissal run before
        // isFinishing is checked.
        form.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        advance(500);
        assertTrue(form.isFinishing());
    }

    @Test
    public void offlineReportChecksItsFields() {
        home();
        setOnline(app, false);
        Activity form = launch(BuatGangguanView.class);
        // Each row holds a number, an address and the expected snackbar. The cases are an empty
        // number, 13 digits, an empty address, and 14 digits whose leading unit id differs from
        // WO1's.
        String[][] cases = {{"", "Jl. A", "No gangguan harus terisi."},
                {"5110124031500", "Jl. A", "No. Gangguan harus berisi 14 digit."},
                {WO1, "", "Alamat harus terisi."},
                {"61101240315001", "Jl. A", "Id unit tidak sesuai, periksa kembali nomor gangguan Anda."}};
        for (String[] c : cases) {
            // Every case reuses the same form, so a rejected save must leave it open and editable
            // for the next one.
            fill(form, c[0], c[1]);
            assertEquals(c[2], message(form, c[2]));
        }
        fill(form, WO1, "Jl. A");
        // Answering No to the confirmation must leave both tables without any offline row.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, realm().where(MenuTable.class).findAll().size());
        assertEquals(0, realm().where(WorkOrder.class).equalTo("mode", "offline").findAll().size());
    }

    @Test
    public void offlineFormFollowsThePositionOnceAllowed() {
        home();
        setOnline(app, false);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Location is denied before the form is built, so its first start cannot follow the
        // position.
        shadowOf(app).denyPermissions(location);
        // The count of open Realms must match after the form has been stopped, restarted and
        // destroyed.
        int before = openRealms();
        ActivityController<BuatGangguanView> form = Robolectric.buildActivity(BuatGangguanView.class).setup();
        // waitFor with an always-true condition is used only to let queued work run before the
        // next check.
        waitFor(() -> true);
        // location allowed in the settings while the form is in the background
        form.pause().stop();
        shadowOf(app).grantPermissions(location);
        // With the permission granted while stopped, a restart alone must make the form pick up
        // the position, without recreating it.
        form.restart().resume();
        waitFor(() -> true);
        assertEquals("-6.2001", text(form.get(), R.id.m_txt_latitude));
        // a pause alone, e.g. a dialog in front, keeps the position followed
        form.pause().resume();
        waitFor(() -> true);
        // App time moves on 7 s before a new position is pushed. The field must then show -6.2101,
        // so updates survived the pause.
        advance(7000);
        setPosition(app, -6.2101, 106.8166);
        waitFor(() -> true);
        assertEquals("-6.2101", text(form.get(), R.id.m_txt_latitude));
        form.pause().stop().destroy();
        assertEquals(before, openRealms());
    }

    @Test
    public void syncScreenUploadsDoneOrdersOneByOne() throws Exception {
        Activity home = home();
        // The stamps 1, 3, 0 and 2 set creation seconds. The list shows WO2, WO4, WO1, WO3, which
        // is newest stamp first (3, 2, 1, 0).
        storeDone(WO1, null, 1);
        storeDone(WO2, null, 3);
        // Only WO3 gets a temporary-on time. That turns its power-on report into "Nyala Sementara"
        // and sends TrmNyalaSementara instead of TrmNyala.
        storeDone(WO3, "Disambung sementara", 0);
        storeDone(WO4, null, 2);
        click(home, R.id.m_card_sync);
        Activity sync = follow(home);
        assertEquals(Arrays.asList(WO2, WO4, WO1, WO3), listed(sync));

        click(sync, R.id.m_btn_sync);
        assertEquals("Pastikan Anda memiliki akses internet, cek notifikasi untuk melihat hasil sinkronasi Anda.",
                dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The count is taken after confirming, so the background run itself must close what it
        // opens.
        int before = openRealms();
        waitFor(() -> doneOrders() == 0);
        assertEquals(before, openRealms());

        assertEquals(View.VISIBLE, sync.findViewById(R.id.m_layout_no_data).getVisibility());
        assertEquals(4, realm().where(WorkOrder.class).findAll().size());
        // Uploads run oldest stamp first, the reverse of the list. UpdateStatus goes to WO1 (1)
        // then WO2 (3), and photos to WO3 (0), WO4 (2), WO2 (3). WO1 sends no photo because its
        // step only advances status.
        assertEquals("[" + WO1 + " Dalam Perjalanan, " + WO2 + " Dalam Pengerjaan]", sent("UpdateStatus", "status"));
        assertEquals("[" + WO3 + " cGhvdG8=, " + WO4 + " cGhvdG8=, " + WO2 + " cGhvdG8=]", sent("UploadFoto", "photo"));
        assertEquals("[" + WO3 + " Nyala Sementara, " + WO4 + " Nyala]", sent("LaporanNyala", "reportType"));
        assertEquals("[" + WO3 + " Disambung sementara]", sent("TrmNyalaSementara", "temporaryOnTime"));
        assertEquals("[" + WO4 + " Pohon tumbang]", sent("TrmNyala", "cause"));
        assertEquals("[" + WO1 + " Dalam Perjalanan, " + WO2 + " Dalam Pengerjaan]", sent("UpdateTrm", "nextStatus"));
        // The crew id on the status request comes from the logged-in crew.
        assertEquals("RG-01", server.state().records("UpdateStatus").get(0).get("reguId"));
        assertEquals("Nyala", server.state().workOrder(WO4).get("LASTSTATUS"));
        assertEquals("Nyala Sementara", server.state().workOrder(WO3).get("LASTSTATUS"));
    }

    @Test
    public void syncStopsAtTheFirstRefusedOrder() throws Exception {
        Activity home = home();
        // A done step of a report made offline, whose number the web service does not know.
        WorkOrder unknown = new WorkOrder("Penugasan Regu", "", "G51101240399001", "budi", "", "Jl. A", "", "",
                "20240315080000", "20240315080000", "offline");
        unknown.setStatus("done");
        // Stamp 0 makes the unknown order the oldest, so it is uploaded first. Its refusal ends
        // the run before WO1 (stamp 1) is sent, so both done rows stay and the server keeps WO1's
        // status.
        stamp(unknown, 0);
        store(unknown);
        storeDone(WO1, null, 1);
        click(home, R.id.m_card_sync);
        Activity sync = follow(home);
        click(sync, R.id.m_btn_sync);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> notifications().contains("Gagal upload ke server, silakan gunakan menu sinkronasi untuk upload manual."));
        String failed = "Gagal upload data ke server, periksa koneksi internet Anda dan coba lagi.";
        assertEquals(failed, message(sync, failed));
        // The flag must be cleared after a failed run. The connectivity test shows that a set flag
        // stops a new sync from starting.
        assertFalse(WorkOrderSync.syncRunning);
        assertEquals(2, realm().where(WorkOrder.class).equalTo("status", "done").findAll().size());
        assertEquals("Penugasan Regu", server.state().workOrder(WO1).get("LASTSTATUS"));
        assertTrue(server.state().records("UpdateTrm").isEmpty());
    }

    @Test
    public void syncStopsAtARefusedPowerOnReport() {
        Activity home = home();
        // The power-on step of an order that the service still has on the way: photo taken, report refused.
        WorkOrder step = realm().copyFromRealm(realm().where(WorkOrder.class).equalTo("report_number", WO2).findFirst());
        step.setLastStatus("Dalam Pengerjaan");
        step.setStatus("done");
        step.setPhoto("cGhvdG8=");
        store(step);
        click(home, R.id.m_card_sync);
        Activity sync = follow(home);
        click(sync, R.id.m_btn_sync);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> notifications().contains("Gagal upload ke server, silakan gunakan menu sinkronasi untuk upload manual."));
        assertFalse(WorkOrderSync.syncRunning);
        // The photo reaches the server before the report is refused, yet the step still counts as
        // not done locally and stays for a later run.
        assertEquals("[" + WO2 + " cGhvdG8=]", sent("UploadFoto", "photo"));
        assertEquals("Dalam Perjalanan", server.state().workOrder(WO2).get("LASTSTATUS"));
        assertEquals(1, doneOrders());
    }

    @Test
    public void exportMailsTheEncryptedDoneOrders() throws Exception {
        Activity home = home();
        storeDone(WO1, null, 1);
        storeDone(WO3, null, 2);
        click(home, R.id.m_card_sync);
        Activity sync = follow(home);
        int before = openRealms();
        // A long press exports instead of uploading. It reports handled only when done orders
        // exist; the empty-screen test sees false.
        assertTrue(sync.findViewById(R.id.m_btn_sync).performLongClick());
        assertEquals(before, openRealms());

        // The mail comes wrapped in a chooser. The attachment Uri's last segment names a file in
        // the APKT folder of external storage.
        Intent chooser = shadowOf(sync).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"dev.one@mail.example", "dev.two@mail.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(new File(Environment.getExternalStorageDirectory(), "APKT"), uri.getLastPathSegment());
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file holds Base64 text of AES/CBC ciphertext, which decrypt reverses.
        String plain = decrypt(content);
        assertTrue(plain.startsWith("------------------- WORK ORDER -------------"));
        // WO3 (stamp 2) is written before WO1 (stamp 1), so the export lists newest first, like
        // the screen.
        assertTrue(plain.indexOf("Work Order Number " + WO3) < plain.indexOf("Work Order Number " + WO1));
        assertTrue(plain.contains("<reportType>Nyala</reportType>"));
    }

    @Test
    public void syncScreenWithoutDoneOrders() {
        Activity home = home();
        click(home, R.id.m_card_sync);
        Activity sync = follow(home);
        assertEquals(View.VISIBLE, sync.findViewById(R.id.m_layout_no_data).getVisibility());
        assertEquals(View.GONE, sync.findViewById(R.id.m_recycler_view).getVisibility());
        // With no done orders, a tap only shows a snackbar, and the long press is not handled and
        // starts nothing.
        click(sync, R.id.m_btn_sync);
        assertEquals("Tidak ada pekerjaan offline.", message(sync, "Tidak ada pekerjaan offline."));
        assertFalse(sync.findViewById(R.id.m_btn_sync).performLongClick());
        assertNull(nextStarted(sync));
    }

    @Test
    public void syncScreenListensWhileStartedAndShowsOrdersDoneMeanwhile() {
        home();
        int before = openRealms();
        ActivityController<SinkronasiView> sync = Robolectric.buildActivity(SinkronasiView.class).setup();
        sync.pause().stop();
        // The "sync" receiver exists only while the screen is started. Stop removes it, and
        // restart adds exactly one, not a second.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("sync")).isEmpty());
        sync.restart().resume();
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("sync")).size());

        // an order made offline is done meanwhile and a sync run reports success
        WorkOrder done = new WorkOrder("Penugasan Regu", "", "G51101240399001", "budi", "", "Jl. A", "", "",
                "20240315080000", "20240315080000", "offline");
        done.setStatus("done");
        store(done);
        // A successful result makes the screen read Realm again, so the order stored after it
        // opened is listed.
        app.sendBroadcast(new Intent("sync").putExtra("result", true));
        waitFor(() -> true);
        assertEquals(Arrays.asList("G51101240399001"), listed(sync.get()));
        sync.pause().stop().destroy();
        assertEquals(before, openRealms());
    }

    @Test
    public void launchUploadsOfflineRowsAndDoneOrders() {
        home();
        queueOfflineRows();
        storeDone(WO1, null, 1);
        // Launching LauncerViews uploads both MenuTable rows and done orders. The wait ends only
        // when both tables are empty, so the refused row is dropped too, not kept.
        launch(LauncerViews.class);
        waitFor(() -> realm().where(MenuTable.class).findAll().size() == 0
                && realm().where(WorkOrder.class).equalTo("status", "done").findAll().size() == 0);

        // Only the row naming a known order is recorded by UploadOffline, sent with the logged-in
        // crew's user id.
        assertEquals("[" + WO2 + " 1001]", sent("UploadOffline", "userId"));
        assertEquals("Dalam Perjalanan", server.state().workOrder(WO1).get("LASTSTATUS"));
        // The refused row leaves the notification with id 0 and this text.
        Notification refused = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Gagal upload ke server, No WO tidak valid..", refused.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void connectivityChangeRecoloursAndUploadsWhenOnline() {
        Activity home = home();
        storeDone(WO1, null, 1);
        queueOfflineRows();
        click(home, R.id.m_card_sync);
        Activity sync = follow(home);
        View indicator = sync.findViewById(R.id.m_connection_indicator);

        // Offline, or online while a sync runs: no WorkOrderSync starts (it would register for "sync").
        setOnline(app, false);
        connectivityChanged();
        // Offline, the indicator turns pink. The single "sync" receiver is the open sync screen's
        // own, so no WorkOrderSync was started.
        assertEquals(app.getColor(R.color.material_pink), ((ColorDrawable) indicator.getBackground()).getColor());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("sync")).size());
        // Setting the static flag by hand mimics a run in progress. Going online then only
        // recolours the indicator.
        WorkOrderSync.syncRunning = true;
        setOnline(app, true);
        connectivityChanged();
        assertEquals(app.getColor(R.color.material_lighr_green), ((ColorDrawable) indicator.getBackground()).getColor());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("sync")).size());

        // Once the flag is cleared, the next change starts a run that empties both tables, and the
        // open screen switches to its no-data layout.
        WorkOrderSync.syncRunning = false;
        connectivityChanged();
        waitFor(() -> realm().where(WorkOrder.class).equalTo("status", "done").findAll().size() == 0
                && realm().where(MenuTable.class).findAll().size() == 0);
        assertEquals(View.VISIBLE, sync.findViewById(R.id.m_layout_no_data).getVisibility());
        assertEquals("[" + WO1 + " Dalam Perjalanan]", sent("UpdateStatus", "status"));
    }

    /** Logs in as budi and waits for the first fetch of his four open orders; returns HomeView. */
    private static Activity home() {
        Activity home = startAsCrew();
        waitFor(() -> realm().where(WorkOrder.class).findAll().size() == 4);
        return home;
    }

    private static Realm realm() {
        // Each call opens a new reference on the calling thread that is never closed. Checks that
        // must not change the open count use doneOrders and count instead.
        return Realm.getDefaultInstance();
    }

    /** Done orders stored; gives its Realm back, so open references can be counted around it. */
    private static int doneOrders() {
        Realm realm = Realm.getDefaultInstance();
        int count = realm.where(WorkOrder.class).equalTo("status", "done").findAll().size();
        realm.close();
        return count;
    }

    /**
     * The snackbar text once the expected one shows (or after 5 s of app time): snackbars are
     * queued app-wide, so a new one waits until the one before has been animated out.
     */
    private static String message(Activity activity, String expected) {
        // The loop polls at most 50 times, 100 ms apart, and stops early on a match. A mismatch is
        // only returned, so it fails in the caller's assertEquals.
        for (int i = 0; i < 50 && !expected.equals(snackbarText(activity)); i++) {
            advance(100);
        }
        return snackbarText(activity);
    }

    /** Types the report number and the address on the offline form and presses Save. */
    private static void fill(Activity form, String number, String address) {
        type(form, R.id.m_txt_no_gangguan, number);
        // The customer id is the same 12 digits every time, so only the number and the address
        // vary between cases.
        type(form, R.id.m_txt_id_pelanggan, "511010012305");
        type(form, R.id.m_txt_alamat, address);
        click(form, R.id.m_txt_simpan);
    }

    /** Keeps a done copy of a fetched order, as the step screens do offline; stamp orders the copies. */
    private static void storeDone(String number, String temporaryOnTime, int stamp) {
        // copyFromRealm gives an unmanaged copy, so the setters below run outside a transaction;
        // store writes the copy back.
        WorkOrder copy = realm().copyFromRealm(realm().where(WorkOrder.class).equalTo("report_number", number).findFirst());
        copy.setStatus("done");
        copy.setPhoto("cGhvdG8=");
        copy.setCause("Pohon tumbang");
        copy.setAction("Ganti kabel");
        // This is null for every order except WO3 in the upload test, and null selects the
        // ordinary power-on report.
        copy.setTemporaryOnTime(temporaryOnTime);
        stamp(copy, stamp);
        store(copy);
    }

    /** Sets the creation time (epoch seconds, no setter) so that the order of the copies is known. */
    private static void stamp(WorkOrder order, int seconds) {
        try {
            Field field = WorkOrder.class.getDeclaredField("timeStamp");
            field.setAccessible(true);
            // The stamp is an offset on a fixed base, so stamp 0 is the oldest. For example, stamp
            // 3 becomes 1700000003.
            field.setInt(order, 1700000000 + seconds);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field becomes a test failure instead of a silently unordered
            // copy.
            throw new AssertionError(e);
        }
    }

    /** Two offline upload rows: status times of a known order, and a report the service does not know. */
    private static void queueOfflineRows() {
        MenuTable times = new MenuTable(WO2, "511010012302", "Jl. Jaksa No. 5");
        // The first row names an existing order through setIdWo and a last-update time. The second
        // has no customer id and no idWo, only a file stamp, and the service refuses it.
        times.setIdWo(WO2);
        times.setLastUpdate("20240315090000");
        MenuTable unknown = new MenuTable("51101240399001", "", "Jl. A");
        unknown.setFileStamp("20240315090000");
        store(times, unknown);
    }

    /** Report numbers in the order the list shows them. */
    private static List<String> listed(Activity sync) {
        RecyclerView list = sync.findViewById(R.id.m_recycler_view);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is bound into a fresh holder instead of reading laid-out children, so
            // every item is read even if the list was never measured.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            numbers.add(((TextView) holder.itemView.findViewById(R.id.m_txt_no_gangguan)).getText().toString());
        }
        return numbers;
    }

    /** "number value" of each accepted request of the operation, in the order received. */
    private String sent(String operation, String param) {
        List<String> sent = new ArrayList<>();
        for (Map<String, String> record : server.state().records(operation)) {
            // A request carries the number as either reportNumber or idWo, and getOrDefault takes
            // whichever is present.
            sent.add(record.getOrDefault("reportNumber", record.get("idWo")) + " " + record.get(param));
        }
        return sent.toString();
    }

    private List<String> notifications() {
        List<String> texts = new ArrayList<>();
        // String.valueOf turns a notification without text into "null" instead of throwing.
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    /** Sends the connectivity broadcast as Android does; the manifest's ConnectionListener gets it. */
    private void connectivityChanged() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // This lets the receiver's work run before the caller checks colours, receivers or tables.
        waitFor(() -> true);
    }

    private static String decrypt(String base64) throws Exception {
        // The key bytes also serve as the IV. Both must match what the export uses, or doFinal
        // fails on the padding.
        byte[] key = "FFFFFFFFFFFFFFFF".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
