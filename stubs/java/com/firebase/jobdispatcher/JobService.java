// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobService (the real library
// schedules through Play services and is no longer served): started by GooglePlayDriver with the
// job's tag in the intent, it runs onStartJob at once.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a job's service. Each start runs onStartJob with the tag from the intent; when it
 * returns false (no work left running) the service stops itself for that start.
 */
public abstract class JobService extends Service {

    /** Intent extra holding the job's tag. */
    public static final String EXTRA_TAG = "tag";

    /** Runs the job; returns true while work goes on in the background. */
    public abstract boolean onStartJob(JobParameters job);

    /** Called when a running job must stop; returns true to have it retried. */
    public abstract boolean onStopJob(JobParameters job);

    /** Tells that the work of a job whose onStartJob returned true is done; the service stops itself. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        // needsReschedule is ignored here, so nothing is retried, unlike the real library, which
        // reschedules a job finished with true.
        stopSelf();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        JobParameters parameters = new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }
        };
        // onStopJob is never called by this stub; the real library calls it when a running job is
        // cancelled or its constraints stop holding.
        if (!onStartJob(parameters)) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
