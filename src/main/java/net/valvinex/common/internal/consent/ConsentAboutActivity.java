package net.valvinex.common.internal.consent;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import net.valvinex.common.internal.logger.ASLogger;
import net.valvinex.common.latestrelease.LatestRelease;
import net.valvinex.common.latestrelease.LatestReleaseCallback;
import net.valvinex.common.latestrelease.LatestReleaseInfo;

import androidx.core.content.ContextCompat;

public class ConsentAboutActivity extends BaseConsentActivity {

    @Nullable
    public ConsentSdk sdk = null;
    @Nullable
    public ConsentAboutConfiguration aboutConfiguration = null;
    @Nullable
    public ConsentAnalytics analytics = null;

    public Toolbar toolbar;
    public CardView cardView;
    public View toolbarLayout;
    public TextView toolbarTitle;
    public ImageView appIcon;
    public TextView appName;
    public TextView updateText;
    public TextView versionText;
    public ProgressBar progressBar;
    public TextView updateButton;
    public View checkUpdateItem;
    public View feedbackItem;
    public View rateItem;
    public View helpItem;

    public boolean isCheckUpdateItemHidden() {
        return true;
    }

    public boolean isFeedbackItemHidden() {
        return true;
    }

    public boolean isRateItemHidden() {
        return true;
    }

    public boolean isHelpItemHidden() {
        return true;
    }

    public int getStatusBarColor() {
        try {
            return ResourceHelper.getColorId("consent_statusbar_color");
        } catch (Exception e) {
            e.printStackTrace();

            return -1;
        }
    }

    public int getToolBarBackgroundColor() {
        try {
            return ResourceHelper.getColorId("consent_toolbar_bg_color");
        } catch (Exception e) {
            e.printStackTrace();

            return -1;
        }
    }

    public int getToolBarBackIcon() {
        try {
            return ResourceHelper.getResourceId(R.drawable.class, "consent_ic_back");
        } catch (Exception e) {
            e.printStackTrace();

            return -1;
        }
    }

    public int getToolBarTitleColor() {
        try {
            return ResourceHelper.getColorId("consent_toolbar_title_color");
        } catch (Exception e) {
            e.printStackTrace();

            return -1;
        }
    }

    public String getAppName() {
        return getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
    }

    public Drawable getAppIcon() {
        Drawable icon = null;
        try {
            icon = getPackageManager().getApplicationIcon(getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    public int getProgressBarIndeterminateTintColor() {
        try {
            return ResourceHelper.getColorId("consent_pbar_tint_color");
        } catch (Exception e) {
            e.printStackTrace();

            return -1;
        }
    }

    public int getUpdateButtonFontColor() {
        try {
            return ResourceHelper.getColorId("consent_update_btn_text_color");
        } catch (Exception e) {
            e.printStackTrace();

            return -1;
        }
    }

    public int getUpdateButtonBackgroundDrawable() {
        try {
            return ResourceHelper.getResourceId(R.drawable.class, "update_btn");
        } catch (Exception e) {
            e.printStackTrace();

            return -1;
        }
    }

    public String getCurrentAppVersionName() {
        String versionName = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            return "";
        }
        return versionName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView("consentsdk_activity_about");
            loadConfiguration();

            onFirebaseScreenEvent();
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
            super.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LatestRelease.dispose();
    }

    /* Private methods */

    private void loadConfiguration() {
        sdk = ConsentSdk.instance();
        if (sdk != null) {
            aboutConfiguration = sdk.getAboutConfiguration();
            if (aboutConfiguration != null) {
                analytics = aboutConfiguration.getAnalytics();
            }
        }
    }

    private void setupViews() {
        try {
            setColorStatusbar(getStatusBarColor());

            toolbar = (Toolbar) findViewById("toolbar");
            setSupportActionBar(toolbar);
            setIconBackToolbar(getToolBarBackIcon());

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsentAboutActivity.super.onBackPressed();
                }
            });

            cardView = (CardView) findViewById("consent_card_view");
            cardView.setRadius(0.0f);

            toolbarTitle = (TextView) findViewById("consent_toolbar_title");
            toolbarTitle.setText(ResourceHelper.getStringId("consent_aboutactivity_title"));
            if (ResourceHelper.isResourceValid(this, getToolBarTitleColor())) {
                toolbarTitle.setTextColor(ContextCompat.getColor(this, getToolBarTitleColor()));
            }

            toolbarLayout = findViewById("consent_activity_toolbar");
            if (ResourceHelper.isResourceValid(this, getToolBarBackgroundColor())) {
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(this, getToolBarBackgroundColor()));
            }

            appIcon = (ImageView) findViewById("consent_iv_app_icon");
            Drawable appIconDrawable = getAppIcon();
            if (appIconDrawable != null) {
                appIcon.setVisibility(View.VISIBLE);
                appIcon.setImageDrawable(appIconDrawable);
            } else {
                appIcon.setVisibility(View.GONE);
            }

            appName = (TextView) findViewById("consent_tv_appname");
            appName.setText(getAppName());

            versionText = (TextView) findViewById("consent_tv_version");
            versionText.setText(getCurrentAppVersionName());

            progressBar = (ProgressBar) findViewById("consent_progress_bar");
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(this, getProgressBarIndeterminateTintColor()), PorterDuff.Mode.SRC_IN);

            updateText = (TextView) findViewById("consent_text_update");
            updateButton = (TextView) findViewById("consent_tv_update_btn");
            updateButton.setTextColor(ContextCompat.getColor(this, getUpdateButtonFontColor()));
            updateButton.setBackground(ContextCompat.getDrawable(this, getUpdateButtonBackgroundDrawable()));

            LatestRelease.what().callback(this, new LatestReleaseCallback() {
                @Override
                public void onFetching() {
                    progressBar.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.GONE);
                    updateText.setVisibility(View.GONE);
                }

                @Override
                public void onFetchSuccess(LatestReleaseInfo latestReleaseInfo) {
                    if (LatestRelease.isUpdateAvailable(ConsentAboutActivity.this, latestReleaseInfo)) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                ConsentAboutActivity.this.progressBar.setVisibility(View.GONE);
                                ConsentAboutActivity.this.updateButton.setVisibility(View.VISIBLE);
                                ConsentAboutActivity.this.updateText.setVisibility(View.VISIBLE);
                            }
                        }, 1000);

                    } else {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                ConsentAboutActivity.this.updateButton.setVisibility(View.GONE);
                                ConsentAboutActivity.this.progressBar.setVisibility(View.GONE);
                                try {
                                    ConsentAboutActivity.this.updateText.setText(getString(ResourceHelper
                                            .getStringId("consent_aboutactivity_text_last_update")));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ConsentAboutActivity.this.updateText.setVisibility(View.VISIBLE);
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onFetchFailure(Throwable throwable) {
                    Toast.makeText(ConsentAboutActivity.this, "(Error) Please try again!", Toast.LENGTH_SHORT).show();
                    throwable.printStackTrace();
                }
            });

            checkUpdateItem = findViewById("consent_view_checkupdate");
            checkUpdateItem.setVisibility(isCheckUpdateItemHidden() ? View.GONE : View.VISIBLE);

            feedbackItem = findViewById("consent_view_feedback");
            feedbackItem.setVisibility(isFeedbackItemHidden() ? View.GONE : View.VISIBLE);

            rateItem = findViewById("consent_view_rate");
            rateItem.setVisibility(isRateItemHidden() ? View.GONE : View.VISIBLE);

            helpItem = findViewById("consent_view_help");
            helpItem.setVisibility(isHelpItemHidden() ? View.GONE : View.VISIBLE);

        } catch (Exception e) {
            ASLogger.e(e);
            Toast.makeText(ConsentAboutActivity.this, "Error", Toast.LENGTH_SHORT).show();
            super.finish();
        }
    }

    private void trackClick(String event, View v) {
        if (analytics != null) {
            analytics.onClickEvent(event, v);
        }
    }

    /* Views event */

    public void onFirebaseScreenEvent() {
        if (analytics != null) {
            analytics.onViewScreen("ABOUT_ACTIVITY", this);
        }
    }

    public void onPrivacyPolicyClicked(View view) {
        if (sdk != null) {
            trackClick("ABOUT_CLICKED_VIEW_POLICY", view);
            sdk.viewPrivacyPolicy(this);
        } else {
            super.finish();
        }
    }

    public void onTosClicked(View view) {
        if (sdk != null) {
            trackClick("ABOUT_CLICKED_VIEW_TOS", view);
            sdk.viewTermsOfService(this);
        } else {
            super.finish();
        }
    }

    public void onCheckUpdateClicked(View view) {
        trackClick("ABOUT_CLICKED_CHECK_UPDATE", view);
    }

    public void onUpdateClicked(View view) {
        trackClick("ABOUT_CLICKED_UPDATE", view);
    }

    public void onFeedbackClicked(View view) {
        trackClick("ABOUT_CLICKED_VIEW_FEEDBACK", view);
    }

    public void onRateClicked(View view) {
        trackClick("ABOUT_CLICKED_VIEW_RATE", view);
    }

    public void onHelpClicked(View view) {
        trackClick("ABOUT_CLICKED_VIEW_HELP", view);
    }

}
