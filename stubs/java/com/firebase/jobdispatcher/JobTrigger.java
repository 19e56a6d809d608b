// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobTrigger (the real library
// schedules through Play services and is no longer served).
package com.firebase.jobdispatcher;

/**
 * An execution window, in seconds from scheduling.
 */
public final class JobTrigger {

    final int windowStart;
    final int windowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }
}
