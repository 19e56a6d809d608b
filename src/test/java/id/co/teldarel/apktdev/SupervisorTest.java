/*
 * Drives the supervisor side from a real app start and login. EisView fetches crew rows into
 * CacheTable and outages into TroubleReport, then shows three cards, each swapping its own
 * fragment into eis_frame_layout. Tests add extra rows straight to Realm, lay lists out with
 * rows() and tap them to read the maps intent they start. Comparing openRealms() around screen
 * changes checks that EisView and its fragments release their Realms. The PlayServices shadow's
 * static result chooses how play services answer before EisView is created.
 */
package id.co.teldarel.apktdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.app.view.EisView;
import id.co.teldarel.apktdev.model.CacheTable;
import id.co.teldarel.apktdev.model.TroubleReport;

import io.realm.Realm;
import io.realm.RealmObject;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * The supervisor's jobs (EisView and its cards), run from the app's start logged in as agus (role 6).
 */
public class SupervisorTest extends AppTestBase {

    /** Starts the app, logs in as agus and waits until EisView has stored the server's rows. */
    private Activity startAsSupervisor() {
        // Logging in with the supervisor's credentials must land on EisView, not on the crew's
        // home screen.
        Activity eis = startAndLogin("agus", "agus123", "358240051111112");
        assertEquals(EisView.class, eis.getClass());
        // Waiting on both counts means both fetches have finished before any card is opened.
        waitFor(() -> count(CacheTable.class) == 3 && count(TroubleReport.class) == 2);
        return eis;
    }

    private static int count(Class<? extends RealmObject> cls) {
        // It opens and closes its own reference, so calling it inside waitFor leaves the open
        // count unchanged.
        Realm realm = Realm.getDefaultInstance();
        int count = realm.where(cls).findAll().size();
        realm.close();
        return count;
    }

    /** Play services of a device that answer with result; each test using them sets it first. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /** Neither installed nor updatable: the screens finish at once. */
        static final int NOT_RECOVERABLE = 18;
        /**
         * The value is static so a test can change the answer between launches; it is read
         * whenever EisView asks.
         */
        static int result;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return result;
        }
    }

    /** The card's list after a layout pass, so that its rows exist. */
    private static RecyclerView rows(Activity eis, int card, int list) {
        click(eis, card);
        RecyclerView view = eis.findViewById(list);
        // Being 3000 px tall leaves room for every row of the test data. So getChildCount() equals
        // the item count, and rows can be tapped by index.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 3000);
        return view;
    }

    /** The texts of a row, joined with "|". */
    private static String text(View view) {
        // Every TextView leaf ends with "|". Group children are visited in child order, and other
        // leaves add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof check in the loop condition ends at once for a view that is neither a
        // TextView nor a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Taps a row and returns the maps URL it opened, or null. */
    private static String tap(Activity eis, RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        Intent maps = shadowOf(eis).getNextStartedActivity();
        // A row without a position starts nothing; any other tap must start a VIEW intent.
        assertTrue(maps == null || Intent.ACTION_VIEW.equals(maps.getAction()));
        return maps == null ? null : maps.getDataString();
    }

    /** Back returns from a card's screen to the home cards. */
    private static void backToCards(Activity eis) {
        eis.onBackPressed();
        // advance(0) runs the pending back navigation before the views are checked.
        advance(0);
        assertNotNull(eis.findViewById(R.id.nearby_wo_button));
        assertNull(eis.findViewById(R.id.peta_panas_webview));
        assertNull(eis.findViewById(R.id.nearby_wo_list));
        assertNull(eis.findViewById(R.id.pemeliharaan_list));
    }

    private static void logout(Activity eis, int answer) {
        // The item goes straight to onOptionsItemSelected as a fake menu item, with no menu
        // inflated.
        eis.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertEquals("Apakah Anda yakin akan keluar?", dialogMessage());
        answerDialog(answer);
    }

    @Test
    public void openingFetchesNearbyRowsAndOutagesAndShowsTheCards() {
        Activity eis = startAsSupervisor();
        assertEquals("Budi Santoso", Realm.getDefaultInstance().where(CacheTable.class).findFirst().getOfficerName());
        assertEquals("51101240315101", Realm.getDefaultInstance().where(TroubleReport.class).findFirst().getNoLaporan());
        for (int card : new int[] {R.id.peta_panas_button, R.id.nearby_wo_button, R.id.pemeliharaan_button}) {
            assertEquals(View.VISIBLE, eis.findViewById(card).getVisibility());
        }
    }

    @Test
    public void heatMapCardLoadsItsPage() {
        Activity eis = startAsSupervisor();
        click(eis, R.id.peta_panas_button);
        WebView page = eis.findViewById(R.id.peta_panas_webview);
        assertEquals("http://heatmap.example:7181/Panas-1.0/", shadowOf(page).getLastLoadedUrl());
        backToCards(eis);
    }

    @Test
    public void nearbyCardListsTheCrewsAndOpensMapsAtARow() {
        Activity eis = startAsSupervisor();
        RecyclerView list = rows(eis, R.id.nearby_wo_button, R.id.nearby_wo_list);
        assertEquals(3, list.getChildCount());
        assertEquals("31585568|Petugas|Sari Wulandari|Status Regu|NEARBY|Jarak|2.07|Jumlah WO|2|",
                text(list.getChildAt(1)));
        assertEquals(View.GONE, eis.findViewById(R.id.m_layout_no_wo).getVisibility());
        // The query is latitude then longitude, each with four decimals.
        assertEquals("https://www.google.com/maps/search/?api=1&query=-6.1950,106.8410", tap(eis, list, 1));
        backToCards(eis);
    }

    @Test
    public void maintenanceCardListsTheOutagesAndOpensMapsAtARow() {
        Activity eis = startAsSupervisor();
        RecyclerView list = rows(eis, R.id.pemeliharaan_button, R.id.pemeliharaan_list);
        assertEquals(2, list.getChildCount());
        assertEquals("51101240315102|Kode Gardu|GD-MT-047|Waktu Padam|15/03/2024 07:15:00|Jml Pelanggan|85|"
                + "Distribusi|Distribusi Jakarta Raya|Area|Area Menteng|Rayon|Rayon Gambir|LIHAT TITIK|",
                text(list.getChildAt(1)));
        assertEquals(View.GONE, eis.findViewById(R.id.m_layout_no_pemeliharaan).getVisibility());
        assertEquals("https://www.google.com/maps/search/?api=1&query=-6.1970,106.8480", tap(eis, list, 1));
        // The row's own button opens maps just like the row tap, here for row 0.
        list.getChildAt(0).findViewById(R.id.lihat_titik_pemeliharaan).performClick();
        assertEquals("https://www.google.com/maps/search/?api=1&query=-6.1800,106.8300",
                shadowOf(eis).getNextStartedActivity().getDataString());
        backToCards(eis);
    }

    /**
     * A card's screen whose view is built again (as Android does for a fragment detached and
     * attached again) lists its rows once, and gives back its Realm when its view goes; the home
     * cards let their views go while a card's screen covers them.
     */
    @Test
    public void cardScreensBuiltAgainListTheirRowsOnceAndCloseTheirRealm() throws Exception {
        Activity eis = startAsSupervisor();
        int open = openRealms();
        FragmentManager fragments = ((FragmentActivity) eis).getSupportFragmentManager();
        Fragment cards = fragments.findFragmentById(R.id.eis_frame_layout);
        // The home cards fragment's button field is read by reflection. A null while a card screen
        // shows proves that fragment released its view.
        Field cardView = cards.getClass().getDeclaredField("nearbyWOButton");
        cardView.setAccessible(true);
        int[][] screens = {{R.id.nearby_wo_button, R.id.nearby_wo_list, 3}, {R.id.pemeliharaan_button, R.id.pemeliharaan_list, 2}};
        for (int[] screen : screens) {
            click(eis, screen[0]);
            assertNull(cardView.get(cards));
            Fragment shown = fragments.findFragmentById(R.id.eis_frame_layout);
            // Detaching and attaching with commitNow destroys and rebuilds the card's view
            // synchronously. The item count must stay at the server's number, not double.
            fragments.beginTransaction().detach(shown).commitNow();
            fragments.beginTransaction().attach(shown).commitNow();
            assertEquals(screen[2], ((RecyclerView) eis.findViewById(screen[1])).getAdapter().getItemCount());
            backToCards(eis);
            // After each screen, the open-Realm count returns to the baseline taken before the
            // first one.
            assertEquals(open, openRealms());
        }
    }

    @Test
    public void logoutFromTheMenuEndsTheSessionAfterConfirming() {
        Activity eis = startAsSupervisor();
        // This adds an extra local outage. A second EisView must replace it with the server's two,
        // so the refetch clears before storing.
        store(new TroubleReport());
        int open = openRealms();
        Activity again = launch(EisView.class); // closed, it leaves no Realm open, nor does its area request
        waitFor(() -> count(TroubleReport.class) == 2);
        destroy(again);
        assertEquals(open, openRealms());
        // The first answer, No, keeps the session. The second, Yes, sends one LOGOUT track, then
        // LogoutMobile with the user id, sets login_status to 0 and starts LauncerViews.
        logout(eis, AlertDialog.BUTTON_NEGATIVE);
        logout(eis, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> server.state().records("TrackLogin").stream().anyMatch(r -> r.get("type").equals("LOGOUT")));
        assertEquals(open, openRealms());
        assertEquals(1, server.state().records("LogoutMobile").size());
        assertEquals("2001", server.state().records("LogoutMobile").get(0).get("userId"));
        assertEquals("0", setting("login_status"));
        assertEquals(LauncerViews.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void withoutPlayServicesEisLogsOutWithoutPositionOrJustCloses() {
        // The first login runs with services available. A second EisView then sees an update
        // required, so no location client is built, and the logout reports latitude 0.0.
        PlayServices.result = ConnectionResult.SUCCESS;
        startAsSupervisor();
        PlayServices.result = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED; // a dialog, and no client
        Activity eis = launch(EisView.class);
        logout(eis, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> server.state().records("TrackLogin").size() == 2);
        assertEquals("0.0", server.state().records("TrackLogin").get(1).get("latitude"));
        // With the unrecoverable code, create() alone already leaves EisView finishing.
        PlayServices.result = PlayServices.NOT_RECOVERABLE;
        ActivityController<EisView> closing = Robolectric.buildActivity(EisView.class).create();
        assertTrue(closing.get().isFinishing());
        closing.destroy();
    }

    @Test
    public void reopeningReplacesTheStoredRows() {
        startAsSupervisor();
        // These stale rows mimic an earlier session. Reopening through launchApp must delete them
        // before storing the fresh ones.
        CacheTable oldCrew = new CacheTable();
        oldCrew.setPetugasName("old");
        store(oldCrew);
        TroubleReport oldOutage = new TroubleReport();
        oldOutage.setNoLaporan("old");
        store(oldOutage);
        assertEquals(EisView.class, follow(launchApp()).getClass());
        waitFor(() -> count(CacheTable.class) == 3 && count(TroubleReport.class) == 2);
        assertEquals(0, Realm.getDefaultInstance().where(CacheTable.class).equalTo("petugasName", "old").findAll().size());
        assertEquals(0, Realm.getDefaultInstance().where(TroubleReport.class).equalTo("noLaporan", "old").findAll().size());
    }

    @Test
    public void aRowWithoutPositionSaysSoInsteadOfOpeningMaps() {
        Activity eis = startAsSupervisor();
        // An empty crew row and an outage at latitude "0" have no usable position. They sit after
        // the server rows at index 3 and 2, and tapping them shows a toast and starts nothing.
        store(new CacheTable());
        TroubleReport outage = new TroubleReport();
        outage.setLatitude("0");
        store(outage);
        RecyclerView list = rows(eis, R.id.nearby_wo_button, R.id.nearby_wo_list);
        assertNull(tap(eis, list, 3));
        assertEquals("Tidak ada Titik Koordinat.", ShadowToast.getTextOfLatestToast());
        backToCards(eis);
        // The toast record is cleared so the second check sees only its own toast.
        ShadowToast.reset();
        list = rows(eis, R.id.pemeliharaan_button, R.id.pemeliharaan_list);
        assertNull(tap(eis, list, 2));
        assertEquals("Tidak ada Titik Koordinat.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheServerUnreachableTheCardsShowNoDataAndLogoutKeepsTheSession() {
        Activity login = follow(launchApp());
        submitLogin(login, "agus", "agus123", "358240051111112");
        waitFor(login::isFinishing);
        // The server is switched off only after login succeeded, so just EisView's requests hit
        // the closed port and both cards show their no-data layouts.
        System.setProperty("apkt.server", "http://127.0.0.1:1");
        Activity eis = follow(login);
        rows(eis, R.id.nearby_wo_button, R.id.nearby_wo_list);
        assertEquals(View.VISIBLE, eis.findViewById(R.id.m_layout_no_wo).getVisibility());
        assertEquals(View.GONE, eis.findViewById(R.id.nearby_wo_list).getVisibility());
        backToCards(eis);
        rows(eis, R.id.pemeliharaan_button, R.id.pemeliharaan_list);
        assertEquals(View.VISIBLE, eis.findViewById(R.id.m_layout_no_pemeliharaan).getVisibility());
        assertEquals(View.GONE, eis.findViewById(R.id.pemeliharaan_list).getVisibility());
        backToCards(eis);
        // Without a server, logout shows NO_SERVER and login_status stays "1", so the session is
        // not ended locally.
        logout(eis, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> snackbarText(eis) != null);
        assertEquals(NO_SERVER, snackbarText(eis));
        assertEquals("1", setting("login_status"));
    }
}
