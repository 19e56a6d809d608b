// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Job (the real library
// schedules through Play services and is no longer served).
package com.firebase.jobdispatcher;

/**
 * A job description: the JobService to run, its tag and its schedule settings.
 */
public final class Job {

    final Class<? extends JobService> service;
    final String tag;
    final int lifetime;
    final int[] constraints;
    final boolean recurring;
    final JobTrigger trigger;
    final boolean replaceCurrent;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        lifetime = builder.lifetime;
        constraints = builder.constraints;
        recurring = builder.recurring;
        trigger = builder.trigger;
        replaceCurrent = builder.replaceCurrent;
    }

    /**
     * Collects the settings of a job; made by FirebaseJobDispatcher.newJobBuilder().
     */
    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private int[] constraints = new int[0];
        private boolean recurring;
        private JobTrigger trigger = Trigger.executionWindow(0, 0);
        private boolean replaceCurrent;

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
            this.lifetime = lifetime;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints.clone();
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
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
