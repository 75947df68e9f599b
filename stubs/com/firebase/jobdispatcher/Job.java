// Replacement of Firebase JobDispatcher (not served by any registry): a job description and its
// builder. Lifetime: 1 until next boot, 2 forever. Constraints: 1 unmetered network, 2 any
// network, 4 charging.
package com.firebase.jobdispatcher;

import android.app.Service;

public final class Job implements JobParameters {
    final String tag;
    final String service;
    final boolean recurring;
    final int lifetime;
    final Trigger trigger;
    final boolean replaceCurrent;
    final RetryStrategy retryStrategy;
    final int[] constraints;

    private Job(Builder b) {
        tag = b.tag;
        service = b.service;
        recurring = b.recurring;
        lifetime = b.lifetime;
        trigger = b.trigger;
        replaceCurrent = b.replaceCurrent;
        retryStrategy = b.retryStrategy;
        constraints = b.constraints;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getService() {
        return service;
    }

    public static final class Builder {
        private String tag;
        String service;
        private boolean recurring;
        private int lifetime = 1;
        private Trigger trigger = Trigger.executionWindow(0, 30);
        private boolean replaceCurrent;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private int[] constraints = new int[0];

        Builder() {
        }

        /**
         * Any Service class is taken here; the library takes only JobService subclasses.
         */
        public Builder setService(Class<? extends Service> serviceClass) {
            service = serviceClass.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Job build() {
            // Only a missing tag or service is refused here; the library's validator checks more
            // and reports through its own exception type.
            if (tag == null || service == null) {
                throw new IllegalStateException("a job needs a tag and a service");
            }
            return new Job(this);
        }
    }
}
