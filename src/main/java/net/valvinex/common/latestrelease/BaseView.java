package net.valvinex.common.latestrelease;

/**
 * A view driven by a presenter of type T.
 */
public interface BaseView<T> {

    /**
     * Attaches the presenter that drives this view.
     */
    void setPresenter(T presenter);
}
