package net.valvinex.common.latestrelease;

import android.util.Base64;

import java.util.Date;

import net.valvinex.common.internal.logger.ASLogger;

import unnamed.Fm;
import unnamed.Igb;
import unnamed.Keb;
import unnamed.Neb;
import unnamed.Pgb;
import unnamed.Veb;
import unnamed.Wm;
import unnamed.peb;
import unnamed.uab;
import unnamed.vab;

public final class LatestReleaseService implements LatestReleaseApi {

    private LatestReleaseCache cache = null;

    public LatestReleaseService(LatestReleaseCache cache) {
        this.cache = cache;
    }

    @Override
    public void cancelRequests() {
        Fm.a((Object) "REQ_UPDATE_APP_INFO");
    }

    @Override
    public Igb<LatestReleaseInfo> getVersionInfo(final AppVersion version, final LatestReleaseCallback callback) {

        final boolean canMakeFakeMessage = LatestRelease.what() != null && LatestRelease.what().getOptions() != null && LatestRelease.what().getOptions().isTestingMode();

        final Igb<LatestReleaseInfo> subscriber;
        peb<LatestReleaseInfo> observable;

        if (cache != null && !cache.isCacheValid()) {

            cancelRequests();

            observable = cache.getLatestRelease()
                    .b(Pgb.a())
                    .a(Keb.a())
                    .a(new Veb<Neb>() {
                        @Override
                        public void accept(Neb disposable) {
                            callback.onFetching();
                        }
                    });
            subscriber = new Igb<LatestReleaseInfo>() {
                @Override
                public void onSuccess(LatestReleaseInfo latestReleaseInfo) {
                    if (canMakeFakeMessage) {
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

            observable = getVersionInfo(version).a(new Veb<Neb>() {
                @Override
                public void accept(Neb disposable) {
                    callback.onFetching();
                }
            });
            subscriber = new Igb<LatestReleaseInfo>() {
                @Override
                public void onSuccess(LatestReleaseInfo latestReleaseInfo) {
                    if (canMakeFakeMessage) {
                        latestReleaseInfo.setVersion(latestReleaseInfo.getVersion() + 1);
                    }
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

        observable.c(subscriber);

        return subscriber;
    }

    @Override
    public peb<LatestReleaseInfo> getVersionInfo(AppVersion version) {

        cancelRequests();

        String devKey = LatestRelease.what() != null && LatestRelease.what().getOptions() != null
                ? LatestRelease.what().getOptions().getDevKey() : "";

        uab.a builder = vab.a(new String(Base64.decode(
                "aHR0cDovL21hcmtldC5wbGF5dXAubW9iaS9sYXRlc3Q", Base64.URL_SAFE
        )))
                .a("REQ_UPDATE_APP_INFO")
                .a(Wm.HIGH)
                .a("User-Agent", System.getProperty("http.agent"))
                .b("app_id", version.getAppId())
                .b("client_version", version.getAppVersion() + "")
                .b("client_version_name", version.getAppVersionName())
                .b("hl", version.getLanguage())
                .b("ts", (new Date().getTime()) + "")
                .b("dev_key", devKey);
        return builder.a()
                .b(LatestReleaseInfo.class)
                .b(Pgb.b())
                .a(Keb.a());
    }
}
