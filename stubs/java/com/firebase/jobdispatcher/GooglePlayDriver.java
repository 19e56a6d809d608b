// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.GooglePlayDriver: instead of
// handing the job to Play services' scheduler (absent on a JVM; the library is no longer served) it
// starts the job's JobService at once with context.startService. Under Robolectric the started
// intent can then be read back and the service built from it.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/**
 * Runs a scheduled job by starting its service with an intent carrying the tag (JobService.EXTRA_TAG).
 */
public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(context, job.service).putExtra(JobService.EXTRA_TAG, job.tag);
        // startService gives null when no such service exists, which becomes
        // SCHEDULE_RESULT_BAD_SERVICE.
        return context.startService(intent) == null
                ? FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE
                : FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
