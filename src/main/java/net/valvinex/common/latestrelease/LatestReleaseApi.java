package net.valvinex.common.latestrelease;

import androidx.annotation.NonNull;

import unnamed.AsyncResult;
import unnamed.RequestHandle;

/**
 * This API is used for setup API request callback
 */
public interface LatestReleaseApi {

    /**
     * Get update information from network
     * just call @action callback
     * @param appInfo required app identity key and version
     * @param callback request result callback
     * @return handle used for cancelling the request
     */
    RequestHandle<LatestReleaseInfo> getVersionInfo(AppVersion appInfo, @NonNull LatestReleaseCallback callback);

    /**
     * Get update information from network
     * @param appInfo required app identity key and version
     * @return the pending update information
     */
    AsyncResult<LatestReleaseInfo> getVersionInfo(AppVersion appInfo);

    /**
     * Cancel all APIs request
     * BE CAREFUL WHEN USE THIS
     * IT WILL CANCEL ALL REQUEST EXISTED
     */
    void cancelRequests();
}
