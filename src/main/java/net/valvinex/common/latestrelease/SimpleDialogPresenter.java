/*
 * Connects an update dialog view to a LatestReleaseApi. It starts a version check, then turns the
 * fetch callbacks into view actions: show a loading state, show an update or "latest" message, or
 * cancel. The presenter registers itself with the view in its constructor. update() keeps the
 * returned observer so dispose() can stop delivery and cancel the network request.
 */
package net.valvinex.common.latestrelease;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.observers.DisposableSingleObserver;

public final class SimpleDialogPresenter implements UpdateDialog.Presenter, LatestReleaseCallback {

    private final String logTag = "SimpleDialogPresenter";
    private UpdateDialog.View view;
    private LatestReleaseApi api;
    private DisposableSingleObserver<LatestReleaseInfo> pendingRequest;


    public SimpleDialogPresenter(UpdateDialog.View view, LatestReleaseApi api) {
        this.view = view;
        this.api = api;
        // Registering here means the view has a presenter as soon as construction finishes.
        this.view.setPresenter(this);
    }

    @Override
    public void update() {
        // The view's own request info is sent, and this presenter receives the callbacks. A second
        // call replaces the stored observer without disposing the earlier one.
        pendingRequest = api.getVersionInfo(view.getRequestVersionInfo(), this);
    }

    @Override
    public void dispose() {

        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }

        if (api != null) {
            api.cancelRequests();
        }
    }

    @Override
    public void onFetching() {
        // When the view wants a loading state, the dialog opens now, and onFetchSuccess then does
        // not open it again.
        if (view.shouldShowLoading()) {
            Log.i(logTag, "onFetching: [1]");
            view.showDialog();
            view.showLoading();
        } else {
            Log.i(logTag, "onFetching: [2]");
        }
    }

    @Override
    public void onFetchSuccess(LatestReleaseInfo latestReleaseInfo) {
        // A null result returns early without hiding the loading state.
        if (latestReleaseInfo == null) {
            Log.i(logTag, "onFetchSuccess: [1]");
            return;
        }
        Log.i(logTag, "onFetchSuccess: [2]");

        view.hideLoading();

        // An update needs the same app id and a strictly higher version. For example, remote 12
        // against installed 11 is an update, while 11 against 11 is not.
        boolean updateAvailable = TextUtils.equals(
                latestReleaseInfo.getAppId(), view.getRequestVersionInfo().getAppId()) && (latestReleaseInfo.getVersion() > view.getRequestVersionInfo().getAppVersion());

        if (updateAvailable) {
            Log.i(logTag, "onFetchSuccess: [3]");
            // The dialog opens here only when onFetching did not already open it.
            if (view.shouldShowLoading() == false) {
                Log.i(logTag, "onFetchSuccess: [4]");
                view.showDialog();
            } else {
                Log.i(logTag, "onFetchSuccess: [5]");
            }
            view.onUpdateAvailable(
                    latestReleaseInfo.getRecentChangesHtml(),
                    latestReleaseInfo.getUpdateUrl());
        } else {
            Log.i(logTag, "onFetchSuccess: [6]");
            String latestMessage = view.getContext().getString(
                    net.valvinex.common.latestrelease.simpledialog.R.string.ltrl_dialog_simple_theme_latest);
            view.onUpdateNotAvailable(latestMessage);
        }
    }

    @Override
    public void onFetchFailure(Throwable e) {
        // Cancels any tagged request that is still pending before telling the view to cancel.
        api.cancelRequests();
        view.cancelUpdate();
    }

}
