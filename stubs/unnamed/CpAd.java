// Stand-in for the cross-promotion ad service's ad (an ad server, not rebuilt here): the members
// CpInterstitialActivity calls.
package unnamed;

import java.util.Map;

public final class CpAd {
    private final int style;
    private final int nightMode;
    private final float rating;
    private final String interactionText;
    private final String iconUrl;
    private final String bannerUrl;
    private final Map<String, AdLocaleInfo> locales;
    private String placement;

    public CpAd(int style, int nightMode, float rating, String interactionText, String iconUrl,
                String bannerUrl, Map<String, AdLocaleInfo> locales) {
        this.style = style;
        this.nightMode = nightMode;
        this.rating = rating;
        this.interactionText = interactionText;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.locales = locales;
    }

    /** 1 or 2: the layout of the interstitial. */
    public int getStyle() {
        return style;
    }

    /** 0 for light colours, else dark (style 2). */
    public int getNightMode() {
        return nightMode;
    }

    public float getRating() {
        return rating;
    }

    public String getInteractionText() {
        return interactionText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    /** The ad's texts by locale; "default" is always there. */
    public Map<String, AdLocaleInfo> getLocales() {
        return locales;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public String toString() {
        return "CpAd{style=" + style + ", placement=" + placement + "}";
    }
}
