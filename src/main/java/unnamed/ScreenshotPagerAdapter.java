/*
 * Supplies one ScreenshotFragment per URL; the FragmentPagerAdapter creates these on demand and
 * hands each the adapter's current click listener.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The cross-promotion screen's screenshots, one ScreenshotFragment a page. */
public class ScreenshotPagerAdapter extends FragmentPagerAdapter {

    public final List<String> screenshots;
    /**
     * Must be set before the pager creates its pages: getItem copies it into each new fragment, so
     * later changes miss the pages that already exist.
     */
    public ScreenshotFragment.OnScreenshotClickListener listener;

    public ScreenshotPagerAdapter(FragmentManager fragmentManager, List<String> screenshots) {
        // Only the visible page reaches RESUMED, and the others stay STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.screenshots = screenshots;
    }

    public void setOnScreenshotClickListener(ScreenshotFragment.OnScreenshotClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        ScreenshotFragment fragment = ScreenshotFragment.newInstance(screenshots.get(position));
        fragment.setOnScreenshotClickListener(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        return screenshots.size();
    }
}
