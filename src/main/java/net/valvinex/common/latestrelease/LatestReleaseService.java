/*
 * Fetches the latest release info for an app, serving it from LatestReleaseCache while the cache
 * is fresh and from a tagged network GET otherwise. The callback-based getVersionInfo picks the
 * source, attaches an observer that forwards results to a LatestReleaseCallback, subscribes it,
 * and returns it so the caller can dispose it. Network results are written back to the cache. The
 * Single-based overload builds the request. Both overloads cancel earlier tagged requests first,
 * so only one fetch is in flight at a time.
 */
package net.valvinex.common.latestrelease;

import android.util.Base64;

import java.util.Date;

import net.valvinex.common.internal.logger.ASLogger;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public final class LatestReleaseService implements LatestReleaseApi {

    private LatestReleaseCache cache = null;

    public LatestReleaseService(LatestReleaseCache cache) {
        this.cache = cache;
    }

    @Override
    public void cancelRequests() {
        // Cancels by the same tag that the request builder sets below. If either string changes on
        // its own, this call no longer finds the request.
        AndroidNetworking.cancel((Object) "REQ_UPDATE_APP_INFO");
    }

    @Override
    public DisposableSingleObserver<LatestReleaseInfo> getVersionInfo(final AppVersion version, final LatestReleaseCallback callback) {

        // In testing mode, each delivered release gets its version number raised by one. A release
        // equal to the installed version then looks newer, so the update path can be exercised.
        final boolean canMakeFakeMessage = LatestRelease.what() != null && LatestRelease.what().getOptions() != null && LatestRelease.what().getOptions().isTestingMode();

        final DisposableSingleObserver<LatestReleaseInfo> subscriber;
        Single<LatestReleaseInfo> observable;

        // A null cache means every call goes to the network and nothing is saved.
        if (cache != null && !cache.isCacheExpired()) {

            // Cancels any network request still in flight, so its result cannot arrive after the
            // cached one.
            cancelRequests();

            // The cache read runs on the computation scheduler and the result is delivered on the
            // main thread. onFetching fires on subscription, before the result arrives.
            observable = cache.getLatestRelease()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            callback.onFetching();
                        }
                    });
            subscriber = new DisposableSingleObserver<LatestReleaseInfo>() {
                @Override
                public void onSuccess(LatestReleaseInfo latestReleaseInfo) {
                    if (canMakeFakeMessage) {
                        // This changes the object in place, before the callback sees it.
                        latestReleaseInfo.setVersion(latestReleaseInfo.getVersion() + 1);
                    }
                    callback.onFetchSuccess(latestReleaseInfo);
                    ASLogger.i("Get from cache: " + latestReleaseInfo.toString());
                }

                @Override
                public void onError(Throwable e) {
                    callback.onFetchFailure(e);
                    ASLogger.i("LatestReleaseInfo is NULL");
                }
            };

        } else {

            // onFetching fires on subscription here too. Threading is already set inside the
            // overload below.
            observable = getVersionInfo(version).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) {
                    callback.onFetching();
                }
            });
            subscriber = new DisposableSingleObserver<LatestReleaseInfo>() {
                @Override
                public void onSuccess(LatestReleaseInfo latestReleaseInfo) {
                    if (canMakeFakeMessage) {
                        latestReleaseInfo.setVersion(latestReleaseInfo.getVersion() + 1);
                    }
                    // The callback runs before the save. In testing mode, the version it stores
                    // has already been raised by one.
                    callback.onFetchSuccess(latestReleaseInfo);

                    // save cache RemoteAppInfo
                    if (cache != null) {
                        cache.cacheLatestRelease(latestReleaseInfo);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    callback.onFetchFailure(e);
                }
            };
        }

        // Subscribing here starts the work right away. The returned observer is the caller's only
        // handle for stopping delivery.
        observable.subscribe(subscriber);

        return subscriber;
    }

    @Override
    public Single<LatestReleaseInfo> getVersionInfo(AppVersion version) {

        // Any earlier tagged request is dropped, so repeated calls do not pile up.
        cancelRequests();

        // Falls back to an empty dev_key when LatestRelease.what() or its options are missing.
        String devKey = LatestRelease.what() != null && LatestRelease.what().getOptions() != null
                ? LatestRelease.what().getOptions().getDevKey() : "";

        // The endpoint is stored as a URL-safe Base64 string and decoded into the request address
        // at runtime.
        Rx2ANRequest.GetRequestBuilder builder = Rx2AndroidNetworking.get(new String(Base64.decode(
                "aHR0cDovL21hcmtldC5wbGF5dXAubW9iaS9sYXRlc3Q", Base64.URL_SAFE
        )))
                .setTag("REQ_UPDATE_APP_INFO")
                .setPriority(Priority.HIGH)
                .addHeaders("User-Agent", System.getProperty("http.agent"))
                .addQueryParameter("app_id", version.getAppId())
                .addQueryParameter("client_version", version.getAppVersion() + "")
                .addQueryParameter("client_version_name", version.getAppVersionName())
                .addQueryParameter("hl", version.getLanguage())
                .addQueryParameter("ts", (new Date().getTime()) + "")
                .addQueryParameter("dev_key", devKey);
        // The response body is parsed by the library into LatestReleaseInfo. The request runs on
        // the IO scheduler and its result is delivered on the main thread.
        return builder.build()
                .getObjectSingle(LatestReleaseInfo.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
