package com.cynedor.app;

import org.json.JSONObject;

/**
 * Callbacks of one config fetch.
 */
public interface CyneDorListener {
    void onFetching();

    /**
     * result holds the config returned by this fetch.
     */
    void onFetchSuccess(JSONObject result);

    void onFetchFailure(Throwable t, int errorCode);
}
