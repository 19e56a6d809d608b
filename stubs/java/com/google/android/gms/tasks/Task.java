// Stand-in for Google Play services' com.google.android.gms.tasks.Task: the outcome of an
// asynchronous call (the real tasks library comes with Play services, absent on a JVM). The
// stand-ins only hand out tasks that have already completed.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A completed task, successful unless it failed with an exception. Listeners hear of it from the
 * main looper, as with the real library.
 */
public class Task<TResult> {

    /**
     * Only the failure is kept, and there is no getResult or getException as on the real Task.
     */
    private final Exception failure;

    Task(Exception failure) {
        this.failure = failure;
    }

    public boolean isSuccessful() {
        return failure == null;
    }

    /** Calls the listener with this task through a post on the main looper. */
    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
