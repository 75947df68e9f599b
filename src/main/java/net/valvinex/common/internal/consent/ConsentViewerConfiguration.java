/*
 * Builder-style holder for the document viewer's options that turns them into the launch intent
 * for ConsentViewerActivity. Setters return this for chaining, and getConfigurationIntent copies
 * the current values into extras under the key constants, which the activity reads back.
 */
package net.valvinex.common.internal.consent;

import android.content.Context;
import android.content.Intent;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class ConsentViewerConfiguration {
	// Any other action value, including the default -1, makes the viewer finish.
	public static final int ACTION_VIEW_TOS = 0;
	public static final int ACTION_VIEW_POLICY = 1;
	// These extra keys are shared with ConsentViewerActivity; changing one side alone breaks the
	// hand-off.
	public static final String CONSENTVIEWER_ACTIVITY_USE_ZOOM = "CS_USE_ZOOM";
	public static final String CONSENT_ACTION = "CONSENT_ACTION";
	public static final String CONSENT_DOCS_URL = "CONSENT_DOC_URL";
	public static final String CONSENTVIEWER_ACTIVITY_FONT_SCALE = "CS_FONT_SCALE";
	public static final String CONSENTVIEWER_ACTIVITY_BACK_ICON = "CS_BACK_ICON";
	public static final String CONSENTVIEWER_ACTIVITY_ACTIONBAR_COLOR = "CS_ACTIONBAR_BG_COLOR";
	public static final String CONSENTVIEWER_ACTIVITY_ACTIONBAR_TITLE_COLOR = "CS_ACTIONBAR_TITLE_COLOR";
	public static final String CONSENTVIEWER_ACTIVITY_STATUSBAR_COLOR = "CS_STATUSBAR_COLOR";
	// The resource id fields default to -1, which the viewer treats as unset and replaces with its
	// own styling.
	public int action = -1;
	public int actionBarColorResId = -1;
	public int actionBarBackIconResId = -1;
	public int actionBarTitleColorResId = -1;
	public int statusBarColorResId = -1;
	// Each document string is either empty, so that the bundled tos.html or policy.html asset is
	// used, or a Base64-encoded URL.
	public String tosDocument = "";
	public String policyDocument = "";
	// Sent as a percentage that the viewer multiplies by the system font scale, so 200 doubles the
	// viewer's own default of 100.
	public float fontScale = 200;
	public boolean useZoom = false;

	// default config
	public ConsentViewerConfiguration() {
	}

	public int getAction() {
		return action;
	}

	public int getActionBarBackIconResId() {
		return actionBarBackIconResId;
	}

	public int getActionBarColorResId() {
		return actionBarColorResId;
	}

	public String getPolicyDocument() {
		return policyDocument;
	}

	public int getStatusBarColorResId() {
		return statusBarColorResId;
	}

	public String getTosDocument() {
		return tosDocument;
	}

	public ConsentViewerConfiguration setAction(int action) {
		this.action = action;
		return this;
	}

	public ConsentViewerConfiguration withActionBarBackIconResId(int actionBarBackIconResId) {
		this.actionBarBackIconResId = actionBarBackIconResId;
		return this;
	}

	public ConsentViewerConfiguration withActionBarColorResId(int actionBarColorResId) {
		this.actionBarColorResId = actionBarColorResId;
		return this;
	}

	public ConsentViewerConfiguration withPolicyDocument(String policyDocument) {
		this.policyDocument = policyDocument;
		return this;
	}

	public ConsentViewerConfiguration withStatusBarColorResId(int statusBarColorResId) {
		this.statusBarColorResId = statusBarColorResId;
		return this;
	}

	public ConsentViewerConfiguration withTosDocument(String tosDocument) {
		this.tosDocument = tosDocument;
		return this;
	}

	// Only one document is sent: the ToS string when the action is ACTION_VIEW_TOS, otherwise the
	// policy string, even for an unset action. FLAG_ACTIVITY_NEW_TASK lets the intent be started
	// from a non-activity context.
	public Intent getConfigurationIntent(Context context) {
		return new Intent(context, ConsentViewerActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(CONSENT_ACTION, getAction())
				.putExtra(CONSENTVIEWER_ACTIVITY_FONT_SCALE, fontScale)
				.putExtra(CONSENTVIEWER_ACTIVITY_USE_ZOOM, useZoom)
				.putExtra(
						CONSENT_DOCS_URL,
						getAction() == ACTION_VIEW_TOS ?
								getTosDocument() : getPolicyDocument()
				)
				.putExtra(CONSENTVIEWER_ACTIVITY_BACK_ICON, getActionBarBackIconResId())
				.putExtra(CONSENTVIEWER_ACTIVITY_ACTIONBAR_COLOR, getActionBarColorResId())
				.putExtra(CONSENTVIEWER_ACTIVITY_ACTIONBAR_TITLE_COLOR, getActionBarTitleColorResId())
				.putExtra(CONSENTVIEWER_ACTIVITY_STATUSBAR_COLOR, getStatusBarColorResId());
	}

	public ConsentViewerConfiguration fontScale(float fontScale) {
		this.fontScale = fontScale;
		return this;
	}

	public ConsentViewerConfiguration useZoom(boolean useZoom) {
		this.useZoom = useZoom;
		return this;
	}

	public int getActionBarTitleColorResId() {
		return actionBarTitleColorResId;
	}

	public ConsentViewerConfiguration withActionBarTitleColorResId(int actionBarTitleColorResId) {
		this.actionBarTitleColorResId = actionBarTitleColorResId;
		return this;
	}
}
