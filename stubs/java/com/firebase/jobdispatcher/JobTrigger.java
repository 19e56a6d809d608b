// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobTrigger (the real library
// schedules through Play services and is no longer served).
package com.firebase.jobdispatcher;

/**
 * An execution window, in seconds from scheduling (not kept: the stand-in runs a job at once).
 */
public final class JobTrigger {

    JobTrigger() {
    }
}
