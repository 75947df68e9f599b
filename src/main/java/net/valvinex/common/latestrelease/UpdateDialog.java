/*
 * Contract between an update dialog and its presenter. The View side exposes the app's version
 * info, its context, loading and show/dismiss controls, and two result callbacks that take HTML
 * release notes. The Presenter adds update() to BasePresenter's dispose().
 */
package net.valvinex.common.latestrelease;

import android.content.Context;

import androidx.annotation.NonNull;

public interface UpdateDialog {

    interface View extends BaseView<Presenter> {

        AppVersion getRequestVersionInfo();

        Context getContext();

        boolean shouldShowLoading();

        void showLoading();

        void hideLoading();

        void showDialog();

        void dismissDialog();

        void cancelUpdate();

        void executePresenter();

        void onUpdateAvailable(@NonNull String recentChangHtml, @NonNull String updateUrl);

        void onUpdateNotAvailable(@NonNull String recentChangHtml);
    }

    interface Presenter extends BasePresenter {

        void update();
    }
}
