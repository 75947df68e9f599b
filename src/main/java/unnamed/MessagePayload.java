package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A push message's data: whether the filters may skip it ("skippable", true unless "false"), the
 * device ids it excludes or is limited to and the package names it skips ("excluded_ids",
 * "allowed_ids", "package_names"), and the ad ids to load from ("ad_ids"); each list comma-separated.
 */
public class MessagePayload {

    public static class Filters {
        private final List<String> excludedIds;
        private final List<String> allowedIds;
        private final List<String> packageNames;

        Filters(List<String> excludedIds, List<String> allowedIds, List<String> packageNames) {
            this.excludedIds = excludedIds;
            this.allowedIds = allowedIds;
            this.packageNames = packageNames;
        }

        public List<String> getExcludedIds() {
            return excludedIds;
        }

        public List<String> getAllowedIds() {
            return allowedIds;
        }

        public List<String> getPackageNames() {
            return packageNames;
        }
    }

    private final boolean skippable;
    private final Filters filters;
    private final String adIds;

    public MessagePayload(Map<String, String> data) {
        // A missing key, or any value other than "false" (case matters), leaves the message
        // skippable.
        skippable = !"false".equals(data.get("skippable"));
        filters = new Filters(split(data.get("excluded_ids")), split(data.get("allowed_ids")),
                split(data.get("package_names")));
        // Kept unsplit, and null when the message carries no ad ids.
        adIds = data.get("ad_ids");
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        // Missing or empty keys give an empty list, never null. Items are not trimmed, so "a, b"
        // yields "a" and " b".
        if (!TextUtils.isEmpty(list)) {
            for (String item : list.split(",")) {
                items.add(item);
            }
        }
        return items;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public Filters getFilters() {
        return filters;
    }

    /** The comma-separated ad ids, for {@code AdxExecuteTask.getAdId}. */
    public String getAdIds() {
        return adIds;
    }
}
