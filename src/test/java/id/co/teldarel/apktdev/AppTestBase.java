package id.co.teldarel.apktdev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import id.co.teldarel.apktdev.utils.helper.SettingsStore;
import id.co.teldarel.apktdev.utils.service.NotificationListener;
import id.co.teldarel.apktdev.utils.service.WorkOrderSync;

import io.realm.Realm;
import io.realm.RealmObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import wsstub.WebServiceStandIn;

/**
 * Runs the app under Robolectric against a fresh web-service stand-in per test: the device state a
 * job needs (permissions, automatic time, network, position) is set through Android's own settings
 * and shadows, and activities are driven the way Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The app's message when the web service cannot be reached. */
    protected static final String NO_SERVER = "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.";

    /**
     * New for every test in startServer and stopped in stopServer, so records and user data never
     * carry over.
     */
    protected WebServiceStandIn server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = WebServiceStandIn.start(0);
        System.setProperty("apkt.server", "http://127.0.0.1:" + server.port());
        app = RuntimeEnvironment.getApplication();
        prepareDevice(app);
        // Static across the tests of one JVM: a sync chain left running by an earlier test must not block this one.
        WorkOrderSync.syncRunning = false;
        // Runs after prepareDevice so that both the app and library state are set before the test
        // body starts.
        resetLibraryStatics();
    }

    /**
     * Each test is a fresh app, but library singletons live on in the JVM: Material's snackbar queue
     * (its timeouts ran on the previous test's looper) and FileProvider's roots (the previous test's
     * external storage folder).
     */
    private static void resetLibraryStatics() throws Exception {
        // Setting the static to null drops the previous test's instance, so the next snackbar
        // builds a new one on this test's looper.
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
        // sCache holds the FileProvider roots by authority; clearing it makes the next lookup read
        // this test's storage folder again.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        // The property is cleared after the stop, so nothing in the next test can reach a closed
        // port.
        server.stop();
        System.clearProperty("apkt.server");
        // The event bus outlives the test; its sticky refresh events must not reach the next one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** A device as a crew member has it: permissions granted, automatic time on, online, a position. */
    public static void prepareDevice(Application app) throws Exception {
        // Grants every permission the manifest requests, so no screen stops at a permission
        // prompt.
        String[] requested = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(requested);
        // AUTO_TIME and AUTO_TIME_ZONE are written to both the Global and the System tables, so a
        // read from either table sees 1.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        // The app's NotificationListener is listed as an enabled listener, in the flattened
        // component-name form the setting uses.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        setOnline(app, true);
        setPosition(app, -6.2001, 106.8166);
    }

    public static void setOnline(Application app, boolean online) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Offline does not report a disconnected network; the active network is set to null
        // instead, so the info is used only when online is true.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(online ? info : null);
    }

    /** Sets the device position as the GPS provider reports it. */
    public static void setPosition(Application app, double lat, double lon) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        loc.setAccuracy(5);
        loc.setTime(System.currentTimeMillis());
        // Hands the fix to Robolectric's location manager as a GPS report, with the current time
        // and 5 m accuracy.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(loc);
    }

    /** Lets the main looper run, waiting for replies from the server threads, until done() holds. */
    public static void waitFor(BooleanSupplier done) {
        // The deadline uses wall-clock time, 15 s. The loop idles first and checks afterwards, so
        // a condition that is already true after one idle returns without sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep lets the server threads answer; their replies are then run by the next
                // idle().
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the clock on, running what was posted for that time. */
    public static void advance(long millis) {
        // Moves Robolectric's paused clock by millis and runs every task posted for that span; for
        // example, advance(2500) fires a 2000 ms delay.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible; the
        // idle afterwards runs what those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Keyed by identity, so each activity instance finds exactly its own controller.
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new IdentityHashMap<>();

    /** Leaves a screen launched here as Android does when it is closed: pause, stop, destroy. */
    public static void destroy(Activity activity) {
        // Only for activities returned by launch or follow: for any other activity, remove returns
        // null and the chain fails.
        CONTROLLERS.remove(activity).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** References to the app's Realm open on all threads. */
    public static int openRealms() {
        return Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
    }

    /** Starts the screen the activity asked Android for, as Android would. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's list, so the same start is not
        // followed twice; nextStarted only peeks.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The started activity's class, or null. */
    public static String nextStarted(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        // Returns null both when nothing was started and when the start is implicit, such as an
        // action-only intent.
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The id must exist on the screen, or findViewById returns null. The idle afterwards runs
        // the work the click posts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Text of the TextView with that id below root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Text of the snackbar currently shown, or null. */
    public static String snackbarText(Activity activity) {
        // Looks only inside this activity's decor view, so a snackbar of another screen is not
        // seen.
        View text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** Presses a button of the newest dialog (AlertDialog.BUTTON_POSITIVE / NEGATIVE). */
    public static void answerDialog(int which) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the androidx and the platform AlertDialog; any other newest dialog fails
        // the cast.
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Message of the newest dialog. */
    public static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Null both when no dialog has been shown and when the dialog has no standard message
        // view.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The app's stored setting (SettingsStore) under key. */
    public static String setting(String key) {
        // Opens and closes its own Realm reference, so openRealms counts taken around it are
        // unchanged.
        Realm realm = Realm.getDefaultInstance();
        String value = SettingsStore.getSetting(realm, key);
        realm.close();
        return value;
    }

    /** Stores the rows in the app's Realm in one transaction. */
    public static void store(RealmObject... rows) {
        Realm realm = Realm.getDefaultInstance();
        // All rows go in one transaction; insert stores copies and returns nothing, so the passed
        // objects stay unmanaged.
        realm.beginTransaction();
        for (RealmObject row : rows) {
            realm.insert(row);
        }
        realm.commitTransaction();
        realm.close();
    }

    /** The server hands the orders from the crew to the next crew of their unit, as its AlihRegu does. */
    protected void handOver(String crew, String... reportNumbers) {
        for (String reportNumber : reportNumbers) {
            Map<String, String> p = new HashMap<>();
            p.put("reportNumber", reportNumber);
            p.put("reguId", crew);
            // Sends one AlihRegu per report number, each with the same crew as reguId.
            server.state().answer("AlihRegu", p);
        }
    }

    /** Launches the app from its launcher and lets the 2 s wait before the notification check pass. */
    public static Activity launchApp() {
        Activity launcher = launch(LauncerViews.class);
        // 2500 ms passes the 2 s wait with room to spare, so the launcher has asked for its next
        // screen before follow is called.
        advance(2500);
        return launcher;
    }

    /** Fills the login form and presses LOGIN, without waiting for the reply. */
    public static void submitLogin(Activity loginView, String user, String password, String imei) {
        type(loginView, id.co.teldarel.apkt.R.id.m_txt_username, user);
        type(loginView, id.co.teldarel.apkt.R.id.m_txt_password, password);
        type(loginView, id.co.teldarel.apkt.R.id.m_txt_imei_field, imei);
        click(loginView, id.co.teldarel.apkt.R.id.m_btn_login);
    }

    /** Logs in from the login screen and returns the screen the app opens next. */
    public static Activity login(Activity loginView, String user, String password, String imei) {
        submitLogin(loginView, user, password, imei);
        // Either the login view finishes on success, or a snackbar appears on refusal or failure;
        // the return value tells which one happened.
        waitFor(() -> loginView.isFinishing() || snackbarText(loginView) != null);
        return loginView.isFinishing() ? follow(loginView) : loginView;
    }

    /** Starts the app from its launcher and logs in; returns the screen the login opens. */
    public static Activity startAndLogin(String user, String password, String imei) {
        // The launcher's next screen is the login screen, which login then fills.
        return login(follow(launchApp()), user, password, imei);
    }

    /** Starts the app and logs in as the crew member budi (role 10); returns HomeView. */
    public static Activity startAsCrew() {
        return startAndLogin("budi", "budi123", "358240051111110");
    }
}
