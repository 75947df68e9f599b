// Stand-in for the cross-promotion ad service's per-locale ad texts (an ad server, not rebuilt
// here): the members CpInterstitialActivity calls.
package unnamed;

import java.util.List;

public final class AdLocaleInfo {
    private final String title;
    private final String description;
    private final String callToAction;
    private final List<String> screenshots;

    public AdLocaleInfo(String title, String description, String callToAction, List<String> screenshots) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.screenshots = screenshots;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** Image URLs. */
    public List<String> getScreenshots() {
        return screenshots;
    }
}
