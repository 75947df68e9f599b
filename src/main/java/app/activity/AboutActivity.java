package app.activity;

import net.valvinex.common.internal.consent.ConsentAboutActivity;

/**
 * The app's about screen: the consent SDK's about screen (icon, name, version, update state and
 * the links to the terms and the privacy policy), opened from the toolbox.
 */
public class AboutActivity extends ConsentAboutActivity {
}
