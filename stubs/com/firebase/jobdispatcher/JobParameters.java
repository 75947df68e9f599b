// Replacement of Firebase JobDispatcher (not served by any registry): a running job as its
// JobService sees it.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();

    String getService();
}
