/*
 * Base for update dialogs that wrap an AlertDialog whose content view is inflated from the theme's
 * layout. The constructor inflates that view, then lets the subclass bind widgets (onInitView) and
 * apply the theme (customizeTheme), all before the subclass constructor body runs. show and
 * dismiss act only for an Activity context, and dismissal is routed back to onDismiss for
 * subclasses. The app's own version info is read once and cached.
 */
package net.valvinex.common.latestrelease;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import net.valvinex.common.internal.logger.ASLogger;

public abstract class BaseDialog<T extends BaseTheme> implements DialogInterface.OnDismissListener {

    public final String TAG = "LatestReleaseDialog";

    public WeakReference<Context>  contextWeakReference;
    public Context                 context;

    public AlertDialog     dialog;

    public AppVersion      latestReleaseInfo = null;
    public T               theme;

    /**
     * onCreateView runs here, inside the superclass constructor, so subclass field initializers
     * run afterwards and would overwrite anything onInitView assigned; bound view fields must stay
     * without initializers.
     */
    public BaseDialog(Context context, T theme) {
        this.contextWeakReference = new WeakReference<>(context);
        this.context = contextWeakReference.get();
        this.theme = theme;
        this.dialog = new AlertDialog
                .Builder(this.context)
                .setView(onCreateView(theme.getLayoutId()))
                .create();
        dialog.setOnDismissListener(this);
    }

    /**
     * customize dialog layout theme
     * @param theme customize
     */
    public abstract void customizeTheme(T theme);

    public void dismiss() {
        if (dialog != null && dialog.isShowing() && context instanceof Activity) {
            dialog.dismiss();
        } else {
            ASLogger.e("(onShow) Not Activity Instance!");
        }
    }

    /**
     * Builds the current app's version info on first call and caches it, so repeated calls return
     * the same object.
     */
    public AppVersion getRequestVersionInfo() {
        if (latestReleaseInfo == null) {
            latestReleaseInfo = LatestRelease.getCurrentVersionInfo(context);
        }

        return latestReleaseInfo;
    }

    public boolean isAlwaysShow() {
        return theme.isAlwaysShow();
    }

    public boolean isForceUpdate() {
        return theme.isForceUpdate();
    }

    public View onCreateView(int layoutId) {
        View v = LayoutInflater.from(context).inflate(layoutId, null, false);
        onInitView(v);
        customizeTheme(theme);
        return v;
    }

    /**
     * Called when the dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    public abstract void onInitView(View view);

    /**
     * Uses the compact HTML mode from Nougat on, and the single-argument legacy fromHtml below it.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void setHtmlText(@NonNull TextView textView, @NonNull String html) {
        if (MarketPlace.isNougat()) {
            textView.setText(Html.fromHtml(html,Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }

    /**
     * Returns early when the dialog is already showing or the context is not an Activity; a
     * failure inside show is logged, not thrown.
     */
    public void show() {
        if (dialog != null && dialog.isShowing() || !(context instanceof Activity)) {
            ASLogger.e("(onShow) Not Activity Instance!");
            return;
        }

        try {
            dialog.show();
        } catch (Exception e) {
            ASLogger.e(e);
        }
    }
}
