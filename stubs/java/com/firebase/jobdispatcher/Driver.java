// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Driver (the real library
// schedules through Play services and is no longer served).
package com.firebase.jobdispatcher;

/**
 * Carries out scheduling for a FirebaseJobDispatcher.
 */
public interface Driver {
    /** Schedules the job; 0 on success. */
    int schedule(Job job);
}
