// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Lifetime (the real library
// schedules through Play services and is no longer served).
package com.firebase.jobdispatcher;

/**
 * How long a scheduled job lasts.
 */
public final class Lifetime {
    /** Across reboots. */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
