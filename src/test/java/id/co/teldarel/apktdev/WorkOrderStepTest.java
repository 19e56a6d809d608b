/*
 * Runs each work-order step screen the way a crew reaches it, through home card, list row and
 * detail screen. It checks what each save sends to the test server, what is stored or queued in
 * Realm when offline, and the refusals for a missing photo, position or fields. `open` keeps home
 * and list in fields so later calls and `refresh` reuse them, and it pauses and stops the list by
 * hand because the launch helper leaves it running. Camera requests are answered with a generated
 * JPEG and positions come from harness helpers. The last tests open step screens directly on
 * stored orders and check that every Realm taken on the main and request threads is given back.
 */
package id.co.teldarel.apktdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.app.view.DetailGangguanView;
import id.co.teldarel.apktdev.app.view.RatingView;
import id.co.teldarel.apktdev.model.MenuTable;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.utils.helper.DeviceUtils;
import id.co.teldarel.apktdev.utils.helper.FileUtils;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The three work-order steps (Penugasan Regu, Dalam Perjalanan, Dalam Pengerjaan / Nyala
 * Sementara) and the rating screen, run as budi runs them: home card, work-order list, the row of
 * the order fetched from the web-service stand-in, its detail screen.
 */
public class WorkOrderStepTest extends AppTestBase {
    /**
     * Report numbers of the orders starting in Penugasan Regu, Dalam Perjalanan and Dalam
     * Pengerjaan.
     */
    static final String PR = "51101240315001";
    static final String DPJ = "51101240315002";
    static final String DPG = "51101240315003";

    /**
     * Used to pause, stop, restart and start the list screen by hand.
     */
    static final Instrumentation INSTRUMENTATION = InstrumentationRegistry.getInstrumentation();

    /**
     * Set by the first `open` and kept, so a later `open` in the same test does not log in again,
     * and `refresh` clicks this screen's toolbar.
     */
    Activity home;
    Activity list;

    /** Opens the detail screen of an order through the home card and the list row, as budi does. */
    Activity open(String no) {
        if (home == null) {
            home = startAsCrew();
            waitFor(() -> row(no, "todo") != null);
        }
        click(home, R.id.m_card_gangguan);
        list = follow(home);
        rowOf(list, no).performClick();
        Activity detail = follow(list);
        // Android stops the list while the detail screen covers it (the harness's launch does not)
        INSTRUMENTATION.callActivityOnPause(list);
        INSTRUMENTATION.callActivityOnStop(list);
        return detail;
    }

    /** The row of an order in a work-order list screen. */
    static View rowOf(Activity list, String no) {
        RecyclerView rows = list.findViewById(R.id.m_recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matches on the shown report number; only laid-out rows are searched, and no match
            // throws.
            if (text(rows.getChildAt(i), R.id.m_txt_no_gangguan).equals(no)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + no);
    }

    static WorkOrder row(String no, String stage) {
        return Realm.getDefaultInstance().where(WorkOrder.class).equalTo("report_number", no)
                .equalTo("status", stage).findFirst();
    }

    static MenuTable queued(String no) {
        // The pending offline entry for an order, keyed by idWo; null when nothing is queued.
        return Realm.getDefaultInstance().where(MenuTable.class).equalTo("idWo", no).findFirst();
    }

    /** Answers the camera request as Android does: a JPEG at the MediaStore entry's file, then RESULT_OK. */
    static void takePhoto(Activity detail) throws Exception {
        click(detail, R.id.m_fab_camera);
        // peek leaves the request queued, so receiveResult can match the result to it.
        Intent camera = shadowOf(detail).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo goes where the app asked, resolved from the EXTRA_OUTPUT uri; parent
        // directories are created in case they do not exist yet.
        File file = new File(FileUtils.getPathFromUri(detail, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 1280x960 source; the Dalam Perjalanan test expects the shown bitmap to be 640
            // wide, so the screen scales it down.
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Runs the result handling queued on the main looper, so the photo is shown when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap shownPhoto(Activity detail) {
        ImageView view = detail.findViewById(R.id.m_img_view);
        // Null when the view holds no bitmap, for example after the photo is deleted.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Fetches the orders again with the home screen's refresh button. */
    void refresh(BooleanSupplier done) {
        Toolbar bar = home.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, taking the refresh button to be one of
        // them, then waits for the caller's condition because the fetch finishes later.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        waitFor(done);
    }

    static String started(Activity from) {
        // Takes the next started intent off the queue and returns its data uri.
        return shadowOf(from).getNextStartedActivity().getDataString();
    }

    @Test
    public void penugasanReguMovesTheOrderOnTheWay() {
        // Moves DPJ and DPG away from this crew, so PR is its only running order; the next test
        // shows that save is refused while others run.
        handOver("RG-01", DPJ, DPG);
        Activity detail = open(PR);
        assertEquals("Hendra Wijaya", text(detail, R.id.m_txt_nama_pelanggan));
        assertEquals("Depan masjid Al-Ikhlas", text(detail, R.id.m_txt_ancer));
        Fragment step = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentById(R.id.m_fragment);
        // A one-element array lets the map callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) step.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(PR, marker.getTitle());
        assertEquals(-6.1865, marker.getPosition().latitude, 1e-9);

        click(detail, R.id.m_btn_call);
        assertEquals("tel:0213456701", started(detail));
        click(detail, R.id.m_btn_direction);
        // The route runs from the device position the harness sets up to the marker's position.
        assertEquals("http://maps.google.com/maps?saddr=-6.2001,106.8166&daddr=-6.1865,106.8290", started(detail));

        type(detail, R.id.m_txt_komentar, "Menuju lokasi");
        click(detail, R.id.m_txt_simpan);
        waitFor(detail::isFinishing);
        assertEquals("Status berhasil di perbaharui.", ShadowToast.getTextOfLatestToast());
        assertEquals("Dalam Perjalanan", server.state().workOrder(PR).get("LASTSTATUS"));
        // The Trm record may arrive after the screen finishes, so it is waited for on its own.
        waitFor(() -> server.state().records("UpdateTrm").size() == 1);
        Map<String, String> trm = server.state().records("UpdateTrm").get(0);
        // Joined into one string so the transition and the latitude are compared together.
        assertEquals("Penugasan Regu>Dalam Perjalanan@-6.2001", trm.get("currentStatus") + ">" + trm.get("nextStatus") + "@" + trm.get("latitude"));
        // Brings the stopped list back by hand; on start it reloads and shows PR's new status.
        INSTRUMENTATION.callActivityOnRestart(list);
        INSTRUMENTATION.callActivityOnStart(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dalam Perjalanan", text(rowOf(list, PR), R.id.m_txt_status));
    }

    @Test
    public void penugasanReguRefusesAndKeepsOffline() {
        // Clears the last GPS fix, so no position is known when the screen opens.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Activity detail = open(PR);
        click(detail, R.id.m_btn_direction);
        assertEquals("Sedang menemukan lokasi Anda ...", snackbarText(detail));
        // With DPJ and DPG still running, save is refused by a dialog before anything is sent.
        click(detail, R.id.m_txt_simpan);
        assertEquals("Anda masih mempunyai pekerjaan yang sedang berjalan, selesaikan terlebih dahulu.", dialogMessage());

        handOver("RG-01", DPJ, DPG);
        refresh(() -> row(DPG, "todo") == null);
        setOnline(app, false);
        // Offline, save keeps the comment locally as done with the last status unchanged and
        // queues an entry with a last-update time.
        Activity offline = open(PR);
        type(offline, R.id.m_txt_komentar, "Menuju lokasi");
        click(offline, R.id.m_txt_simpan);
        assertEquals(app.getString(R.string.msg_no_internet_connection), dialogMessage());
        assertEquals("Menuju lokasi", row(PR, "done").getComment());
        assertEquals("Penugasan Regu", row(PR, "done").getLastStatus());
        assertNotNull(queued(PR).getLastUpdate());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(offline.isFinishing());

        setOnline(app, true);
        refresh(() -> row(PR, "todo").getLastStatus().equals("Penugasan Regu"));
        click(open(PR), R.id.m_txt_simpan);
        assertEquals(app.getString(R.string.notif_double_wo), dialogMessage());
        assertEquals("Penugasan Regu", server.state().workOrder(PR).get("LASTSTATUS"));
        assertTrue(server.state().records("UpdateStatus").isEmpty());
    }

    @Test
    public void penugasanReguOfAnOrderMadeOffline() {
        handOver("RG-01", DPJ, DPG);
        home = startAsCrew();
        waitFor(() -> row(PR, "todo") != null);
        // An order made offline as G1, with empty customer and coordinate fields, so direction
        // shows a toast and save is forced offline, storing it as done and queueing it.
        store(new WorkOrder("Penugasan Regu", "511010012399", "G1", "budi", "", "Jl. Kramat No. 1", "", "",
                "20240315090000", "20240315090000", "offline"));
        Activity detail = open("G1");
        click(detail, R.id.m_btn_direction);
        assertEquals("Tidak ada ID Pelanggan dan Titik Koordinat.", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.m_txt_simpan);
        assertEquals(app.getString(R.string.msg_force_offline), dialogMessage());
        assertNotNull(row("G1", "done"));
        assertNotNull(queued("G1"));
    }

    @Test
    public void dalamPerjalananSendsThePhotoThenTheStatus() throws Exception {
        setPosition(app, -6.1838, 106.8262);
        Activity detail = open(DPJ);
        // Opening at this position shows the distance warning dialog, yet the save below still
        // goes through.
        assertEquals("Peringatan : Pengiriman data maksimal harus 10 Meter dari lokasi Gangguan.", dialogMessage());
        takePhoto(detail);
        Bitmap photo = shownPhoto(detail);
        // The 1280-wide capture is shown 640 wide.
        assertEquals(640, photo.getWidth());
        type(detail, R.id.m_txt_komentar, "Sampai");
        click(detail, R.id.m_txt_simpan);
        waitFor(detail::isFinishing);
        assertEquals("Status berhasil di perbaharui.", ShadowToast.getTextOfLatestToast());
        assertEquals("Dalam Pengerjaan", server.state().workOrder(DPJ).get("LASTSTATUS"));
        Map<String, String> upload = server.state().records("UploadFoto").get(0);
        // The upload carries the Base64 of the shown bitmap and the device latitude, sent before
        // the status changes to Dalam Pengerjaan.
        assertEquals(DeviceUtils.encodeBitmapBase64(photo), upload.get("photo"));
        assertEquals("-6.1838", upload.get("latitude"));
        waitFor(() -> server.state().records("UpdateTrm").size() == 1);
        assertEquals("Dalam Pengerjaan", server.state().records("UpdateTrm").get(0).get("nextStatus"));
    }

    /** Save on a screen opened with no position known refuses, and so it does once a position 2 km away comes. */
    void saveRefusedWithoutThenFarFromPosition(Activity detail) {
        // Both refusals show the same text, so the check does not tell a missing position from a
        // far one.
        String refused = "Lokasi tidak terdeteksi atau Anda tidak berada pada jarak minimal dengan lokasi";
        advance(1000);
        click(detail, R.id.m_txt_simpan);
        advance(1000);
        assertEquals(refused, snackbarText(detail));
        setPosition(app, -6.2001, 106.8166);
        click(detail, R.id.m_txt_simpan);
        advance(1000);
        assertEquals(refused, snackbarText(detail));
    }

    @Test
    public void dalamPerjalananNeedsAPhotoAndTheDistance() throws Exception {
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Activity detail = open(DPJ);
        click(detail, R.id.m_txt_simpan);
        assertEquals("ANDA BELUM MENGAMBIL GAMBAR.", snackbarText(detail));
        takePhoto(detail);
        saveRefusedWithoutThenFarFromPosition(detail);
        // Deleting the photo empties the view, and except then asks for a photo again.
        click(detail, R.id.m_fab_delete);
        assertEquals(null, shownPhoto(detail));
        click(detail, R.id.m_txt_except);
        advance(1000);
        assertEquals("ANDA BELUM MENGAMBIL GAMBAR.", snackbarText(detail));

        takePhoto(detail);
        // With DPJ handed away, except uploads the photo but the server keeps Penugasan Regu; the
        // app stores the order as done with the latitude set earlier, queues it and shows the
        // no-connection dialog.
        handOver("RG-01", DPJ);
        click(detail, R.id.m_txt_except);
        waitFor(() -> app.getString(R.string.msg_no_internet_connection).equals(dialogMessage()));
        assertEquals(1, server.state().photos(DPJ).size());
        assertEquals("-6.2001", row(DPJ, "done").getLatitude());
        assertNotNull(queued(DPJ));
        assertEquals("Penugasan Regu", server.state().workOrder(DPJ).get("LASTSTATUS"));
    }

    static String choices(Activity detail, int spinner) {
        Spinner view = detail.findViewById(spinner);
        StringBuilder labels = new StringBuilder();
        // Labels joined by commas; empty while the spinner has no adapter, which lets callers wait
        // for its list to load.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            labels.append(i == 0 ? "" : ",").append(view.getAdapter().getItem(i));
        }
        return labels.toString();
    }

    static void fill(Activity detail) throws Exception {
        // Photo, cause and action: the fields the Dalam Pengerjaan save checks.
        takePhoto(detail);
        type(detail, R.id.m_txt_penyebab_padam, "Kabel SR putus");
        type(detail, R.id.m_txt_tindakan, "Sambung ulang");
    }

    @Test
    public void dalamPengerjaanReportsNyalaThenRating() throws Exception {
        setPosition(app, -6.1870, 106.8240);
        Activity detail = open(DPG);
        // The cause-group spinner fills last among these, so the others are read after this wait.
        waitFor(() -> !choices(detail, R.id.m_spinner_kelompokpenyebab).isEmpty());
        assertEquals("JTR Putus,JTR Kendor", choices(detail, R.id.m_spinner_subkelompok));
        assertEquals("Tiang,Kabel LVTC", choices(detail, R.id.m_spinner_fasilitas));
        assertEquals("Pohon Tumbang,Layang-layang", choices(detail, R.id.m_spinner_penyebab));
        assertEquals("Faktor Alam", choices(detail, R.id.m_spinner_kelompokpenyebab));
        assertEquals("Cerah,Hujan,Hujan Lebat Disertai Angin", choices(detail, R.id.m_spinner_cuaca));
        assertEquals(3, ((Spinner) detail.findViewById(R.id.m_spinner_tindakan)).getCount());
        ((Spinner) detail.findViewById(R.id.m_spinner_kelompok)).setSelection(1);
        waitFor(() -> choices(detail, R.id.m_spinner_peralatan).equals("Konektor SR"));
        assertEquals("SR Putus,APP Rusak", choices(detail, R.id.m_spinner_subkelompok));

        fill(detail);
        click(detail, R.id.m_txt_simpan);
        waitFor(detail::isFinishing);
        assertEquals("Nyala", server.state().workOrder(DPG).get("LASTSTATUS"));
        assertEquals("Kabel SR putus", server.state().workOrder(DPG).get("CAUSE"));
        // The server's photo is the Base64 of the bitmap the screen shows.
        assertEquals(DeviceUtils.encodeBitmapBase64(shownPhoto(detail)), server.state().photos(DPG).get(0));
        waitFor(() -> server.state().records("TrmNyala").size() == 1);
        Map<String, String> trm = server.state().records("TrmNyala").get(0);
        // The position set as -6.1870, 106.8240 is sent as -6.187 and 106.824, with trailing zeros
        // dropped.
        assertEquals("-6.187,106.824", trm.get("latitude") + "," + trm.get("longitude"));

        // After Nyala the detail started the rating screen, which shows the order's number.
        Activity rating = follow(detail);
        assertEquals(DPG, text(rating, R.id.m_txt_no_gangguan));
        click(rating, R.id.m_txt_submit);
        assertTrue(rating.isFinishing());
        assertEquals("Terima Kasih!", ShadowToast.getTextOfLatestToast());
        int open = openRealms();
        // The rating screen holds one Realm, given back when it is destroyed.
        destroy(rating);
        assertEquals(open - 1, openRealms());
    }

    @Test
    public void dalamPengerjaanNyalaSementaraMovesToItsList() throws Exception {
        setPosition(app, -6.1870, 106.8240);
        Activity detail = open(DPG);
        // Choosing the temporary option shows the reason field and hides nometer.
        click(detail, R.id.m_radio_nyala_sementara);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.m_txt_alasan_sementara).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.m_txt_nometer).getVisibility());
        fill(detail);
        type(detail, R.id.m_txt_alasan_sementara, "Disambung dari tiang tetangga");
        click(detail, R.id.m_txt_simpan);
        waitFor(detail::isFinishing);
        assertEquals(RatingView.class.getName(), nextStarted(detail));
        assertEquals("Disambung dari tiang tetangga", server.state().workOrder(DPG).get("KETERANGAN"));
        assertEquals("Nyala Sementara", server.state().workOrder(DPG).get("LASTSTATUS"));
        assertEquals("Nyala Sementara", row(DPG, "todo_nyala_sementara").getLastStatus());
        waitFor(() -> server.state().records("TrmNyalaSementara").size() == 1);
        Map<String, String> trm = server.state().records("TrmNyalaSementara").get(0);
        assertEquals("-6.187,106.824", trm.get("latitude") + "," + trm.get("longitude"));
        click(home, R.id.m_nyala_sementara);
        assertEquals("Nyala Sementara", text(rowOf(follow(home), DPG), R.id.m_txt_status));
    }

    @Test
    public void dalamPengerjaanChecksItsFieldsAndQueuesOffline() throws Exception {
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Activity detail = open(DPG);
        // Except checks the photo first, then the position, then the cause and action fields.
        click(detail, R.id.m_txt_except);
        assertEquals("ANDA BELUM MENGAMBIL GAMBAR.", snackbarText(detail));
        takePhoto(detail);
        saveRefusedWithoutThenFarFromPosition(detail);
        click(detail, R.id.m_txt_except);
        advance(1000);
        // After the far position refused save, except passes the position check and stops on the
        // missing cause and action.
        assertEquals("Field penyebab dan tindakan harus dipilih.", snackbarText(detail));

        fill(detail);
        setOnline(app, false);
        click(detail, R.id.m_txt_except);
        assertEquals(app.getString(R.string.msg_no_internet_connection), dialogMessage());
        // Offline, the action is stored as done, a queue entry with nyala time is made, confirming
        // opens rating, and no photo is uploaded.
        assertEquals("Sambung ulang", row(DPG, "done").getAction());
        assertNotNull(queued(DPG).getNyalaTime());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(RatingView.class.getName(), nextStarted(detail));
        assertTrue(server.state().records("UploadFoto").isEmpty());
    }

    /** Opens an order's step screen straight, on the order stored with that step. */
    Activity openAlone(String no, String step) {
        // Stores an online order with only its step and number set, then launches the detail
        // directly with the report_number extra.
        store(new WorkOrder(step, "", no, "", "", "", "", "", "", "", "online"));
        return launch(DetailGangguanView.class, new Intent(app, DetailGangguanView.class).putExtra("report_number", no));
    }

    /** Leaving the Dalam Pengerjaan screen while its lists load: the replies after it find no screen to fill. */
    @Test
    public void leavingDalamPengerjaanWhileItsListsLoad() throws Exception {
        // Destroyed at once, then the main looper is idled every 20 ms for about a second so late
        // replies arrive with no screen; the test passes if none throws.
        destroy(openAlone(DPG, "Dalam Pengerjaan"));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * References open on other threads than this test's main one; the main thread's own are given
     * back one by one to count them, so this ends a test.
     */
    static int realmsOffMainThread() {
        // Counts all open Realms, then closes the main thread's default instance one reference at
        // a time until a query throws; e.g. open 3 with 2 main references: the extra
        // getDefaultInstance makes 3, the throw comes at mine 2, and 3 - 2 = 1 is returned.
        int open = openRealms();
        Realm main = Realm.getDefaultInstance();
        for (int mine = 0; ; mine++) {
            main.close();
            try {
                main.where(WorkOrder.class);
            } catch (IllegalStateException closed) {
                return open - mine;
            }
        }
    }

    /**
     * Each step's screen, opened straight on a stored order, gives back its Realm when its view goes
     * (here: built again), and every Realm its requests took for their bodies on Volley's threads.
     */
    @Test
    public void stepScreensAndTheirRequestsGiveBackTheirRealms() throws Exception {
        // Report number and starting step for each screen.
        String[][] steps = {{PR, "Penugasan Regu"}, {DPJ, "Dalam Perjalanan"}, {DPG, "Dalam Pengerjaan"}};
        for (String[] step : steps) {
            Activity detail = openAlone(step[0], step[1]);
            FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
            Fragment screen = fragments.findFragmentById(R.id.m_fragment);
            int open = openRealms();
            // Detaching and attaching rebuilds the fragment's view; an unchanged count means the
            // old view's Realm closed as the new one opened.
            fragments.beginTransaction().detach(screen).commitNow();
            fragments.beginTransaction().attach(screen).commitNow();
            assertEquals(open, openRealms());
            // DPJ needs a photo to save, and DPG a photo plus cause and action.
            if (step[0].equals(DPJ)) {
                takePhoto(detail);
            } else if (step[0].equals(DPG)) {
                fill(detail);
            }
            click(detail, R.id.m_txt_simpan);
            waitFor(detail::isFinishing);
        }
        // Two UpdateTrm records (PR and DPJ) and one TrmNyala (DPG) must arrive first, so the
        // request threads are done before counting.
        waitFor(() -> server.state().records("UpdateTrm").size() == 2 && server.state().records("TrmNyala").size() == 1);
        // Closes the main thread's Realms while counting, so it must be the last step.
        assertEquals(0, realmsOffMainThread());
    }
}
