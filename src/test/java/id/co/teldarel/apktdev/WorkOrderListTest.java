/*
 * Drives the crew's work-order list screens end to end under Robolectric. Each test logs a crew
 * in, opens a list from a home card, and checks rows, colours, filtering and the detail screen's
 * reassign and delete actions. Results are checked against the requests the test server recorded
 * and against the Realm store. The `screens` deque mirrors the back stack: `open` pushes the next
 * started activity, pausing the screen below before set-up and stopping it after. `closeDetail`
 * pops the top screen and restarts the one beneath, and tests that leave a list pop and destroy it
 * themselves. Counts of open Realms, location listeners and receivers taken before and after a
 * step check that screens give back what they take.
 */
package id.co.teldarel.apktdev;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.app.view.DetailGangguanView;
import id.co.teldarel.apktdev.model.RefreshEvent;
import id.co.teldarel.apktdev.model.WorkOrder;

import io.realm.Realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The crew's work-order lists, the detail screen they open and its reassign and delete actions,
 * from the crew home with budi's orders from the web-service stand-in.
 */
public class WorkOrderListTest extends AppTestBase {
    /**
     * Report numbers of the crew's orders on the server; the trailing comments give the last
     * status each starts in, which decides the list it is shown in and the step screen it opens
     * on.
     */
    private static final String NO_1 = "51101240315001"; // Penugasan Regu
    private static final String NO_2 = "51101240315002"; // Dalam Perjalanan
    private static final String NO_3 = "51101240315003"; // Dalam Pengerjaan
    private static final String NO_4 = "51101240315004"; // Nyala Sementara
    /**
     * Number typed into the offline form; the stored order and its list row carry it with a
     * leading G, so lookups and expected rows use "G" + OFFLINE.
     */
    private static final String OFFLINE = "51101240399001";

    /** Screens opened here, newest first, driven through Android's lifecycle. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void workOrderListShowsTodoOrdersAndOpensTheTappedOne() {
        Activity list = openFromHome(crewHome(), R.id.m_card_gangguan);
        assertEquals(Arrays.asList(NO_1, NO_2, NO_3), numbers(list));
        View first = recycler(list).getChildAt(0);
        assertEquals("Penugasan Regu", text(first, R.id.m_txt_status));
        assertEquals("Durasi : 00:45:00", text(first, R.id.m_txt_alamat));
        // Row colour follows the step, so the first two rows, in different steps, get different
        // colours.
        assertEquals(app.getColor(R.color.material_pink), stepColour(list, 0));
        assertEquals(app.getColor(R.color.material_red), stepColour(list, 1));

        // With automatic time off, tapping a row starts no activity and shows a dialog instead;
        // turning it back on lets the same tap through.
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        recycler(list).getChildAt(1).performClick(); // only with automatic time
        assertNull(nextStarted(list));
        assertTrue(dialogMessage().startsWith("Pengaturan waktu dan timezone tidak otomatis"));
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        recycler(list).getChildAt(1).performClick();
        Activity detail = open(list);
        assertEquals(NO_2, detail.getIntent().getStringExtra("report_number"));
    }

    @Test
    public void nyalaSementaraListShowsTemporaryOrdersAndOpensTheWorkStep() {
        Activity list = openFromHome(crewHome(), R.id.m_nyala_sementara);
        assertEquals(Arrays.asList(NO_4), numbers(list));
        assertEquals(app.getColor(R.color.material_yellow), stepColour(list, 0));
        // Criterion 3 with this keyword still matches NO_4, criterion 4 with "kebon" matches
        // nothing, and criterion 0 with an empty keyword brings the row back before it is clicked.
        filter(list, 3, "LESTARI");
        assertEquals(Arrays.asList(NO_4), numbers(list));
        filter(list, 4, "kebon");
        assertEquals(new ArrayList<String>(), numbers(list));
        filter(list, 0, "");

        recycler(list).getChildAt(0).performClick();
        // A Nyala Sementara order opens on the Dalam Pengerjaan step screen.
        assertEquals("DalamPengerjaanFragment", stepScreen(open(list)));
    }

    @Test
    public void detailOpensTheStepScreenOfTheOrder() {
        Activity list = openFromHome(crewHome(), R.id.m_card_gangguan);
        // Expected step fragment for each row, in list order NO_1, NO_2, NO_3.
        String[] steps = {"PenugasanReguFragment", "DalamPerjalananFragment", "DalamPengerjaanFragment"};
        for (int i = 0; i < 3; i++) {
            recycler(list).getChildAt(i).performClick();
            Activity detail = open(list);
            assertEquals(steps[i], stepScreen(detail));
            // Later steps hide both actions; the first row's menu is checked in the reassign test.
            if (i > 0) {
                assertFalse(menu(detail).findItem(R.id.action_alih_regu).isVisible());
                assertFalse(menu(detail).findItem(R.id.action_delete).isVisible());
            }
            if (i < 2) { // the work step keeps loading its lists
                // Backing out returns the restarted list, so the next pass clicks freshly laid-out
                // rows.
                list = closeDetail(detail, false);
            }
        }
    }

    @Test
    public void reassignSendsTheReasonAndDropsTheOrder() {
        Activity list = openFromHome(crewHome(), R.id.m_card_gangguan);
        recycler(list).getChildAt(0).performClick();
        Activity detail = open(list);
        assertTrue(menu(detail).findItem(R.id.action_alih_regu).isVisible());
        assertFalse(menu(detail).findItem(R.id.action_delete).isVisible());

        // Open Realms are counted before the request, so anything the request or its reply leaves
        // open shows as a difference.
        int open = openRealms();
        reassign(detail, "Regu lain lebih dekat");
        assertEquals(open, openRealms()); // the request body and the reply closed their Realms
        // The server recorded the reassignment with the order's current crew, moved the order to
        // RG-02, and the app then dropped it from Realm.
        Map<String, String> sent = server.state().records("AlihRegu").get(0);
        assertEquals(NO_1, sent.get("reportNumber"));
        assertEquals("RG-01", sent.get("reguId"));
        assertEquals("Regu lain lebih dekat", sent.get("reason"));
        assertEquals("RG-02", server.state().workOrder(NO_1).get("REGU"));
        assertNull(stored(NO_1));
        // The detail finished itself after success, so back is not pressed; the restarted list no
        // longer shows NO_1.
        assertEquals(Arrays.asList(NO_2, NO_3), numbers(closeDetail(detail, true)));
    }

    @Test
    public void reassignNotAcceptedOrUnreachableKeepsTheOrder() {
        // A different crew login with its own order, which must be stored before its list is
        // opened.
        Activity home = startAndLogin("dedi", "dedi123", "358240051111113");
        waitFor(() -> stored("51102240315001") != null);
        Activity list = openFromHome(home, R.id.m_card_gangguan);
        recycler(list).getChildAt(0).performClick();
        Activity detail = open(list);

        reassign(detail, "Kendaraan rusak"); // the unit has no other crew: "Gagal"
        assertEquals(NO_SERVER, snackbarText(detail));
        assertFalse(detail.isFinishing());
        assertNotNull(stored("51102240315001"));

        // With the server stopped the request fails and the same snackbar appears; the order is
        // kept in both cases.
        server.stop();
        reassign(detail, "Kendaraan rusak");
        assertEquals(NO_SERVER, snackbarText(detail));
        assertNotNull(stored("51102240315001"));
    }

    @Test
    public void detailOfAnOrderInNoKnownStepStopsAndClosesCleanly() {
        crewHome();
        // Stored directly in a status with no step screen, so the detail adds no fragment yet
        // still starts location updates and registers its receiver.
        WorkOrder order = new WorkOrder();
        order.setReportNumber(OFFLINE);
        order.setLastStatus("Nyala"); // a step without a step screen
        store(order);
        LocationManager manager = app.getSystemService(LocationManager.class);
        // Baselines of location listeners, receivers for the contectivy action and open Realms, so
        // the screen's own registrations show as one more than these.
        int listening = shadowOf(manager).getLocationUpdateListeners().size();
        int receivers = shadowOf(app).getReceiversForIntent(new Intent("contectivy")).size();
        int open = openRealms();
        ActivityController<DetailGangguanView> detail = Robolectric.buildActivity(DetailGangguanView.class,
                new Intent(app, DetailGangguanView.class).putExtra("report_number", OFFLINE)).setup();
        assertNull(detail.get().getSupportFragmentManager().findFragmentById(R.id.m_fragment));
        assertEquals(listening + 1, shadowOf(manager).getLocationUpdateListeners().size());
        detail.pause().stop(); // e.g. the camera is in front
        assertEquals(listening, shadowOf(manager).getLocationUpdateListeners().size());
        detail.restart().resume();
        // Lets the work the resumed screen posts run before the listener and receiver counts are
        // read.
        waitFor(() -> true);
        assertEquals(listening + 1, shadowOf(manager).getLocationUpdateListeners().size());
        assertEquals(receivers + 1, shadowOf(app).getReceiversForIntent(new Intent("contectivy")).size());
        // Destroying unregisters the receiver and must close every Realm the screen opened.
        detail.pause().stop().destroy();
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(new Intent("contectivy")).size());
        assertEquals(open, openRealms());
    }

    @Test
    public void deleteRemovesTheOfflineOrderAfterConfirmation() {
        Activity home = crewHome();
        createOffline(home);
        Activity list = openFromHome(home, R.id.m_card_gangguan);
        // The offline order appears last, under its G-prefixed number.
        assertEquals(Arrays.asList(NO_1, NO_2, NO_3, "G" + OFFLINE), numbers(list));
        recycler(list).getChildAt(3).performClick();
        Activity detail = open(list);
        assertEquals("PenugasanReguFragment", stepScreen(detail));
        assertTrue(menu(detail).findItem(R.id.action_delete).isVisible());
        assertFalse(menu(detail).findItem(R.id.action_alih_regu).isVisible());

        // The first delete is cancelled and keeps the order; the second is confirmed and removes
        // it.
        menu(detail).performIdentifierAction(R.id.action_delete, 0);
        answerDialog(BUTTON_NEGATIVE);
        assertNotNull(stored("G" + OFFLINE));
        menu(detail).performIdentifierAction(R.id.action_delete, 0);
        assertEquals("Apakah Anda akan menghapus gangguan ini?", dialogMessage());
        answerDialog(BUTTON_POSITIVE);
        assertNull(stored("G" + OFFLINE));
        assertEquals(Arrays.asList(NO_1, NO_2, NO_3), numbers(closeDetail(detail, true)));
    }

    @Test
    public void keywordFiltersByTheChosenCriterionIgnoringCase() {
        Activity home = crewHome();
        createOffline(home);
        Activity list = openFromHome(home, R.id.m_card_gangguan);
        // Each case is criterion index, keyword and the one report number expected; keywords are
        // given in mixed case to exercise the case-insensitive match.
        String[][] cases = {{"0", "315002", NO_2}, {"1", "12303", NO_3}, {"2", "RINA", NO_2},
                {"3", "budi", "G" + OFFLINE}, {"4", "kebon SIRIH", NO_1}, {"5", "3456701", NO_1}};
        for (String[] c : cases) {
            filter(list, Integer.parseInt(c[0]), c[1]);
            // The message names the failing criterion and keyword.
            assertEquals(c[0] + " " + c[1], Arrays.asList(c[2]), numbers(list));
        }
        // another criterion clears the keyword and shows every order again
        ((Spinner) list.findViewById(R.id.m_spinner_kriteria)).setSelection(1);
        // Lets the spinner's selection callback run before the keyword field is read.
        waitFor(() -> true);
        assertEquals("", text(list.getWindow().getDecorView(), R.id.m_txt_keyword));
        // All four orders show again: NO_1 to NO_3 plus the offline one.
        assertEquals(4, numbers(list).size());
    }

    @Test
    public void listsShowTheNoDataViewWithoutOrders() {
        // All four orders are handed over first, so both lists start empty.
        handOver("RG-01", NO_1, NO_2, NO_3, NO_4); // to crew RG-02
        Activity home = startAsCrew();
        for (int card : new int[] {R.id.m_card_gangguan, R.id.m_nyala_sementara}) {
            Activity list = openFromHome(home, card);
            assertEquals(View.VISIBLE, list.findViewById(R.id.m_layout_no_data).getVisibility());
            assertEquals(0, recycler(list).getAdapter().getItemCount());
            // Popping and destroying leaves `screens` empty, so the next `open` has no screen
            // below it to pause.
            screens.pop().pause().stop().destroy();
        }
    }

    @Test
    public void listsKeepTheKeywordAndListenOnlyWhileStarted() {
        Activity home = crewHome();
        // a step screen changed an order earlier: its refresh event stays for screens started later
        EventBus.getDefault().postSticky(new RefreshEvent("refresh_list_gangguan", "Update status"));
        int indicators = shadowOf(app).getReceiversForIntent(new Intent("contectivy")).size();
        for (int card : new int[] {R.id.m_card_gangguan, R.id.m_nyala_sementara}) {
            // Open Realms are counted per card, so each list is checked for closing what it
            // opened.
            int before = openRealms();
            Activity list = openFromHome(home, card);
            // A keyword nothing matches empties the list and shows the no-data view.
            filter(list, 0, "zzz");
            assertEquals(View.VISIBLE, list.findViewById(R.id.m_layout_no_data).getVisibility());
            assertEquals(View.GONE, recycler(list).getVisibility());

            // away and back, as with a detail screen in front
            screens.peek().pause().stop();
            // While stopped the list has no receiver registered.
            assertEquals(indicators, shadowOf(app).getReceiversForIntent(new Intent("contectivy")).size());
            screens.peek().restart().resume();
            waitFor(() -> true);
            assertEquals(indicators + 1, shadowOf(app).getReceiversForIntent(new Intent("contectivy")).size());
            // On restart the sticky refresh event reloads the list, yet the kept keyword still
            // filters it, so it stays empty.
            assertEquals(new ArrayList<String>(), numbers(list));
            assertEquals(View.VISIBLE, list.findViewById(R.id.m_layout_no_data).getVisibility());
            screens.pop().pause().stop().destroy();
            assertEquals(before, openRealms());
        }
    }

    /** Logs budi in and waits for his orders from the server. */
    private Activity crewHome() {
        // Waits until NO_4 is stored, taken as the sign that the fetched orders are in Realm.
        Activity home = startAsCrew();
        waitFor(() -> stored(NO_4) != null);
        return home;
    }

    /** Creates an order as the crew does offline: network off, offline card, save, online again. */
    private void createOffline(Activity home) {
        // The form is used offline, its snackbar action closes it, and the app goes online again
        // so later lists load from the server.
        setOnline(app, false);
        Activity form = openFromHome(home, R.id.m_card_gangguan_offline);
        type(form, R.id.m_txt_no_gangguan, OFFLINE);
        type(form, R.id.m_txt_alamat, "Jl. Kwitang No. 9");
        click(form, R.id.m_txt_simpan);
        // Confirms the save dialog; the snackbar action clicked next then finishes the form.
        answerDialog(BUTTON_POSITIVE);
        form.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(form.isFinishing());
        // Only the form is on the stack; home is never pushed, so it stays as it was.
        screens.pop().pause().stop().destroy();
        setOnline(app, true);
    }

    private void reassign(Activity detail, String reason) {
        // Opens the reason dialog, fills it, confirms, then waits until the progress dialog
        // closes, which happens on success and on failure.
        menu(detail).performIdentifierAction(R.id.action_alih_regu, 0);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.m_txt_alasan)).setText(reason);
        answerDialog(BUTTON_POSITIVE);
        // Taken right after confirming, so the wait follows this dialog and not a later one.
        android.app.Dialog progress = ShadowDialog.getLatestDialog(); // "Alih regu ..."
        waitFor(() -> !progress.isShowing());
    }

    private Activity openFromHome(Activity home, int card) {
        click(home, card);
        return open(home);
    }

    /** Starts the screen `from` asked for, pausing and stopping `from` as a device does. */
    private Activity open(Activity from) {
        // Precondition: `from` must have started an activity; the intent is taken off its queue,
        // so each started screen is opened once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The screen below is paused before the new one is set up and stopped after it, the order
        // Android uses when one activity covers another.
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller;
        try {
            // The intent the screen asked for is passed to the controller, so its extras such as
            // report_number reach the new screen.
            controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
        if (below != null) {
            below.stop();
        }
        screens.push(controller);
        waitFor(() -> true);
        return controller.get();
    }

    /** Leaves the detail screen (it finished itself, or back is pressed) and brings the list back. */
    private Activity closeDetail(Activity detail, boolean finished) {
        // Back is pressed only when the detail did not finish itself; either way it must be
        // finishing.
        if (!finished) {
            detail.onBackPressed();
        }
        assertTrue(detail.isFinishing());
        // Pause the leaving screen, restart and resume the one below, then stop and destroy the
        // leaving one, as Android orders them.
        ActivityController<? extends Activity> top = screens.pop();
        top.pause();
        screens.peek().restart().resume();
        top.stop().destroy();
        waitFor(() -> true);
        return screens.peek().get();
    }

    private static void filter(Activity list, int criterion, String keyword) {
        ((Spinner) list.findViewById(R.id.m_spinner_kriteria)).setSelection(criterion);
        waitFor(() -> true);
        type(list, R.id.m_txt_keyword, keyword);
    }

    private static RecyclerView recycler(Activity list) {
        RecyclerView view = list.findViewById(R.id.m_recycler_view);
        // RecyclerView only creates child rows during measure and layout, so a 4000-pixel exact
        // square is laid out to make the rows the tests read available through getChildAt.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 4000, 4000);
        return view;
    }

    /** Report numbers of the rows shown. */
    private static List<String> numbers(Activity list) {
        RecyclerView view = recycler(list);
        List<String> numbers = new ArrayList<>();
        // Reads only rows laid out as children, in screen order.
        for (int i = 0; i < view.getChildCount(); i++) {
            numbers.add(text(view.getChildAt(i), R.id.m_txt_no_gangguan));
        }
        return numbers;
    }

    private static int stepColour(Activity list, int row) {
        // The status text's colour, which the adapter sets per step.
        return ((TextView) recycler(list).getChildAt(row).findViewById(R.id.m_txt_status)).getCurrentTextColor();
    }

    private static Menu menu(Activity detail) {
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
    }

    private static String stepScreen(Activity detail) {
        // Simple class name of the step fragment held in the m_fragment container.
        return ((FragmentActivity) detail).getSupportFragmentManager().findFragmentById(R.id.m_fragment)
                .getClass().getSimpleName();
    }

    private static WorkOrder stored(String reportNumber) {
        // Finds the order by report number in the default Realm; null when absent, which the tests
        // use to check removal.
        return Realm.getDefaultInstance().where(WorkOrder.class).equalTo("report_number", reportNumber).findFirst();
    }
}
