package net.valvinex.common.latestrelease;

/**
 * Callbacks of one update check.
 */
public interface LatestReleaseCallback {

    void onFetching();

    void onFetchSuccess(LatestReleaseInfo latestReleaseInfo);

    /**
     * On failure only the cause is given, with no release info.
     */
    void onFetchFailure(Throwable e);
}
