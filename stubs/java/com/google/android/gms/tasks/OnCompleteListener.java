// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (the real
// tasks library comes with Play services, absent on a JVM).
package com.google.android.gms.tasks;

/**
 * Told when a task has completed, successfully or not.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
