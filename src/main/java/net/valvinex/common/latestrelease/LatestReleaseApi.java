package net.valvinex.common.latestrelease;

import androidx.annotation.NonNull;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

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
    DisposableSingleObserver<LatestReleaseInfo> getVersionInfo(AppVersion appInfo, @NonNull LatestReleaseCallback callback);

    /**
     * Get update information from network
     * @param appInfo required app identity key and version
     * @return the pending update information
     */
    Single<LatestReleaseInfo> getVersionInfo(AppVersion appInfo);

    /**
     * Cancel all APIs request
     * BE CAREFUL WHEN USE THIS
     * IT WILL CANCEL ALL REQUEST EXISTED
     */
    void cancelRequests();
}
