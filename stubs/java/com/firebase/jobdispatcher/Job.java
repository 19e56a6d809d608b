// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Job (the real library
// schedules through Play services and is no longer served).
package com.firebase.jobdispatcher;

/**
 * A job description: the JobService to run and its tag. The job runs at once, so the schedule
 * settings (lifetime, constraints, recurrence, trigger, replacement) are accepted and ignored.
 */
public final class Job {

    final Class<? extends JobService> service;
    final String tag;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
    }

    /**
     * Collects the settings of a job; made by FirebaseJobDispatcher.newJobBuilder().
     */
    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            service = serviceClass;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        /**
         * @throws IllegalStateException when the service or a non-empty tag is missing (the real
         *         library's validator refuses such a job as well)
         */
        public Job build() {
            if (service == null) {
                throw new IllegalStateException("Job has no service");
            }
            if (tag == null || tag.isEmpty()) {
                throw new IllegalStateException("Job has no tag");
            }
            return new Job(this);
        }
    }
}
