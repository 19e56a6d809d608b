// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Constraint (the real library
// schedules through Play services and is no longer served).
package com.firebase.jobdispatcher;

/**
 * Conditions a job waits for.
 */
public final class Constraint {
    /** Run only while some network is available. */
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
