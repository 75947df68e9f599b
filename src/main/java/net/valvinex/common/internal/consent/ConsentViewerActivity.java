/*
 * Shows a terms-of-service or privacy document in a WebView under a styled toolbar, configured
 * entirely by intent extras. onCreate reads the extras, binds and styles the views, sets up the
 * WebView client and then loads the document, each step using fields the previous one filled. The
 * document is either a bundled asset chosen by the action or a Base64-encoded URL from the extras.
 * Load errors replace the page with a retry panel, and a connectivity receiver registered in
 * onCreate and removed in onDestroy retries once a network returns.
 */
package net.valvinex.common.internal.consent;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Pattern;

import net.valvinex.common.internal.logger.ASLogger;

import androidx.core.content.ContextCompat;

public final class ConsentViewerActivity
		extends BaseConsentActivity {
	/**
	 * Receives connectivity-change broadcasts and reloads through onRetry only when a network is
	 * connected or connecting; losing the connection changes nothing.
	 */
	final class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isNetworkConnected()) {
				onRetry(retryView);
			}
		}
	}

	public Toolbar toolbar;
	public TextView titleView;
	public RelativeLayout toolbarLayout;
	public WebView webView;
	public LinearLayout loadingLayout;
	public LinearLayout retryLayout;
	public View retryView;
	public CardView cardView;
	public ConnectivityReceiver connectivityReceiver;
	/**
	 * One of the ConsentViewerConfiguration action constants, or -1 when the extra is missing,
	 * which makes setupToolbar finish.
	 */
	public int action;
	/**
	 * Holds Base64-encoded URL text; it is normalised to an empty string when absent so that
	 * resolveDocumentUrl can fall back to an asset.
	 */
	public String documentUrl;
	public int backIconResId;
	public float fontScale;
	public boolean useZoom;
	/**
	 * The colour fields hold resource ids or -1; ids that fail ResourceHelper.isResourceValid
	 * leave the default styling in place.
	 */
	public int actionBarColor;
	public int actionBarTitleColor;
	public int statusBarColor;

	public ConsentViewerActivity() {
		useZoom = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure in these steps, including a resource name with no R field, is logged and the
		// activity finishes.
		try {
			setContentView("consentsdk_activity_viewer");
			readIntentExtras();
			setupToolbar();
			configureWebView();
			loadDocument();
			registerConnectivityReceiver();

		} catch (Exception e) {
			ASLogger.e("Error while setContentView()", e);
			super.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterConnectivityReceiver();
		destroyWebView();
	}

	/**
	 * Reloads the page on every resume; a null webView means setup never bound the views, so the
	 * screen is closed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (null != webView) {
			webView.reload();
		} else {
			super.finish();
		}
	}

	/**
	 * Shared by the retry view and the connectivity receiver: when online it hides the retry panel
	 * and loads again, otherwise it keeps the panel visible.
	 */
	public void onRetry(View v) {
		if (isNetworkConnected()) {
			retryLayout.setVisibility(View.GONE);
			loadDocument();
		} else {
			retryLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Must run after readIntentExtras, because it reads action, the colours and the back icon, and
	 * before configureWebView, because it binds webView and the layouts the WebView client uses.
	 */
	private void setupToolbar() throws IllegalAccessException, NoSuchFieldException {
		setColorStatusbar(statusBarColor);
		toolbar = (Toolbar) findViewById("toolbar");
		setSupportActionBar(toolbar);
		setIconBackToolbar(backIconResId);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConsentViewerActivity.this.finish();
			}
		});

		titleView = (TextView) findViewById("consent_toolbar_title");
		toolbarLayout = (RelativeLayout) findViewById("consent_activity_toolbar");
		webView = (WebView) findViewById("consent_webview");
		loadingLayout = (LinearLayout) findViewById("consent_layout_loading");
		retryLayout = (LinearLayout) findViewById("consent_layout_message_retry");
		retryView = findViewById("consent_tv_retry");
		cardView = (CardView) findViewById("consent_card_view");
		cardView.setRadius(0);

		// A generic title is set first and then replaced by the action-specific one; an unknown
		// action logs an error and finishes.
		titleView.setText(ResourceHelper.getStringId("consent_aboutactivity_title"));
		switch (action) {
		case ConsentViewerConfiguration.ACTION_VIEW_TOS:
			titleView.setText(ResourceHelper.getStringId("consent_term_of_services_title"));
			break;
		case ConsentViewerConfiguration.ACTION_VIEW_POLICY:
			titleView.setText(ResourceHelper.getStringId("consent_privacy_policy_title"));
			break;
		default:
			ASLogger.e("Invalid action");
			super.finish();
			return;
		}

		if (ResourceHelper.isResourceValid(this, actionBarTitleColor)) {
			titleView.setTextColor(ContextCompat.getColor(this, actionBarTitleColor));
		}

		if (ResourceHelper.isResourceValid(this, actionBarColor)) {
			toolbarLayout.setBackgroundColor(ContextCompat.getColor(this, actionBarColor));
		}
	}

	private void configureWebView() {
		webView.setInitialScale(63);

		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAppCacheEnabled(false);
		settings.setBlockNetworkImage(true);
		settings.setNeedInitialFocus(false);
		// For example, an extra of 200 with a system font scale of 1.15 gives a text zoom of 230;
		// the int cast drops any fraction.
		settings.setTextZoom((int) (fontScale * getResources().getConfiguration().fontScale));
		settings.setBuiltInZoomControls(useZoom);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				loadingLayout.setVisibility(View.GONE);

				// Hides the page elements with ids footer and header through JavaScript, which is
				// enabled in the settings above.
				webView.loadUrl("javascript:(function() { " +
						"document.getElementById('footer').style.display='none'; " +
						"document.getElementById('header').style.display='none';" +
						"})()"
				);
				webView.setVisibility(View.VISIBLE);
				webView.loadUrl("javascript:(function() { document.getElementById('footer').style.display='none'; document.getElementById('header').style.display='none';})()");
			}

			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				super.onPageStarted(webView, s, bitmap);
				loadingLayout.setVisibility(View.VISIBLE);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
				super.onReceivedError(webView, errorCode, description, failingUrl);
				showErrorState(webView);
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView webView, WebResourceRequest req, WebResourceError rerr) {
				showErrorState(webView);
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
				// Delegates to the String overload so that both API levels share one rule.
				return shouldOverrideUrlLoading(ConsentViewerActivity.this.webView, request.getUrl().toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();

				// Web links open in an external viewer, and returning true keeps this WebView from
				// navigating to them; other schemes fall through to the default WebViewClient
				// handling.
				if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
					Intent viewIntent = new Intent(
							Intent.ACTION_VIEW,
							uri
					);

					startActivity(viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					return true;
				} else {
					return super.shouldOverrideUrlLoading(webView, url);
				}
			}

			// Blanks the page and shows the retry panel; if that throws, the error is printed and
			// the activity finishes.
			private void showErrorState(WebView webView) {
				try {
					webView.loadUrl("about:blank");
					webView.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					retryLayout.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					ConsentViewerActivity.super.finish();
				}
			}
		});
	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		// With no extras, finish is requested and every field keeps its current value.
		if (extras == null) {
			ASLogger.e("Extra data = null");
			super.finish();
			return;
		}

		// Defaults apply per missing key: 100 percent font scale, no zoom, and -1 for the action
		// and every resource id.
		fontScale = extras.getFloat(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_FONT_SCALE, 100);
		useZoom = extras.getBoolean(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_USE_ZOOM, false);
		action = extras.getInt(ConsentViewerConfiguration.CONSENT_ACTION, -1);
		documentUrl = extras.getString(ConsentViewerConfiguration.CONSENT_DOCS_URL);
		if (TextUtils.isEmpty(documentUrl)) {
			documentUrl = "";
		}

		backIconResId = extras.getInt(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_BACK_ICON, -1);
		actionBarColor = extras.getInt(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_ACTIONBAR_COLOR, -1);
		actionBarTitleColor = extras.getInt(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_ACTIONBAR_TITLE_COLOR,
				-1);
		statusBarColor = extras.getInt(ConsentViewerConfiguration.CONSENTVIEWER_ACTIVITY_STATUSBAR_COLOR, -1);
	}

	private void destroyWebView() {
		try {
			// Detaches the WebView from its parent before destroy(); a null parent makes the cast
			// call throw, and that is only logged.
			if (webView == null) {
				return;
			}
			webView.removeAllViews();
			((ViewManager) webView.getParent()).removeView(webView);
			webView.destroy();
		} catch (Exception e) {
			ASLogger.e(e);
		}
	}

	/**
	 * A non-empty documentUrl always wins. Otherwise the action picks tos.html or policy.html,
	 * which is used only if it sits at the root of the assets; if it doesn't, the empty
	 * documentUrl is returned and loadDocument rejects it. An unknown action throws IOException.
	 */
	private String resolveDocumentUrl() throws IOException {
		if (!TextUtils.isEmpty(documentUrl)) {
			return documentUrl;
		}

		String assetFileName = "";
		switch (action) {
		case ConsentViewerConfiguration.ACTION_VIEW_TOS:
			assetFileName = "tos.html";
			break;
		case ConsentViewerConfiguration.ACTION_VIEW_POLICY:
			assetFileName = "policy.html";
			break;
		default:
			break;
		}

		if (TextUtils.isEmpty(assetFileName)) {
			throw new IOException("File name is empty");
		}
		String[] files = getResources().getAssets().list("");
		if (Arrays.asList(files).contains(assetFileName)) {
			return "file:///android_asset/" + assetFileName;
		}
		return documentUrl;
	}

	private void loadDocument() {
		// Asset URLs load directly; anything else must be Base64 text, which is decoded into the
		// URL actually loaded. Any failure, including empty or non-Base64 input, is logged and
		// finishes the activity.
		try {
			String resolvedUrl = resolveDocumentUrl();
			if (resolvedUrl.startsWith("file:///android_asset/")) {
				// this is asset file
				webView.loadUrl(resolvedUrl);
			} else {
				// this is base64 url
				if (isBase64(resolvedUrl)) {
					webView.loadUrl(new String(Base64.decode(resolvedUrl, Base64.DEFAULT)));
				} else {
					throw new IOException("Invalid URL");
				}
			}
		} catch (Exception e) {
			ASLogger.e(e);
			super.finish();
		}
	}

	/**
	 * Accepts only text made of complete four-character Base64 groups with at most two trailing
	 * '=' pads: "abcd" and "abc=" match, while "abc" does not.
	 */
	private boolean isBase64(String base64Url) {
		Pattern base64Pattern = Pattern.compile(
				"^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$"
		);

		return base64Pattern.matcher(base64Url).find();
	}

	/**
	 * Treats a network that is still connecting as available; any exception from the system
	 * service counts as offline.
	 */
	private boolean isNetworkConnected() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Failures are printed and ignored, so the screen still works without automatic retry.
	 */
	private void registerConnectivityReceiver() {
		try {
			connectivityReceiver = new ConnectivityReceiver();
			registerReceiver(
					connectivityReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterConnectivityReceiver() {
		try {
			// The null check covers onCreate failing before the receiver was created.
			if (null != connectivityReceiver) {
				unregisterReceiver(connectivityReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
