// Stand-in for Google Play services' com.google.android.gms.tasks.Tasks: makes completed tasks
// (the real tasks library comes with Play services, absent on a JVM).
package com.google.android.gms.tasks;

/**
 * Factory of completed tasks.
 */
public final class Tasks {

    private Tasks() {
    }

    /** A successful task. The app only uses Task&lt;Void&gt; and never reads a result, so none is kept. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(exception);
    }
}
