// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the plain full-screen
// activity that shows an InterstitialAd. It names the ad unit, reports opened when created, the
// impression when first resumed, a click (and leaving the app) when the ad is tapped, and closed when
// it finishes (its Close button or Back).
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class AdActivity extends Activity {
    private static final String EXTRA_AD = "com.google.android.gms.ads.AD";
    private static final Map<Integer, InterstitialAd> shownAds = new HashMap<>();
    private static int lastId;

    private int id;
    private InterstitialAd ad;
    private boolean impressed;

    static void show(Context context, InterstitialAd ad) {
        int id = ++lastId;
        shownAds.put(id, ad);
        Intent intent = new Intent(context, AdActivity.class).putExtra(EXTRA_AD, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity started without a known ad id closes at once and reports nothing to any
        // listener.
        id = getIntent().getIntExtra(EXTRA_AD, 0);
        ad = shownAds.get(id);
        if (ad == null) {
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        TextView text = new TextView(this);
        text.setId(android.R.id.message);
        text.setText("Test interstitial\n" + ad.getAdUnitId());
        text.setTextColor(Color.WHITE);
        text.setTextSize(22);
        text.setGravity(Gravity.CENTER);
        // A tap reports a click and leaving the app, though nothing is opened and the app stays in
        // front; in the SDK a click leaves for the ad's target.
        text.setOnClickListener(v -> {
            AdListener listener = ad.getAdListener();
            if (listener != null) {
                listener.onAdClicked();
                listener.onAdLeftApplication();
            }
        });
        root.addView(text, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(this);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);

        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdOpened();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ad != null && !impressed) {
            impressed = true;
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdImpression();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && isFinishing()) {
            shownAds.remove(id);
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdClosed();
            }
        }
    }
}
