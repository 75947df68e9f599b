package net.valvinex.common.internal.consent;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/*
 * Consent SDK
 */
public final class ConsentSdk {

    public WeakReference<Context> contextRef;
    public ConsentViewerConfiguration viewerConfiguration;
    public ConsentAboutConfiguration aboutConfiguration;

    public ConsentSdk(@NonNull Context context,
                      @NonNull ConsentViewerConfiguration viewerConfig,
                      @Nullable ConsentAboutConfiguration aboutConfig) {
        super();

        contextRef = new WeakReference<>(context);
        viewerConfiguration = viewerConfig;

        if (aboutConfig == null) {
            aboutConfig = new ConsentAboutConfiguration();
        }

        aboutConfiguration = aboutConfig;
    }

    public static volatile ConsentSdk sharedInstance = null;

    public static ConsentSdk instance() {
        return sharedInstance;
    }

    public static void initWith(@NonNull Context context, @NonNull ConsentViewerConfiguration config) {
        initWith(context, config, null);
    }

    public static void initWith(@NonNull Context context,
                                @NonNull ConsentViewerConfiguration viewerConfig,
                                @Nullable ConsentAboutConfiguration aboutConfig) {
        if (sharedInstance == null) {
            synchronized (ConsentSdk.class) {
                if (sharedInstance == null) {
                    sharedInstance = new ConsentSdk(context, viewerConfig, aboutConfig);
                }
            }
        }
    }

    @Nullable
    public ConsentAboutConfiguration getAboutConfiguration() {
        return aboutConfiguration;
    }

    @Nullable
    public ConsentViewerConfiguration getViewerConfiguration() {
        return viewerConfiguration;
    }

    public void inflateAgreementString(@NonNull final Context context, TextView targetView)
            throws IllegalAccessException, NoSuchFieldException {

        if (context == null || targetView == null)
            return;

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
                context.getResources().getString(ResourceHelper.getStringId("consent_policy_first_part")).trim() + " ");

        spanBuilder.append(context.getResources().getString(ResourceHelper.getStringId("consent_term_of_services_title")).trim());
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                viewTermsOfService(context);
            }
        }, spanBuilder.length() - context.getResources().getString(ResourceHelper.getStringId("consent_term_of_services_title")).length(),
                spanBuilder.length(), 0);

        int secondPartStart = spanBuilder.length();
        spanBuilder.append(" " + context.getResources().getString(ResourceHelper.getStringId("consent_policy_second_part")) + " ");
        spanBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), secondPartStart, spanBuilder.length(), 0);
        spanBuilder.append(context.getResources().getString(ResourceHelper.getStringId("consent_privacy_policy_title")).trim());

        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                viewPrivacyPolicy(context);
            }
        }, spanBuilder.length() - context.getResources().getString(ResourceHelper.getStringId("consent_privacy_policy_title")).length(),
                spanBuilder.length(), 0);

        targetView.setMovementMethod(LinkMovementMethod.getInstance());
        targetView.setHighlightColor(Color.TRANSPARENT);
        targetView.setText(spanBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Render `About` screen
     *
     * @param context used to invoke the activity
     */
    public void viewAbout(@NonNull Context context) {
        if (context != null && aboutConfiguration != null) {
            context.startActivity(aboutConfiguration.getConfigurationIntent(context));
        }
    }

    /**
     * Render Privacy Policy
     *
     * @param context used to invoke the activity
     */
    public void viewPrivacyPolicy(@NonNull Context context) {
        viewPrivacyPolicy(context, 200f);
    }

    /**
     * Render Privacy Policy with font-scale
     *
     * @param context used to invoke the activity
     */
    public void viewPrivacyPolicy(@NonNull Context context, float fontScale) {
        if (context != null && viewerConfiguration != null) {
            viewerConfiguration.setAction(ConsentViewerConfiguration.ACTION_VIEW_POLICY);
            context.startActivity(
                    viewerConfiguration.getConfigurationIntent(context)
                            .putExtra(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_FONT_SCALE, fontScale));
        }
    }

    /**
     * View Term of Services
     *
     * @param context used to invoke the activity
     */
    public void viewTermsOfService(@NonNull Context context) {
        viewTermsOfService(context, 200f);
    }

    /**
     * View Term of Services with font-scale
     *
     * @param context used to invoke the activity
     */
    public void viewTermsOfService(@NonNull Context context, float fontScale) {
        if (context != null && viewerConfiguration != null) {
            viewerConfiguration.setAction(ConsentViewerConfiguration.ACTION_VIEW_TOS);
            context.startActivity(
                    viewerConfiguration.getConfigurationIntent(context)
                            .putExtra(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_FONT_SCALE, fontScale));
        }
    }

}
