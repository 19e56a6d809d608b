// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Lifetime (the real library
// schedules through Play services and is no longer served).
package com.firebase.jobdispatcher;

/**
 * How long a scheduled job lasts.
 */
public final class Lifetime {
    /** Until the device reboots (the default). */
    public static final int UNTIL_NEXT_BOOT = 1;
    /** Across reboots. */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
