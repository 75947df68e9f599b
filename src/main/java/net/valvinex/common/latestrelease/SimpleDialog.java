/*
 * Ready-made update dialog: a header with the app icon, label and installed version name, a
 * checking spinner with a cancel button, and an area for HTML release notes with an update button.
 * A SimpleDialogPresenter is created with this view and the shared LatestRelease API, and
 * executePresenter starts it. The UpdateDialog.View methods switch the layout between the checking
 * state and the result. Theme carries optional colors, texts and drawables applied over the layout
 * defaults. Its alwaysShow and forceUpdate flags decide whether a no-update result stays visible
 * and whether an offered update can be cancelled. Any dismissal disposes the presenter.
 */
package net.valvinex.common.latestrelease;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import net.valvinex.common.latestrelease.simpledialog.R;

public final class SimpleDialog extends BaseDialog<SimpleDialog.Theme> implements UpdateDialog.View {

    public final String logTag = "SimpleDialog";

    /**
     * Presenter that runs the update check for this dialog.
     */
    public UpdateDialog.Presenter presenter;

    /**
     * These view fields are assigned by onInitView while the BaseDialog constructor runs, so they
     * must stay without initializers, which would reset them to null afterwards.
     */
    public ProgressBar     checkingProgressBar;
    public TextView        headerTitleView;
    public TextView        headerSubtitleView;
    public TextView        checkingTextView;
    public TextView        updateContentView;
    public AppCompatButton cancelButton;
    public AppCompatButton updateButton;
    public ImageView               appIconView;
    public View                    headerView;
    public View                    dividerView;

    /**
     * LatestRelease.config must have run first, because what() returns null before it; the view is
     * already inflated and themed when the presenter is created here.
     */
    public SimpleDialog(@NonNull Context context, @NonNull Theme theme) {
        super(context, theme);
        presenter = new SimpleDialogPresenter(this, LatestRelease.what().getApi());
    }

    @Override
    public void cancelUpdate() {
        // Goes through BaseDialog.dismiss, which acts only while the dialog is showing in an
        // Activity.
        dismiss();
    }

    @Override
    public void customizeTheme(Theme theme) {
        // Each setting is applied only when set (a non-null color or drawable, non-empty text), so
        // unset values keep the layout's look; this runs right after onInitView, so every view
        // field is already bound.
        if (theme.getHeaderBgColor() != null)
            headerView
                    .setBackgroundColor(theme.getHeaderBgColor());

        if (theme.getHeaderTitleColor() != null)
            headerTitleView
                    .setTextColor(theme.getHeaderTitleColor());

        if (theme.getHeaderSubTitleColor() != null)
            headerSubtitleView
                    .setTextColor(theme.getHeaderSubTitleColor());


        // button theme customize
        if (!TextUtils.isEmpty(theme.getBtnCancelText()))
            cancelButton
                    .setText(theme.getBtnCancelText());

        if (theme.getBtnCancelTextColor() != null)
            cancelButton
                    .setTextColor(theme.getBtnCancelTextColor());

        if (theme.getBtnCancelBgColor() != null)
            cancelButton
                    .setBackgroundColor(theme.getBtnCancelBgColor());

        // When both a background color and a drawable are set, the drawable is applied later and
        // replaces the color; the same holds for the update button below.
        if (theme.getBtnCancelBgDrawable() != null)
            cancelButton
                    .setBackground(theme.getBtnCancelBgDrawable());

        if (theme.getBtnUpdateTextColor() != null)
            updateButton
                    .setTextColor(theme.getBtnUpdateTextColor());

        if (!TextUtils.isEmpty(theme.getBtnUpdateText()))
            updateButton
                    .setText(theme.getBtnUpdateText());

        if (theme.getBtnUpdateBgColor() != null)
            updateButton
                    .setBackgroundColor(theme.getBtnUpdateBgColor());

        if (theme.getBtnUpdateBgDrawable() != null)
            updateButton
                    .setBackgroundDrawable(theme.getBtnUpdateBgDrawable());

        // content theme
        if (theme.getContentTextColor() != null) {
            // One content color covers both the checking message and the release notes.
            Integer contentColor = theme.getContentTextColor();
            checkingTextView
                    .setTextColor(contentColor);
            updateContentView
                    .setTextColor(contentColor);

        }

        if (theme.getDividerColor() != null)
            dividerView
                    .setBackgroundColor(theme.getDividerColor());

        if (theme.getProgressBarTintColor() != null) {
            // SRC_IN tints the spinner's indeterminate drawable with the given color while keeping
            // its shape.
            checkingProgressBar.getIndeterminateDrawable()
                    .setColorFilter(theme.getProgressBarTintColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void dismissDialog() {
        // Dismisses directly, without the showing or Activity check that BaseDialog.dismiss makes;
        // a failure is printed, not thrown.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  Has the presenter run the update check
     */
    @Override
    public void executePresenter() {
        try {
            // Exceptions from starting the check are printed and swallowed, so the caller sees
            // none of them.
            presenter.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void hideLoading() {
        // Hides only the checking state; the notes and update button keep whatever visibility the
        // result callbacks gave them.
        checkingProgressBar.setVisibility(View.GONE);
        checkingTextView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Called when the dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Any dismissal of the dialog, whatever its cause, disposes the presenter here.
        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override
    public void onInitView(View view) {
        // Binds widgets from the dialog layout and fills the header; the update button gets its
        // listener only in onUpdateAvailable.
        headerView = view.findViewById(R.id.vHeader);
        dividerView = view.findViewById(R.id.divider);

        appIconView = view.findViewById(R.id.ivAppIcon);
        appIconView.setImageDrawable(MarketPlace.getAppIcon(context));

        headerTitleView = view.findViewById(R.id.tvHeaderTitle);
        headerTitleView.setText(MarketPlace.getAppLabel(context));

        headerSubtitleView = view.findViewById(R.id.tvHeaderSubtitle);
        // Shows the installed version name with a "V " prefix, for example "V 1.4.2" for
        // versionName 1.4.2; getRequestVersionInfo caches that info on this first call.
        headerSubtitleView.setText("V "+getRequestVersionInfo().getAppVersionName());

        checkingProgressBar = view.findViewById(R.id.pbChecking);
        checkingTextView = view.findViewById(R.id.tvCheckingForUpdates);
        updateContentView = view.findViewById(R.id.tvUpdateContent);
        cancelButton = view.findViewById(R.id.btnCancelRequest);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpdate();
            }
        });
        updateButton = view.findViewById(R.id.btnUpdate);
    }

    @Override
    public void onUpdateAvailable(String recentChangesHtml, final String updateUrl) {
        updateContentView.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);
        setHtmlText(updateContentView, recentChangesHtml);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketPlace.openMarketPlace(SimpleDialog.this.getContext(), updateUrl);
                SimpleDialog.this.dismissDialog();
            }
        });

        // With forceUpdate, back press and outside touch no longer cancel the dialog. showDialog
        // sets both back to true, so it must run before this call for the lock to hold.
        if (isForceUpdate()) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onUpdateNotAvailable(String recentChangesHtml) {
        // Without alwaysShow, a no-update result closes the dialog silently.
        if (!isAlwaysShow()) {
            Log.i(logTag, "onUpdateNotAvailable: [1]");
            dismissDialog();
            return;
        }

        Log.i(logTag, "onUpdateNotAvailable: [2]");
        updateContentView.setVisibility(View.VISIBLE);
        // Sets 16 pixels of bottom padding and clears the other three sides, since setPadding
        // takes pixel values.
        updateContentView.setPadding(0,0,0,16);
        updateButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        setHtmlText(updateContentView, recentChangesHtml);
    }

    @Override
    public void setPresenter(UpdateDialog.Presenter presenter) {
        // Replaces the presenter created in the constructor; the new one is what executePresenter
        // runs and what dismissal disposes.
        this.presenter = presenter;
    }

    @Override
    public boolean shouldShowLoading() {
        // Returns alwaysShow, so a dialog that would close on a no-update result reports that it
        // needs no loading state.
        return isAlwaysShow();
    }

    @Override
    public void showDialog() {
        try {
            // Resets cancelability on every show, which undoes a forceUpdate lock set earlier;
            // show() itself skips when the dialog is already showing or the context is not an
            // Activity.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        // Checking state: spinner, message and cancel button visible, notes and update button
        // hidden.
        checkingProgressBar.setVisibility(View.VISIBLE);
        checkingTextView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        updateContentView.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
    }



    /**
     * Style for SimpleDialog on the dialog_simple_theme layout. Every field starts null, meaning
     * keep the layout default. Setters take int colors that are boxed, so null stays distinct from
     * a color of 0. Setters return this for chaining, except setPresenter.
     */
    public final static class Theme extends BaseTheme<Theme> {

        public String      btnCancelText;
        public String      btnUpdateText;
        public Integer     headerBgColor;
        public Integer     headerTitleColor;
        public Integer     headerSubTitleColor;
        public Integer     progressTextColor;
        public Integer     contentTextColor;
        public Integer     dividerColor;
        public Integer     btnCancelTextColor;
        public Integer     btnUpdateTextColor;
        public Integer     btnCancelBgColor;
        public Integer     btnUpdateBgColor;
        public Integer     progressBarTintColor;
        public Drawable    btnCancelBgDrawable;
        public Drawable    btnUpdateBgDrawable;
        public SimpleDialogPresenter presenter;

        public Theme() {
            super(R.layout.dialog_simple_theme);
        }

        public Integer getBtnCancelBgColor() {
            return btnCancelBgColor;
        }

        public Drawable getBtnCancelBgDrawable() {
            return btnCancelBgDrawable;
        }

        public String getBtnCancelText() {
            return btnCancelText;
        }

        public Integer getBtnCancelTextColor() {
            return btnCancelTextColor;
        }

        public Integer getBtnUpdateBgColor() {
            return btnUpdateBgColor;
        }

        public Drawable getBtnUpdateBgDrawable() {
            return btnUpdateBgDrawable;
        }

        public String getBtnUpdateText() {
            return btnUpdateText;
        }

        public Integer getBtnUpdateTextColor() {
            return btnUpdateTextColor;
        }

        public Integer getContentTextColor() {
            return contentTextColor;
        }

        public Integer getDividerColor() {
            return dividerColor;
        }

        public Integer getHeaderBgColor() {
            return headerBgColor;
        }

        public Integer getHeaderSubTitleColor() {
            return headerSubTitleColor;
        }

        public Integer getHeaderTitleColor() {
            return headerTitleColor;
        }

        public SimpleDialogPresenter getPresenter() {
            return presenter;
        }

        public Integer getProgressBarTintColor() {
            return progressBarTintColor;
        }

        public Integer getProgressTextColor() {
            return progressTextColor;
        }

        public Theme setBtnCancelBgColor(@ColorInt int btnCancelBgColor) {
            this.btnCancelBgColor = btnCancelBgColor;
            return this;
        }

        public Theme setBtnCancelBgDrawable(Drawable btnCancelBgDrawable) {
            this.btnCancelBgDrawable = btnCancelBgDrawable;
            return this;
        }

        public Theme setBtnCancelText(@NonNull String btnCancelText) {
            this.btnCancelText = btnCancelText;
            return this;
        }

        public Theme setBtnCancelTextColor(@ColorInt int btnCancelTextColor) {
            this.btnCancelTextColor = btnCancelTextColor;
            return this;
        }

        public Theme setBtnUpdateBgColor(@ColorInt int btnUpdateBgColor) {
            this.btnUpdateBgColor = btnUpdateBgColor;
            return this;
        }

        public Theme setBtnUpdateBgDrawable(Drawable btnUpdateBgDrawable) {
            this.btnUpdateBgDrawable = btnUpdateBgDrawable;
            return this;
        }

        public Theme setBtnUpdateText(@NonNull String btnUpdateText) {
            this.btnUpdateText = btnUpdateText;
            return this;
        }

        public Theme setBtnUpdateTextColor(@ColorInt int btnUpdateTextColor) {
            this.btnUpdateTextColor = btnUpdateTextColor;
            return this;
        }

        public Theme setContentTextColor(@ColorInt int contentTextColor) {
            this.contentTextColor = contentTextColor;
            return this;
        }

        public Theme setDividerColor(@ColorInt int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Theme setHeaderBgColor(@ColorInt int headerBgColor) {
            this.headerBgColor = headerBgColor;
            return this;
        }

        public Theme setHeaderSubTitleColor(@ColorInt int headerSubTitleColor) {
            this.headerSubTitleColor = headerSubTitleColor;
            return this;
        }

        public Theme setHeaderTitleColor(@ColorInt int headerTitleColor) {
            this.headerTitleColor = headerTitleColor;
            return this;
        }

        public void setPresenter(SimpleDialogPresenter presenter) {
            this.presenter = presenter;
        }

        public Theme setProgressBarTintColor(@ColorInt int progressBarTintColor) {
            this.progressBarTintColor = progressBarTintColor;
            return this;
        }

        public Theme setProgressTextColor(@ColorInt int progressTextColor) {
            this.progressTextColor = progressTextColor;
            return this;
        }

    }

}
