/*
 * Builds each pager page as a plain ImageView that loads its screenshot URL and reports taps to a
 * listener. newInstance puts the URL in the arguments, which survive the fragment being recreated.
 * The listener is a plain field set by the adapter, so a recreated fragment has none until it is
 * set again, and its taps are ignored.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.alvitia.interstitial.ResourceUtil;

/** One page of the cross-promotion screen's screenshots pager: the image, clickable. */
public class ScreenshotFragment extends Fragment {

    public OnScreenshotClickListener listener;

    public static ScreenshotFragment newInstance(String url) {
        ScreenshotFragment fragment = new ScreenshotFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnScreenshotClickListener(OnScreenshotClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The URL comes from the arguments, so the fragment must be made through newInstance, or
        // requireArguments throws.
        ImageManager.getInstance().getLoader().displayImage(requireArguments().getString("url"),
                ResourceUtil.getBannerDisplayOptions(inflater.getContext()), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are dropped.
                if (listener != null) {
                    listener.onScreenshotClick();
                }
            }
        });
        return image;
    }

    public interface OnScreenshotClickListener {
        void onScreenshotClick();
    }
}
