// Plain stand-in for Firebase JobDispatcher's dispatcher (shortened name e, members as its callers
// use them): no driver is available, so every job is refused and none runs.
package com.firebase.jobdispatcher;

public class e {

    private static final int SCHEDULE_RESULT_NO_DRIVER_AVAILABLE = 2;

    public e(g driver) {
    }

    /** A new job builder. */
    public Builder a() {
        return new Builder();
    }

    /** Schedules the job: refused. */
    public int a(Job job) {
        return SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
    }

    /** A job description that the stand-in dispatcher refuses. */
    public static class Job {
    }

    public static class Builder {

        /** The service that runs the job. */
        public Builder a(Class<? extends JobService> service) {
            return this;
        }

        /** The job's tag. */
        public Builder a(String tag) {
            return this;
        }

        /** Builds the job. */
        public Job j() {
            return new Job();
        }
    }
}
