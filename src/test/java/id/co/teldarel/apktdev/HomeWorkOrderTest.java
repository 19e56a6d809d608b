/*
 * Drives the crew home screen and the push path against the stub server under Robolectric, and
 * checks what each work-order fetch leaves in Realm, on the badges, on the map markers and in the
 * notifications. A Before hook counts queued and finished Volley requests in the shared pending
 * counter, and settle waits on that counter, so every test calls settle after a refresh, push or
 * posted notification before it reads stored rows. The static helpers read state back from a
 * running screen: Realm row counts per status, the map once its async callback has fired, badge
 * text, marker icons as hex resource ids and active notifications by id.
 */
package id.co.teldarel.apktdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.app.view.HomeView;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.utils.helper.AppController;
import id.co.teldarel.apktdev.utils.helper.FileStorage;
import id.co.teldarel.apktdev.utils.service.FirebaseMService;
import id.co.teldarel.apktdev.utils.service.NotificationListener;
import id.co.teldarel.apktdev.utils.ui.DialogGangguanNotification;
import id.co.teldarel.apktdev.utils.ui.NotificationHelper;

import io.realm.Realm;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Crew jobs around the work-order fetch: HomeView (fetch on open and refresh, badges, markers,
 * satellite switch, connectivity indicator, cards), the push message service and the
 * notification listener with its alert screen.
 */
public class HomeWorkOrderTest extends AppTestBase {
    /**
     * Shared between the request listener and settle: it goes up at REQUEST_QUEUED and down at
     * REQUEST_FINISHED, so zero means every request queued since the hook ran has finished.
     */
    final AtomicInteger pending = new AtomicInteger();

    /** Counts the app's requests from queueing until their reply has been delivered. */
    @Before
    public void countRequests() {
        // ringtone is a static field, so it is cleared here so that each test starts without one;
        // notificationListenerRepliesWithoutData relies on it staying null.
        NotificationListener.ringtone = null;
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
    }

    /** Waits until every request sent so far has had its reply delivered. */
    void settle() {
        // Covers only requests that went through this queue; anything the app does without a
        // request is not waited for.
        waitFor(() -> pending.get() == 0);
    }

    static int stored(String status) {
        // Matches the status text exactly on the default Realm, so a status no row has gives zero.
        return Realm.getDefaultInstance().where(WorkOrder.class).equalTo("status", status).findAll().size();
    }

    static GoogleMap map(Activity home) {
        // A one-element array lets the callback hand the map out of the lambda, and waitFor keeps
        // going until getMapAsync has called back, so callers get the map even from a screen that
        // is still loading.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((AppCompatActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Text of a badge, or null when it is hidden. */
    static String badge(Activity home, int id) {
        TextView view = home.findViewById(id);
        // A badge that is INVISIBLE or GONE counts as hidden, so tests compare against null rather
        // than against text the badge still holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Marker titles with the icon resource of each. */
    static Map<String, String> markers(Activity home) {
        // LinkedHashMap keeps the marker order, and a later marker with the same title replaces
        // the earlier one, so the size counts distinct titles.
        Map<String, String> found = new LinkedHashMap<>();
        for (Marker m : map(home).getMarkers()) {
            // Keeps only the hex digits after "resource 0x" in the marker's toString; if the
            // pattern does not match, replaceAll returns the whole string unchanged, and that
            // fails any comparison with icon().
            found.put(m.getTitle(), m.toString().replaceAll(".*resource 0x(\\w+).*", "$1"));
        }
        return found;
    }

    static String icon(int resource) {
        // Gives plain hex with no prefix or padding, the same form the marker text is cut down to;
        // for example 0x7f0e0001 becomes 7f0e0001.
        return Integer.toHexString(resource);
    }

    static void refresh(Activity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which the tests use as the refresh action; any
        // other image button placed there would be clicked as well.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Starts the app, logs in as budi and lets HomeView's first fetch finish. */
    Activity home() {
        Activity home = startAsCrew();
        settle();
        return home;
    }

    static void push(String body) {
        // Each push builds and creates a new service, and the message's data map holds only a body
        // entry.
        FirebaseMService service = Robolectric.buildService(FirebaseMService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("body", body)));
    }

    static StatusBarNotification posted(int id) {
        // Reads the shadow manager's active notifications, so a notification posted again under
        // the same id is found in its latest form.
        for (StatusBarNotification sbn : shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(NotificationManager.class)).getActiveNotifications()) {
            if (sbn.getId() == id) {
                return sbn;
            }
        }
        // Fails the test rather than returning null, so callers can chain getNotification
        // directly.
        throw new AssertionError("no notification " + id);
    }

    static NotificationListener listener() {
        // The service is created but never bound; tests call onNotificationPosted on it themselves
        // with a notification taken from posted.
        return Robolectric.buildService(NotificationListener.class).create().get();
    }

    @Test
    public void homeFetchesOnOpenAndOnRefresh() {
        Activity home = home();
        assertEquals(3, stored("todo"));
        assertEquals(1, stored("todo_nyala_sementara"));
        assertEquals("3", badge(home, R.id.m_circle_gangguan));
        assertEquals("1", badge(home, R.id.m_circle_nyala_sementara));
        assertNull(badge(home, R.id.m_circle_sync));
        Map<String, String> markers = markers(home);
        assertEquals(4, markers.size());
        // Markers are keyed by report number, and each kind of order carries its own icon
        // resource.
        assertEquals(icon(R.mipmap.ic_marker), markers.get("51101240315001"));
        assertEquals(icon(R.mipmap.ic_marker_p), markers.get("51101240315003"));
        assertEquals(icon(R.mipmap.ic_marker_ns), markers.get("51101240315004"));

        handOver("RG-02", "51101240315005");
        refresh(home);
        settle();
        assertEquals(4, stored("todo"));
        assertEquals("4", badge(home, R.id.m_circle_gangguan));
        assertEquals(5, markers(home).size());
    }

    @Test
    public void fetchRepliesKeepOfflineAndDoneOrders() {
        Activity home = home();
        // One stored order is in offline mode and another is done; both are only in Realm and not
        // on the server.
        WorkOrder offline = new WorkOrder();
        offline.setReportNumber("G5110112345678");
        offline.setMode("offline");
        WorkOrder done = new WorkOrder();
        done.setStatus("done");
        store(offline, done);
        // After this hand-over the next reply holds no orders for the crew, as the snackbar text
        // waited for below shows.
        handOver("RG-01", "51101240315001", "51101240315002", "51101240315003", "51101240315004");
        refresh(home);
        waitFor(() -> "Tidak ada work order gangguan online.".equals(snackbarText(home)));
        assertEquals(1, stored("todo"));
        assertEquals(0, stored("todo_nyala_sementara"));
        assertEquals("1", badge(home, R.id.m_circle_gangguan));
        assertNull(badge(home, R.id.m_circle_nyala_sementara));
        assertEquals("1", badge(home, R.id.m_circle_sync));
        assertTrue(markers(home).isEmpty());

        // With the server down the refresh fails, and both locally kept rows are still there.
        server.stop();
        refresh(home);
        waitFor(() -> NO_SERVER.equals(snackbarText(home)));
        assertEquals(1, stored("todo"));
        assertEquals(1, stored("done"));
    }

    @Test
    public void satelliteSwitchAndConnectivityIndicator() {
        Activity home = home();
        // Each click flips the switch, so the second click takes the map back to the normal type.
        click(home, R.id.m_switch_satelit);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(home).getMapType());
        click(home, R.id.m_switch_satelit);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(home).getMapType());

        View indicator = home.findViewById(R.id.m_connection_indicator);
        setOnline(app, false);
        // The same broadcast goes out in both states, so the indicator colour follows the online
        // state set just before it and not anything carried in the intent.
        app.sendBroadcast(new Intent("contectivy"));
        waitFor(() -> true);
        assertEquals(app.getColor(R.color.material_pink), ((ColorDrawable) indicator.getBackground()).getColor());
        setOnline(app, true);
        app.sendBroadcast(new Intent("contectivy"));
        waitFor(() -> true);
        assertEquals(app.getColor(R.color.material_lighr_green), ((ColorDrawable) indicator.getBackground()).getColor());
    }

    @Test
    public void switchAndLocationBeforeTheMapHasLoaded() {
        home();
        // A second HomeView is driven through create, start, postCreate and resume but is not yet
        // made visible, so the switch change and onConnected both arrive before its map is ready;
        // the satellite choice must still be applied once the map loads.
        ActivityController<HomeView> loading = Robolectric.buildActivity(HomeView.class).create().start()
                .postCreate(null).resume();
        ((Switch) loading.get().findViewById(R.id.m_switch_satelit)).setChecked(true);
        loading.get().onConnected(null); // the client connects first, a last location known
        loading.visible();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(loading.get()).getMapType());
    }

    @Test
    public void withoutPositionOrCoordinateHomeShowsTheRestAndReleasesAllWhenClosed() {
        home();
        WorkOrder noPosition = new WorkOrder();
        // This stored order has no usable latitude; the screen skips it and still shows markers
        // for the other four.
        noPosition.setLatitude("");
        store(noPosition);
        LocationManager manager = app.getSystemService(LocationManager.class);
        // Both providers report no last location, so the screen opens with no position at all.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        int listening = shadowOf(manager).getLocationUpdateListeners().size();
        int open = openRealms();
        Activity home = launch(HomeView.class);
        assertEquals(4, markers(home).size());
        // The screen adds exactly one location listener while open, and it removes that listener
        // on destroy along with every Realm it opened.
        assertEquals(listening + 1, shadowOf(manager).getLocationUpdateListeners().size());
        destroy(home);
        assertEquals(listening, shadowOf(manager).getLocationUpdateListeners().size());
        assertEquals(open, openRealms());
    }

    @Test
    @Config(shadows = SupervisorTest.PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void withoutPlayServicesHomeLogsOutWithoutPositionOrJustCloses() {
        // Play services report success for the crew start, then an update-required result for the
        // next launch; logging out from that screen still sends a second TrackLogin record, with
        // latitude 0.0 because no position was obtained.
        SupervisorTest.PlayServices.result = ConnectionResult.SUCCESS;
        home();
        SupervisorTest.PlayServices.result = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        Activity home = launch(HomeView.class);
        shadowOf(home).clickMenuItem(R.id.action_logout);
        answerDialog(android.app.AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> server.state().records("TrackLogin").size() == 2);
        assertEquals("0.0", server.state().records("TrackLogin").get(1).get("latitude"));
        SupervisorTest.PlayServices.result = SupervisorTest.PlayServices.NOT_RECOVERABLE;
        // A not-recoverable result makes HomeView finish during create.
        ActivityController<HomeView> closing = Robolectric.buildActivity(HomeView.class).create();
        assertTrue(closing.get().isFinishing());
        closing.destroy();
    }

    @Test
    public void homeCardsOpenTheirScreens() {
        Activity home = home();
        int[] cards = {R.id.m_card_break, R.id.m_card_gangguan, R.id.m_nyala_sementara, R.id.m_card_info,
                R.id.m_card_setting, R.id.m_card_sync};
        String[] screens = {"BreakActivity", "GangguanView", "NyalaSementaraView", "InformationView",
                "SettingView", "SinkronasiView"};
        // The two arrays pair up by index, so each card must open the screen at the same position.
        for (int i = 0; i < cards.length; i++) {
            click(home, cards[i]);
            assertEquals(screens[i], follow(home).getClass().getSimpleName());
        }

        // With automatic time turned off, the gangguan card starts nothing.
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        click(home, R.id.m_card_gangguan);
        assertNull(nextStarted(home));
    }

    @Test
    public void pushMessageNotifiesAndFetches() {
        home();
        handOver("RG-02", "51101240315005");
        push("getdatawo");
        assertEquals("getdatawo", FileStorage.readValue(app, "action_push_notif"));
        assertEquals("Terdapat gangguan yang baru dikirim, silakan buka Aplikasi Mobile APKT.",
                shadowOf(posted(0).getNotification()).getContentText());
        settle();
        assertEquals(4, stored("todo"));

        handOver("RG-01", "51101240315001");
        int before = openRealms();
        push("refresh");
        assertEquals("Terdapat pembaharuan data Gangguan pada aplikasi Mobile APKT.",
                shadowOf(posted(0).getNotification()).getContentText());
        settle();
        assertEquals(before, openRealms());
        assertEquals(3, stored("todo"));

        server.stop();
        // With the server stopped, a refresh push shows the connection-error toast and leaves the
        // stored rows alone.
        push("refresh");
        settle();
        assertEquals("Kesalahan koneksi.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, stored("todo"));
    }

    @Test
    public void notificationOpensAlertAndRings() {
        Activity home = home();
        click(home, R.id.m_card_gangguan);
        // rows belongs to the open list screen, which must go from 3 to 4 items when the fetch
        // finishes, without being reopened.
        RecyclerView rows = follow(home).findViewById(R.id.m_recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The default ringtone gets shadow media info and the ring volume is raised above zero, so
        // the ringtone can actually play once the notification arrives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        handOver("RG-02", "51101240315005");
        push("getdatawo");
        // The listener receives the notification the push just posted, as the system would deliver
        // it.
        listener().onNotificationPosted(posted(0));
        settle();
        Ringtone ringtone = NotificationListener.getRingtone();
        assertTrue(ringtone.isPlaying());
        assertEquals(4, rows.getAdapter().getItemCount());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogGangguanNotification.class.getName(), next.getComponent().getClassName());

        // The alert is launched with the exact intent the listener started; open_app stops the
        // ringtone, finishes the alert and starts LauncerViews.
        Activity alert = launch(DialogGangguanNotification.class, next);
        click(alert, R.id.open_app);
        assertFalse(ringtone.isPlaying());
        assertTrue(alert.isFinishing());
        assertEquals(LauncerViews.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationListenerRepliesWithoutData() throws Exception {
        home();
        handOver("RG-01", "51101240315001", "51101240315002", "51101240315003", "51101240315004");
        push("refresh");
        // A second notification under id 7 is posted after the push notification under id 0.
        NotificationHelper.showUploadProgress(7, app);
        settle();
        // The older notice still opens the app after a newer one was posted.
        posted(0).getNotification().contentIntent.send();
        assertEquals(LauncerViews.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        int toasts = ShadowToast.shownToastCount();
        int before = openRealms();
        NotificationListener listener = listener();
        // Notification 7 triggers nothing visible, so the toast count stays the same.
        listener.onNotificationPosted(posted(7));
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        listener.onNotificationPosted(posted(0));
        settle();
        assertEquals("Tidak ada work order gangguan online.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, openRealms());
        assertEquals(0, stored("todo") + stored("todo_nyala_sementara"));

        server.stop();
        // With the server down, the same notification ends in the connection-error toast, and none
        // of these listener calls left a ringtone behind.
        listener.onNotificationPosted(posted(0));
        settle();
        assertEquals("Kesalahan koneksi.", ShadowToast.getTextOfLatestToast());
        assertNull(NotificationListener.getRingtone());
    }
}
