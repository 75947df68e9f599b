/*
 * Same view and presenter pairing for notifications: the view supplies version info and receives
 * the server's LatestReleaseInfo.
 */
package net.valvinex.common.latestrelease;

public interface UpdateNotification {

    interface View extends BaseView<Presenter> {

        void executePresenter();

        AppVersion getRequestVersionInfo();

        void notifyUpdates(LatestReleaseInfo returnedInfo);

    }

    interface Presenter extends BasePresenter {

        void update();

    }
}
