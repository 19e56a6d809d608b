/*
 * Turns any uncaught throwable into a visible error screen. The handler keeps only the application
 * context, logs the throwable with its thread's name, asks for ErrorHandlerView and then ends the
 * process. The kill comes last, so the start request has already been handed to the system when
 * the process dies.
 */
package id.co.teldarel.apktdev.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import id.co.teldarel.apktdev.utils.helper.AppController;

/**
 * Default handler for uncaught exceptions (installed by LauncerViews). It logs the exception,
 * opens ErrorHandlerView in a new, cleared task and then kills the app's process with
 * Process.killProcess. On a device the kill ends the broken process at once and Android starts
 * the error screen in a fresh one. Under Robolectric killProcess only records the kill, so a test
 * can call uncaughtException and check both the started screen and the kill. There is no
 * System.exit, since that would end the test JVM too.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    public CrashHandler(Activity activity) {
        // The application context outlives the activity that installed the handler.
        this.context = activity.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(AppController.TAG, "Uncaught exception in " + thread.getName(), throwable);

        Intent intent = new Intent(context, ErrorHandlerView.class);
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity. CLEAR_TASK drops the crashed screens, so leaving the error screen does not
        // return into them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        Process.killProcess(Process.myPid());
    }
}
