package com.cynedor.app;

import org.json.JSONObject;

import unnamed.reb;

public interface CyneDorFetcher {
    /**
     * Try to fetch "appconfigs" request.
     *
     * @param req      a request object
     * @param callback a callback object
     * @return the subscribed observer
     */
    reb<JSONObject> fetch(CyneDorRequest req, CyneDorListener callback);

    void cancelAll();
}
