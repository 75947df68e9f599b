/*
 * Base contract for presenters; SimpleDialog calls dispose whenever its dialog is dismissed.
 */
package net.valvinex.common.latestrelease;

public interface BasePresenter {

    void dispose();

}
