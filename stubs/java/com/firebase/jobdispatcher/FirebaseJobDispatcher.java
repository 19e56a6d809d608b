// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.FirebaseJobDispatcher (the real
// library schedules through Play services and is no longer served): scheduling hands the job to
// the driver, which starts its JobService, which runs onStartJob.
package com.firebase.jobdispatcher;

/**
 * Schedules jobs through a Driver.
 */
public class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    /** The job's service could not be started. */
    public static final int SCHEDULE_RESULT_BAD_SERVICE = 4;

    /** Thrown by mustSchedule when the driver could not schedule the job. */
    public static final class ScheduleFailedException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ScheduleFailedException(int result) {
            super("Failed to schedule job, result code " + result);
        }
    }

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        if (driver == null) {
            throw new IllegalArgumentException("driver must not be null");
        }
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Schedules the job.
     *
     * @throws ScheduleFailedException when the driver reports a failure
     */
    public void mustSchedule(Job job) {
        int result = driver.schedule(job);
        if (result != SCHEDULE_RESULT_SUCCESS) {
            throw new ScheduleFailedException(result);
        }
    }
}
