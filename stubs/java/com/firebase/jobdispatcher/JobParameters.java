// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobParameters (the real library
// schedules through Play services and is no longer served).
package com.firebase.jobdispatcher;

/**
 * What a running job is told about itself.
 */
public interface JobParameters {
    /** The tag the job was scheduled with. */
    String getTag();
}
