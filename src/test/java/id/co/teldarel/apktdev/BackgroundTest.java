package id.co.teldarel.apktdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import app.logging.Logger;
import app.logging.LoggerFactory;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.utils.service.JDLocationTracker;
import id.co.teldarel.apktdev.utils.ui.ErrorHandlerView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * What runs behind the screens: the crash screen, the location job LauncerViews schedules, and
 * the app.logging library.
 */
public class BackgroundTest extends AppTestBase {

    @Test
    public void crashAfterLaunchOpensErrorScreen() throws Exception {
        // Launching LauncerViews replaces the JVM-wide default handler, so the old one is put back
        // in finally for the tests that follow.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            launch(LauncerViews.class);
            // Clears the starts from the launch, so the next started activity can only come from
            // the crash.
            shadowOf(app).clearNextStartedActivities();
            // The worker has no handler of its own, so its exception goes to the default handler;
            // join waits until that handler has returned.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            worker.start();
            worker.join();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(ErrorHandlerView.class.getName(), next.getComponent().getClassName());
            // ShadowProcess only records the kill, so the test keeps running and can check it.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            Activity error = launch(ErrorHandlerView.class, next);
            click(error, R.id.m_btn_ok);
            assertTrue(error.isFinishing());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Builds the location job's service from the start LauncerViews asked for, and runs it; the job
     * goes on until the position has come, and then ends.
     */
    private void runLocationJob(Intent start) {
        // startCommand(0, 1) delivers the start with no flags and start id 1, as a first start.
        JDLocationTracker job = Robolectric.buildService(JDLocationTracker.class, start).create().startCommand(0, 1).get();
        // The job must still be running before a position arrives; the new fix and 100 ms of clock
        // are then enough for it to stop itself.
        assertFalse(shadowOf(job).isStoppedBySelf());
        setPosition(app, -6.2101, 106.8202);
        advance(100);
        assertTrue(shadowOf(job).isStoppedBySelf());
    }

    private Intent scheduledLocationJob() {
        Intent start;
        // Drains the started services in order and discards the others until the tracker's start
        // is found.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (start.getComponent().getClassName().equals(JDLocationTracker.class.getName())) {
                return start;
            }
        }
        throw new AssertionError("location job not scheduled");
    }

    @Test
    public void locationJobSendsPositionOfLoggedInUser() {
        startAsCrew();
        // The count before the job runs; equality after the run shows the job gave back every
        // Realm reference it opened.
        int before = openRealms();
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures stderr, so an exception printed while the request body is encoded shows up in
        // printed.
        System.setErr(new PrintStream(printed, true));
        try {
            runLocationJob(scheduledLocationJob());
            waitFor(() -> server.state().records("UpdateLokasi").size() == 1);
        } finally {
            System.setErr(err);
        }
        // The request body is encoded without an error on the way.
        assertFalse(printed.toString().contains("Exception"));
        assertEquals(before, openRealms());
        Map<String, String> report = server.state().records("UpdateLokasi").get(0);
        assertEquals("-6.2101", report.get("latitude"));
        assertEquals("106.8202", report.get("longitude"));
        // 1001 and the IMEI come from budi's login, which shows the report carries the stored
        // user.
        assertEquals("1001", report.get("userId"));
        assertEquals("358240051111110", report.get("imei"));
        assertEquals("-6.2101", server.state().user("budi").get("LAT"));
    }

    @Test
    public void locationJobSendsNothingWithoutLogin() throws Exception {
        launch(LauncerViews.class);
        runLocationJob(scheduledLocationJob());
        Thread.sleep(300);
        advance(100);
        assertTrue(server.state().records("UpdateLokasi").isEmpty());
    }

    private static List<ShadowLog.LogItem> logs(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    @Test
    public void loggerLogsErrorsUnderCallerMethod() {
        Logger logger = LoggerFactory.createLogger(true);
        logger.error("Gagal %s ke %d", "kirim", 3);
        RuntimeException cause = new RuntimeException("x");
        logger.errorWithCause(cause, "Putus");
        logger.info("tidak dicatat");
        // The tag is the calling test method's name, and info is not logged, so exactly the two
        // error entries are expected.
        List<ShadowLog.LogItem> items = logs("loggerLogsErrorsUnderCallerMethod");
        assertEquals(2, items.size());
        assertEquals(Log.ERROR, items.get(0).type);
        assertEquals("Gagal kirim ke 3", items.get(0).msg);
        assertEquals("Putus", items.get(1).msg);
        assertEquals(cause, items.get(1).throwable);
    }

    @Test
    public void disabledLoggerLogsNothing() {
        Logger logger = LoggerFactory.createLogger(false);
        logger.error("Gagal %d", 1);
        logger.errorWithCause(new RuntimeException(), "Putus");
        assertTrue(logs("disabledLoggerLogsNothing").isEmpty());
        // Checks every tag, not only the method's, so a disabled logger cannot have logged under
        // some other tag.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.startsWith("Gagal") || item.msg.equals("Putus")));
    }
}
