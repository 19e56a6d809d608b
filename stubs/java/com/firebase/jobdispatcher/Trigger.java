// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Trigger (the real library
// schedules through Play services and is no longer served).
package com.firebase.jobdispatcher;

/**
 * Makes job triggers.
 */
public final class Trigger {

    private Trigger() {
    }

    /**
     * A window from windowStart to windowEnd seconds after scheduling.
     *
     * @throws IllegalArgumentException for a negative start or an end before the start, as in the real library
     */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0) {
            throw new IllegalArgumentException("Window start can't be less than 0");
        }
        if (windowEnd < windowStart) {
            throw new IllegalArgumentException("Window end can't be less than window start");
        }
        return new JobTrigger();
    }
}
