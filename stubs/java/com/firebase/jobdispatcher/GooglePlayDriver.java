// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.GooglePlayDriver: instead of
// handing the job to Play services' scheduler (absent on a JVM; the library is no longer served) it
// starts the job's JobService at once with context.startService. Under Robolectric the started
// intent can then be read back and the service built from it.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/**
 * Runs a scheduled job by starting its service with an intent carrying the tag and the schedule
 * settings as extras.
 */
public class GooglePlayDriver implements Driver {

    /** Extras of the start intent besides JobService.EXTRA_TAG. */
    public static final String EXTRA_LIFETIME = "lifetime";
    public static final String EXTRA_CONSTRAINTS = "constraints";
    public static final String EXTRA_RECURRING = "recurring";
    public static final String EXTRA_WINDOW_START = "window_start";
    public static final String EXTRA_WINDOW_END = "window_end";
    public static final String EXTRA_REPLACE_CURRENT = "replace_current";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(context, job.service)
                .putExtra(JobService.EXTRA_TAG, job.tag)
                .putExtra(EXTRA_LIFETIME, job.lifetime)
                .putExtra(EXTRA_CONSTRAINTS, job.constraints)
                .putExtra(EXTRA_RECURRING, job.recurring)
                .putExtra(EXTRA_WINDOW_START, job.trigger.windowStart)
                .putExtra(EXTRA_WINDOW_END, job.trigger.windowEnd)
                .putExtra(EXTRA_REPLACE_CURRENT, job.replaceCurrent);
        return context.startService(intent) == null
                ? FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE
                : FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
