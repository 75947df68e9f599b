/*
 * Shows a native ad inside an AlertDialog that has a header, a clickable body and a close icon,
 * configured through the nested Builder. build() calls the private constructor, which keeps the
 * builder and runs initDialog. initDialog inflates the view, applies the builder's icons, colours
 * and texts, and wires both click handlers. When ad options were given, it also builds the ad into
 * the placeholder view and starts loading it. The dialog puts itself in as the ad's listener and
 * passes each ad event on to the listener the ad had before. showDialog displays the dialog and
 * destroy releases the ad.
 */
package com.calrevel.nativead.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.calrevel.CalreVelLogger;
import com.calrevel.Channel;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.MatrixNativeAdViewListener;

import unnamed.ResourceUtils;

public class MatrixNativeAdDialog implements MatrixNativeAdListener {

    /**
     * Kept after setup because the click handlers read the action listeners from it at tap time.
     */
    public Builder builder;
    public Context context;
    /**
     * The listener the ad had before this dialog replaced it; each callback below forwards to it
     * when it is non-null.
     */
    public MatrixNativeAdListener adListener;

    public Dialog dialog;
    public View dialogView;
    public MatrixNativeAdView adView;
    public MatrixNativeAd nativeAd;

    private MatrixNativeAdDialog(Builder builder) {
        // Setup failures are logged, not thrown, so build() still returns an object; dialog can
        // then be null, and showDialog reacts to that by running initDialog again.
        try {
            this.builder = builder;
            context = builder.context;
            initDialog();
        } catch (Exception e) {
            CalreVelLogger.getInstance(context).log(e);
        }
    }

    private void initDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // Inflated with no parent; it is attached to the dialog only through dialogBuilder.setView
        // further down.
        dialogView = LayoutInflater.from(context).inflate(ResourceUtils.getLayout(context, "layout_dialog_template"), null, false);
        adView = dialogView.findViewById(ResourceUtils.getId(context, "ad_placeholder"));
        AppCompatImageView ivIconClose = dialogView.findViewById(ResourceUtils.getId(context, "iv_icon_close"));
        // Runs the caller's close action first and dismisses afterwards, so the dialog is still
        // showing while the callback runs.
        ivIconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (builder != null && builder.actionCloseListener != null) {
                        builder.actionCloseListener.onActionClose();
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    CalreVelLogger.getInstance(context).log(e);
                }
            }
        });

        View viewBody = dialogView.findViewById(ResourceUtils.getId(context, "view_body"));
        // A body tap works like the close icon but calls the enter action instead; in both cases
        // the dialog is dismissed only if it is showing.
        viewBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (builder != null && builder.actionEnterListener != null) {
                        builder.actionEnterListener.onActionEnter();
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    CalreVelLogger.getInstance(context).log(e);
                }
            }
        });

        AppCompatImageView ivHeaderIcon = dialogView.findViewById(ResourceUtils.getId(context, "iv_header_icon"));
        View viewHeader = dialogView.findViewById(ResourceUtils.getId(context, "view_header"));
        AppCompatImageView ivBodyIcon = dialogView.findViewById(ResourceUtils.getId(context, "iv_body_icon"));
        TextView tvHeaderTitle = dialogView.findViewById(ResourceUtils.getId(context, "tv_header_title"));
        TextView tvBodyContent = dialogView.findViewById(ResourceUtils.getId(context, "tv_body_content"));

        // Builder ints default to 0, so unset icons and header background are passed on as 0; only
        // the title colour treats 0 as unset and keeps the view's current colour.
        ivHeaderIcon.setImageResource(builder.headerIcon);
        viewHeader.setBackgroundColor(builder.headerBackgroundColor);
        ivBodyIcon.setImageResource(builder.bodyIcon);
        if (builder.headerTitleColor != 0) {
            tvHeaderTitle.setTextColor(builder.headerTitleColor);
        }

        if (builder.headerTitle != null) {
            tvHeaderTitle.setText(builder.headerTitle);
        }
        // A plain string takes precedence: the two setBodyContent overloads fill separate fields,
        // so if both were called the Spanned text is ignored, and with neither the view's text is
        // left as is.
        if (builder.bodyContent != null) {
            tvBodyContent.setText(builder.bodyContent);
        } else if (builder.bodyContentSpanned != null) {
            tvBodyContent.setText(builder.bodyContentSpanned);
        }

        if (builder.matrixAdOptions != null) {
            // The ad is built and starts loading here, during setup, not when the dialog is shown.
            nativeAd = builder.matrixAdOptions.setAdView(adView, builder.adViewListener).build();

            // The dialog takes over the ad's listener and forwards each callback to the original one
            adListener = nativeAd.getListener();
            // The listener is swapped before load() so that callbacks from loading pass through
            // this dialog.
            nativeAd.setListener(this);
            nativeAd.load();
        }
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
    }

    /**
     * Releases only the ad; the dialog is not dismissed and its fields are not cleared.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Reruns setup when the constructor left dialog null; an exception from that rerun is not
     * caught here. The rerun inflates a new view and, when ad options are set, builds and loads a
     * new ad.
     */
    public void showDialog() {
        if (dialog == null) {
            initDialog();
        }
        dialog.show();
    }

    @Override
    public void onAdClicked(GenericNativeAd nativeAd) {
        if (adListener != null) {
            adListener.onAdClicked(nativeAd);
        }
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd nativeAd, Channel channel, String error, int statusCode) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(nativeAd, channel, error, statusCode);
        }
    }

    @Override
    public void onAdImpression(GenericNativeAd nativeAd) {
        if (adListener != null) {
            adListener.onAdImpression(nativeAd);
        }
    }

    @Override
    public void onAdLoaded(GenericNativeAd nativeAd) {
        if (adListener != null) {
            adListener.onAdLoaded(nativeAd);
        }
    }

    /**
     * Holds the settings that initDialog reads; each setter returns this for chaining. Once
     * build() has run, later changes reach only the click handlers, because they read the action
     * listeners from this object on every tap.
     */
    public static class Builder {

        public Context context;
        /**
         * When null, no ad is built or loaded.
         */
        public MatrixNativeAd.Builder matrixAdOptions;
        public int headerIcon;
        public int headerBackgroundColor;
        public int bodyIcon;
        public String headerTitle;
        public int headerTitleColor;
        public String bodyContent;
        public Spanned bodyContentSpanned;
        public MatrixNativeAdViewListener adViewListener;

        public OnActionCloseListener actionCloseListener;
        public OnActionEnterListener actionEnterListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMatrixAdOptions(MatrixNativeAd.Builder matrixAdOptions) {
            this.matrixAdOptions = matrixAdOptions;
            return this;
        }

        public Builder setAdViewListener(MatrixNativeAdViewListener adViewListener) {
            this.adViewListener = adViewListener;
            return this;
        }

        public Builder setHeaderIcon(int headerIcon) {
            this.headerIcon = headerIcon;
            return this;
        }

        public Builder setHeaderBackgroundColor(int headerBackgroundColor) {
            this.headerBackgroundColor = headerBackgroundColor;
            return this;
        }

        public Builder setBodyIcon(int bodyIcon) {
            this.bodyIcon = bodyIcon;
            return this;
        }

        public Builder setHeaderTitle(String headerTitle) {
            this.headerTitle = headerTitle;
            return this;
        }

        public Builder setHeaderTitleColor(int headerTitleColor) {
            this.headerTitleColor = headerTitleColor;
            return this;
        }

        public Builder setBodyContent(String bodyContent) {
            this.bodyContent = bodyContent;
            return this;
        }

        /**
         * Overload for styled text; initDialog uses it only when no plain string was set.
         */
        public Builder setBodyContent(Spanned bodyContent) {
            this.bodyContentSpanned = bodyContent;
            return this;
        }

        public Builder setActionCloseListener(OnActionCloseListener actionCloseListener) {
            this.actionCloseListener = actionCloseListener;
            return this;
        }

        public Builder setActionEnterListener(OnActionEnterListener actionEnterListener) {
            this.actionEnterListener = actionEnterListener;
            return this;
        }

        public MatrixNativeAdDialog build() {
            return new MatrixNativeAdDialog(this);
        }

    }

    /**
     * Called on a close-icon tap, before the dialog is dismissed.
     */
    public interface OnActionCloseListener {
        void onActionClose();
    }

    /**
     * Called on a body tap, before the dialog is dismissed.
     */
    public interface OnActionEnterListener {
        void onActionEnter();
    }

}
