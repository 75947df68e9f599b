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

import unnamed.Fm;
import unnamed.Igb;
import unnamed.Keb;
import unnamed.Kkb;
import unnamed.Neb;
import unnamed.Pgb;
import unnamed.Veb;
import unnamed.Web;
import unnamed.Wm;
import unnamed.Yeb;
import unnamed.jeb;
import unnamed.peb;
import unnamed.reb;
import unnamed.vab;

public final class CyneDorClient implements CyneDorFetcher {

    public final int timeoutSeconds = 10;

    public CyneDorClient(CyneDorCache cache) {
        this.cache = cache;
    }

    /**
     * RxCache initialized
     */
    public CyneDorCache cache = null;

    private int errorCodeOf(Throwable t) {
        int errorCode = -1; // default for unknown error

        if (t instanceof ANError) {
            errorCode = ((ANError) t).getErrorCode();
        }

        return errorCode;
    }

    public final int maxRetries = 3;

    private Web<jeb<Throwable>, Kkb<?>> createRetryPolicy() {
        return new Web<jeb<Throwable>, Kkb<?>>() {
            public Kkb<?> handle(jeb<Throwable> errors) {
                return errors.a(new Yeb<Throwable>() {
                    private int attempts = 0;

                    boolean shouldRetry(Throwable throwable) {
                        boolean goodAttempt = attempts++ < maxRetries;

                        if (throwable instanceof ANError) {
                            return goodAttempt;
                        }

                        if (!cache.isEmpty() && goodAttempt) {
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public boolean test(Throwable throwable) {
                        return shouldRetry(throwable);
                    }
                }).a(new Web<Throwable, Kkb<?>>() {
                    public Kkb<?> delay(Throwable throwable) {
                        return jeb.a(10L, TimeUnit.SECONDS);
                    }

                    @Override
                    public Kkb<?> apply(Throwable throwable) {
                        return delay(throwable);
                    }
                });
            }

            @Override
            public Kkb<?> apply(jeb<Throwable> errors) {
                return handle(errors);
            }
        };
    }

    public peb<JSONObject> fetchFromNetwork(CyneDorRequest request) {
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
                request.setLanguage(Locale.getDefault().getLanguage());
            }

            try {
                String url = new String(Base64.decode("aHR0cHM6Ly9yeGNvbmZpZy5jb20vYXBpLzEuMC9jb25maWcv", Base64.DEFAULT), "UTF-8");

                return vab.a(url)
                        .a("CyneDorClient")
                        .a(Wm.HIGH)
                        .a("User-Agent", System.getProperty("http.agent"))
                        .b("appId", request.getAppId())
                        .b("appCode", request.getAppCode())
                        .b("verCode", request.getVersionCode() + "")
                        .b("verName", request.getVersionName())
                        .b("lang", request.getLanguage())
                        .b("ts", (request.getTimestamp() == null ? new Date().getTime() : request.getTimestamp()) + "")
                        .a().y()
                        .a(new Web<String, JSONObject>() {
                            public JSONObject decode(String encoded) {
                                try {
                                    byte[] decryptedData = AesCipher.decryptBase64(encoded, request.getAppCode());
                                    String json = new String(decryptedData, "UTF-8");
                                    return new JSONObject(json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return null;
                            }

                            @Override
                            public JSONObject apply(String encoded) {
                                return decode(encoded);
                            }
                        })
                        .b(Pgb.b())
                        .a(Keb.a());

            } catch (Exception e) {
                error = new UnsupportedEncodingException("Invalid Url");
            }
        }

        return peb.a(error);
    }

    @Override
    public reb<JSONObject> fetch(CyneDorRequest request, CyneDorListener listener) {
        /**
         * Getting from cache while it is valid, otherwise from network
         */
        boolean fromCache = cache != null && !cache.isExpried();

        peb<JSONObject> obs = fromCache ?
                cache.get()
                        .b(Pgb.a())
                        .a(Keb.a())
                        .a(new Veb<Neb>() {
                            @Override
                            public void accept(Neb disposable) {
                                if (listener != null) {
                                    listener.onFetching();
                                }
                            }
                        })
                :
                fetchFromNetwork(request)
                        .b(createRetryPolicy())
                        .a(new Veb<Neb>() {
                            @Override
                            public void accept(Neb disposable) {
                                if (listener != null) {
                                    listener.onFetching();
                                }
                            }
                        });

        Igb subscriber;

        if (!fromCache) {
            subscriber = new Igb<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (listener != null) {
                        listener.onFetchSuccess(data);
                    }

                    if (cache != null) {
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
            subscriber = new Igb<JSONObject>() {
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

                    if (CyneDorApp.get() != null && CyneDorApp.get().getCrashlytics() != null) {
                        CyneDorApp.get().getCrashlytics().log(Log.INFO, "CyneDorClient", msg);
                    } else {
                        Log.i("CyneDorClient", msg);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    if (listener != null) {
                        listener.onFetchFailure(t, errorCodeOf(t));
                    }
                }
            };
        }

        obs.c(subscriber);

        return subscriber;
    }

    /**
     * Cancels all requests
     */
    @Override
    public void cancelAll() {
        Fm.a((Object) "CyneDorClient");
    }
}
