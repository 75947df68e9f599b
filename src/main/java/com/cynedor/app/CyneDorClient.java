/*
 * Fetches the remote config from one of two sources. While the cache's stored expiry has not
 * passed, it reads the local cache; otherwise it sends an HTTP GET whose body is URL-safe Base64,
 * AES-encrypted JSON, decrypted with the app code. fetch builds the chosen Single, runs the
 * listener's onFetching on subscription, and subscribes an observer that reports success or
 * failure; only the network path writes its result back to the cache. Network failures pass
 * through a retry policy that waits ten seconds before each retry, and every request carries the
 * tag that cancelAll uses.
 */
package com.cynedor.app;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.androidnetworking.error.ANError;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

public final class CyneDorClient implements CyneDorFetcher {

    public final int timeoutSeconds = 10;

    public CyneDorClient(CyneDorCache cache) {
        this.cache = cache;
    }

    /**
     * RxCache initialized
     */
    public CyneDorCache cache = null;

    /**
     * Only ANError carries a networking error code; any other failure, such as a validation or
     * empty-cache error, reports -1.
     */
    private int errorCodeOf(Throwable t) {
        int errorCode = -1; // default for unknown error

        if (t instanceof ANError) {
            errorCode = ((ANError) t).getErrorCode();
        }

        return errorCode;
    }

    /**
     * The retry limit for one subscription: attempts 0, 1 and 2 pass, so a request runs at most
     * four times in total.
     */
    public final int maxRetries = 3;

    private Function<Flowable<Throwable>, Publisher<?>> createRetryPolicy() {
        return new Function<Flowable<Throwable>, Publisher<?>>() {
            public Publisher<?> handle(Flowable<Throwable> errors) {
                return errors.takeWhile(new Predicate<Throwable>() {
                    // The counter lives in the predicate, which is created on each handle call, so
                    // every retryWhen subscription starts again at zero.
                    private int attempts = 0;

                    boolean shouldRetry(Throwable throwable) {
                        // The post-increment compares the old value: at 2, 2 < 3 passes and the
                        // counter becomes 3, and the next error then fails.
                        boolean goodAttempt = attempts++ < maxRetries;

                        if (throwable instanceof ANError) {
                            return goodAttempt;
                        }

                        // Errors that are not ANError, such as a validation failure, are retried
                        // only when an older cached config exists.
                        if (!cache.isEmpty() && goodAttempt) {
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        boolean retry = shouldRetry(throwable);
                        if (!retry) {
                            // Throwing from the predicate ends the errors stream with that error,
                            // so retryWhen passes the failure downstream instead of completing
                            // quietly. A throwable that is not an Exception is wrapped first.
                            throw throwable instanceof Exception ? (Exception) throwable : new RuntimeException(throwable);
                        }
                        return retry;
                    }
                }).flatMap(new Function<Throwable, Publisher<?>>() {
                    public Publisher<?> delay(Throwable throwable) {
                        // Every allowed retry resubscribes after the same ten-second wait,
                        // whatever the error was.
                        return Flowable.timer(10L, TimeUnit.SECONDS);
                    }

                    @Override
                    public Publisher<?> apply(Throwable throwable) {
                        return delay(throwable);
                    }
                });
            }

            @Override
            public Publisher<?> apply(Flowable<Throwable> errors) {
                return handle(errors);
            }
        };
    }

    /**
     * Checks appId, appCode, versionName and versionCode in that order and returns an error Single
     * for the first one that is missing. The checks run once, when this method is called, not on
     * each subscription.
     */
    public Single<JSONObject> fetchFromNetwork(CyneDorRequest request) {
        Throwable error = null;
        if (request == null) {
            error = new NullPointerException("RxAppRequest is null");
        } else if (TextUtils.isEmpty(request.getAppId())) {
            error = new RxInvalidRequestParams("App Id is empty");
        } else if (TextUtils.isEmpty(request.getAppCode())) {
            error = new RxInvalidRequestParams("App Code is invalid");
        } else if (TextUtils.isEmpty(request.getVersionName())) {
            error = new RxInvalidRequestParams("App Version Name is empty");
        } else if (request.getVersionCode() == null) {
            error = new RxInvalidRequestParams("App Version Code is null");
        } else {
            if (TextUtils.isEmpty(request.getLanguage())) {
                // Writes the fallback language into the caller's request object, so the caller
                // sees the change too.
                request.setLanguage(Locale.getDefault().getLanguage());
            }

            try {
                String url = new String(Base64.decode("aHR0cHM6Ly9yeGNvbmZpZy5jb20vYXBpLzEuMC9jb25maWcv", Base64.DEFAULT), "UTF-8");

                // All fields are sent as query parameters; versionCode and the timestamp are
                // turned into strings by concatenation, and a null timestamp is replaced by the
                // current time.
                return Rx2AndroidNetworking.get(url)
                        .setTag("CyneDorClient")
                        .setPriority(Priority.HIGH)
                        .addHeaders("User-Agent", System.getProperty("http.agent"))
                        .addQueryParameter("appId", request.getAppId())
                        .addQueryParameter("appCode", request.getAppCode())
                        .addQueryParameter("verCode", request.getVersionCode() + "")
                        .addQueryParameter("verName", request.getVersionName())
                        .addQueryParameter("lang", request.getLanguage())
                        .addQueryParameter("ts", (request.getTimestamp() == null ? new Date().getTime() : request.getTimestamp()) + "")
                        .build().getStringSingle()
                        .map(new Function<String, JSONObject>() {
                            public JSONObject decode(String encoded) {
                                try {
                                    // AesCipher treats the app code as a URL-safe Base64 AES key,
                                    // so it must match the key the server encrypted with.
                                    byte[] decryptedData = AesCipher.decryptBase64(encoded, request.getAppCode());
                                    String json = new String(decryptedData, "UTF-8");
                                    return new JSONObject(json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Any decoding, decryption or JSON failure is printed and turns
                                // into a null result.
                                return null;
                            }

                            @Override
                            public JSONObject apply(String encoded) {
                                return decode(encoded);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

            } catch (Exception e) {
                // Any exception while building the request, including decoding the URL, is
                // reported as UnsupportedEncodingException.
                error = new UnsupportedEncodingException("Invalid Url");
            }
        }

        // Reached on every validation failure and after the catch above; only a successfully built
        // request returns earlier.
        return Single.error(error);
    }

    @Override
    public SingleObserver<JSONObject> fetch(CyneDorRequest request, CyneDorListener listener) {
        /**
         * Getting from cache while it is valid, otherwise from network
         */
        boolean fromCache = cache != null && !cache.isExpried();

        // The cache path reads on the computation scheduler and delivers on the main thread. The
        // network path already set its schedulers in fetchFromNetwork, and retryWhen wraps it so
        // that each retry resubscribes to the whole request.
        Single<JSONObject> obs = fromCache ?
                cache.get()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                if (listener != null) {
                                    listener.onFetching();
                                }
                            }
                        })
                :
                fetchFromNetwork(request)
                        .retryWhen(createRetryPolicy())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                if (listener != null) {
                                    listener.onFetching();
                                }
                            }
                        });

        // Two observers are needed: the network path must also store its result, while the cache
        // path only logs where the data came from.
        DisposableSingleObserver<JSONObject> subscriber;

        if (!fromCache) {
            subscriber = new DisposableSingleObserver<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (listener != null) {
                        listener.onFetchSuccess(data);
                    }

                    if (cache != null) {
                        // Each network success replaces the cached JSON and restarts its expiry,
                        // so later fetch calls read from the cache until it expires again.
                        cache.put(data);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    if (listener != null) {
                        listener.onFetchFailure(t, errorCodeOf(t));
                    }
                }
            };
        } else {
            subscriber = new DisposableSingleObserver<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (data == null) {
                        Log.e("CyneDorClient", "Data is null");
                        return;
                    }

                    if (listener != null) {
                        listener.onFetchSuccess(data);
                    }

                    String msg = "Get configs from cache...";

                    // The message goes to the singleton's crash reporter when one is configured,
                    // and to Logcat otherwise.
                    if (CyneDorApp.get() != null && CyneDorApp.get().getCrashlytics() != null) {
                        CyneDorApp.get().getCrashlytics().log(Log.INFO, "CyneDorClient", msg);
                    } else {
                        Log.i("CyneDorClient", msg);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    if (listener != null) {
                        // On the cache path, an empty cache arrives here as the
                        // NullPointerException from CyneDorCache.get, reported with code -1.
                        listener.onFetchFailure(t, errorCodeOf(t));
                    }
                }
            };
        }

        obs.subscribe(subscriber);

        // Returning the observer lets the caller dispose it, which stops delivery to the listener.
        return subscriber;
    }

    /**
     * Cancels all requests
     */
    @Override
    public void cancelAll() {
        // Cancels requests carrying the tag set in fetchFromNetwork; a cache read is not affected.
        AndroidNetworking.cancel((Object) "CyneDorClient");
    }
}
