package com.cynedor.app;

import org.json.JSONObject;

import io.reactivex.SingleObserver;

/**
 * Source of config results. It reports through a listener and can cancel requests still in flight.
 */
public interface CyneDorFetcher {
    /**
     * Try to fetch "appconfigs" request.
     *
     * @param req      a request object
     * @param callback a callback object
     * @return the subscribed observer
     */
    SingleObserver<JSONObject> fetch(CyneDorRequest req, CyneDorListener callback);

    void cancelAll();
}
