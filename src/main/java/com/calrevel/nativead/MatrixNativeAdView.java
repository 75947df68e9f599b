package com.calrevel.nativead;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevel.CalreVelLogger;
import com.calrevel.nativead.template.GenericTemplateStyle;
import com.calrevel.nativead.template.TemplateStyle;
import com.calrevel.util.DrawableUtil;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;

import unnamed.ResourceUtil;
import unnamed.StrokeCardView;
import unnamed.TextOptions;
import unnamed.ViewOptions;

/**
 * Displays a {@link MatrixNativeAd} in your app.
 */
public final class MatrixNativeAdView extends StrokeCardView {

    public ViewGroup layoutAd, layoutAdChoice, adIcon;
    public View adTitleView, adBodyView, adIconView, adCallToActionView;
    public MatrixNativeAdMediaView adMediaView;
    public TextView adTitle, adBody;
    public TextView adCallToAction;
    public MatrixNativeAdViewListener adViewListener;
    public GenericTemplateStyle templateStyle;

    public boolean adTitleClickable = true;
    public boolean adBodyClickable = true;
    public boolean adChoiceClickable;
    public boolean adIconClickable = true;
    public boolean adCallToActionClickable = true;
    public boolean adMediaViewVisible = true;
    public boolean adMediaViewClickable = true;

    public ArrayList<View> clickableViews = new ArrayList<>();

    public MatrixNativeAdView(Context context) {
        this(context, null, 0);
    }

    public MatrixNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatrixNativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // The styleable name is looked up by string at run time; a null array means no such
            // styleable exists and leaves templateStyle unset, so inflateView would fail until
            // setTemplateStyle supplies one.
            TypedArray a = ResourceUtil.obtainStyledAttributes(context, "MatrixNativeAdView", attrs, defStyle);

            if (a != null) {
                // templateStyle is always null here because field initialisers have run and
                // nothing else has assigned it yet, so the check only guards against future
                // reordering.
                if (templateStyle == null) {
                    templateStyle = GenericTemplateStyle.init(context, a);
                }
                // The TypedArray is recycled only after GenericTemplateStyle.init has read every
                // value it needs from it.
                a.recycle();
            }
        }
    }

    /**
     * Requires adViewListener to be non-null when the media view invokes this callback; destroy()
     * clears the listener, so a late image load after destroy would throw.
     */
    private void loadBanner(String imageUrl, ImageView imageView) {
        adViewListener.loadBanner(imageUrl, imageView);
    }

    /**
     * Destroys the media view before removing children so it can release its own content while
     * still attached, then drops the listener so no further image loads are delegated.
     */
    public void destroy() {
        if (adMediaView != null) {
            adMediaView.destroy();
        }
        removeAllViews();
        adViewListener = null;
    }

    /**
     * Get {@link TextView} for ad description.
     *
     * @return The {@link TextView} for ad description.
     */
    public TextView getAdBody() {
        return adBody;
    }

    /**
     * Get {@link TextView} for call to action button.
     *
     * @return The {@link TextView} for call to action button.
     */
    public TextView getAdCallToAction() {
        return adCallToAction;
    }

    /**
     * Get {@link ViewGroup} for ad icon.
     *
     * @return The {@link ViewGroup} for ad icon.
     */
    public ViewGroup getAdIcon() {
        return adIcon;
    }

    /**
     * Get {@link MatrixNativeAdMediaView} for ad image.
     *
     * @return The {@link MatrixNativeAdMediaView}.
     */
    public MatrixNativeAdMediaView getAdMediaView() {
        return adMediaView;
    }

    /**
     * Get {@link TextView} for ad title.
     *
     * @return The {@link TextView} for ad title.
     */
    public TextView getAdTitle() {
        return adTitle;
    }

    public ViewGroup getLayoutAd() {
        return layoutAd;
    }

    public ViewGroup getLayoutAdChoice() {
        return layoutAdChoice;
    }

    /**
     * Inflates the template layout into this view and rebinds every field to the new children. The
     * title, CTA and ad choice views must exist in the layout, because they are dereferenced
     * without null checks; body and icon are optional. Throws IllegalArgumentException when no
     * listener has been set, but only after the views are already inflated and bound.
     */
    public void inflateView() {
        removeAllViews();
        View layout = FrameLayout.inflate(getContext(), templateStyle.getLayout(), this);

        ViewGroup iconLayout = layout.findViewById(ResourceUtil.getId(getContext(), "native_ad_ad_icon_layout"));
        ViewGroup adChoiceLayout = layout.findViewById(ResourceUtil.getId(getContext(), "native_ad_ad_choice_layout"));
        ViewGroup layoutAd = layout.findViewById(ResourceUtil.getId(getContext(), "native_ad_root_layout"));
        TextView adTitleView = layout.findViewById(ResourceUtil.getId(getContext(), "native_ad_title_view"));
        TextView adBodyView = layout.findViewById(ResourceUtil.getId(getContext(), "native_ad_body_view"));
        MatrixNativeAdMediaView adMediaView = layout.findViewById(ResourceUtil.getId(getContext(), "native_ad_media_view"));
        TextView adCallToAction = layout.findViewById(ResourceUtil.getId(getContext(), "native_ad_cta_btn"));

        // Title
        TextOptions titleOptions = templateStyle.getTitleOptions();
        // A named colour or dimension resource takes precedence over the literal value, so setting
        // both keeps the resource.
        adTitleView.setTextColor(titleOptions.hasTextColorName() ? ResourceUtil.getColor(getContext(), titleOptions.getTextColorName()) : titleOptions.getTextColor());
        adTitleView.setAllCaps(titleOptions.isAllCaps());
        // Sizes are applied in raw pixels, so literal sizes in TextOptions must already be
        // converted from sp or dp.
        adTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleOptions.hasTextSizeName() ? ResourceUtil.getDimension(getContext(), titleOptions.getTextSizeName()) : titleOptions.getTextSize());
        adTitleView.setTypeface(null, titleOptions.getTextStyle());
        // Rebinds the title field to the inflated view and copies the template's clickable flag
        // into adTitleClickable.
        setAdTitle(adTitleView, titleOptions.isClickable());

        // Body
        if (adBodyView != null) {
            TextOptions bodyOptions = templateStyle.getBodyOptions();
            adBodyView.setTextColor(bodyOptions.hasTextColorName() ? ResourceUtil.getColor(getContext(), bodyOptions.getTextColorName()) : bodyOptions.getTextColor());
            adBodyView.setAllCaps(bodyOptions.isAllCaps());
            adBodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyOptions.hasTextSizeName() ? ResourceUtil.getDimension(getContext(), bodyOptions.getTextSizeName()) : bodyOptions.getTextSize());
            adBodyView.setTypeface(null, bodyOptions.getTextStyle());
            setAdBody(adBodyView, bodyOptions.isClickable());
        }

        // CTA
        TextOptions ctaOptions = templateStyle.getCtaOptions();
        adCallToAction.setTextColor(ctaOptions.hasTextColorName() ? ResourceUtil.getColor(getContext(), ctaOptions.getTextColorName()) : ctaOptions.getTextColor());
        adCallToAction.setAllCaps(ctaOptions.isAllCaps());
        adCallToAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctaOptions.hasTextSizeName() ? ResourceUtil.getDimension(getContext(), ctaOptions.getTextSizeName()) : ctaOptions.getTextSize());
        adCallToAction.setTypeface(null, ctaOptions.getTextStyle());
        // The single-argument setter always marks the CTA clickable; the CTA options carry no
        // clickable flag in this path.
        setAdCallToAction(adCallToAction);

        // Icon
        ViewOptions iconOptions = templateStyle.getIconOptions();
        if (iconLayout != null) {
            setLayoutAdIcon(iconLayout, iconOptions.isClickable());
        }

        // Root
        setLayoutAd(layoutAd);

        // AdChoice
        adChoiceLayout.removeAllViews();
        // The ad choice layout is emptied and always marked clickable, whatever the template says.
        setLayoutAdChoice(adChoiceLayout, true);

        // Media View
        setMediaView(adMediaView, true, templateStyle.getMediaViewOptions().isClickable());

        // The listener check runs last, so the view tree is already inflated when the exception is
        // thrown.
        if (adViewListener != null) {
            setAdViewListener(adViewListener);
        } else {
            throw new IllegalArgumentException("Must setMatrixNativeAdViewListener not null");
        }
    }

    /**
     * Check if ad body is clickable.
     *
     * @return true if ad body clickable.
     */
    public boolean isAdBodyClickable() {
        return adBodyClickable;
    }

    /**
     * Check if call to action button is clickable.
     *
     * @return true if call to action button clickable.
     */
    public boolean isAdCallToActionClickable() {
        return adCallToActionClickable;
    }

    /**
     * Get ad icon is clickable or not.
     *
     * @return true if ad icon is clickable.
     */
    public boolean isAdIconClickable() {
        return adIconClickable;
    }

    /**
     * Check if {@link MatrixNativeAdMediaView} is clickable.
     *
     * @return true if {@link MatrixNativeAdMediaView} clickable.
     */
    public boolean isAdMediaViewClickable() {
        return adMediaViewClickable;
    }

    /**
     * Check ad title is clickable.
     *
     * @return true if ad title clickable.
     */
    public boolean isAdTitleClickable() {
        return adTitleClickable;
    }

    /**
     * Inflates again without calling reset(); inflateView removes the previous children first.
     */
    public void reload() {
        inflateView();
    }

    /**
     * Reset ad layout. Remove ad views that were added to it.
     */
    public void reset() {
        // Detaching layoutAd is best effort: any exception, including a null layoutAd before the
        // first inflate, is swallowed so the remaining cleanup still runs.
        try {
            if (layoutAd.getParent() != null) ((ViewGroup) layoutAd.getParent()).removeView(layoutAd);
        } catch (Exception e) {}
        removeAllViews();
        if (adIcon != null) adIcon.removeAllViews();
        if (adMediaView != null) adMediaView.reset();
        // The CTA is made visible again in case an earlier ad hid it, and the ad choice layout is
        // hidden until setAdChoice fills it.
        if (adCallToAction != null) adCallToAction.setVisibility(VISIBLE);
        if (layoutAdChoice != null) {
            layoutAdChoice.removeAllViews();
            layoutAdChoice.setVisibility(INVISIBLE);
        }
    }

    /**
     * Sets ad description text. To set the ad body view use
     * {@link #setAdBody(TextView, boolean)}
     * or
     * {@link #setAdBody(TextView, View)}.
     *
     * @param body The string ad body.
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setAdBody(String body) {
        if (adBody != null) adBody.setText(body);
        return this;
    }

    /**
     * Sets ad description {@link TextView} and marks it clickable.
     *
     * @param body The ad body {@link TextView}.
     */
    public void setAdBody(TextView body) {
        setAdBody(body, true);
    }

    /**
     * Sets ad description {@link TextView}.
     *
     * @param body The ad body {@link TextView}.
     * @param bodyView The body view.
     */
    public void setAdBody(TextView body, View bodyView) {
        adBody = body;
        adBodyView = bodyView;
    }

    /**
     * Sets ad description view. But not change text.
     *
     * @param body The adBody {@link TextView}.
     * @param isAdBodyClickable whether or not the ad body is clickable.
     */
    public void setAdBody(TextView body, boolean isAdBodyClickable) {
        adBody = body;
        adBodyClickable = isAdBodyClickable;
    }

    /**
     * Call this method for set call to action button title
     *
     * @param ctaTitle The string for set call to action button title.
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setAdCallToAction(String ctaTitle) {
        // Throws if called before a CTA view has been bound by inflateView or a setter.
        adCallToAction.setText(ctaTitle);
        return this;
    }

    /**
     * Sets call to action button of the ad and marks it clickable.
     *
     * @param callToAction TextView to describe the user action available on this
     */
    public void setAdCallToAction(TextView callToAction) {
        setAdCallToAction(callToAction, true);
    }

    /**
     * Sets call to action button of the ad.
     *
     * @param callToAction TextView to describe the user action available on this
     * @param callToActionView The call to action view.
     */
    public void setAdCallToAction(TextView callToAction, View callToActionView) {
        adCallToAction = callToAction;
        adCallToActionView = callToActionView;
    }

    /**
     * Sets call to action button of the ad.
     *
     * @param callToAction TextView to describe the user action available on this
     * @param isAdCallToActionClickable whether or not the call to action button is clickable.
     */
    public void setAdCallToAction(TextView callToAction, boolean isAdCallToActionClickable) {
        adCallToAction = callToAction;
        adCallToActionClickable = isAdCallToActionClickable;
    }

    /**
     * Replaces the content of the ad choice layout with the given view and shows it.
     *
     * @param adChoice the ad choice view
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setAdChoice(View adChoice) {
        // Replaces rather than appends, so at most one ad choice view is shown; throws if no ad
        // choice layout has been bound.
        layoutAdChoice.removeAllViews();
        layoutAdChoice.setVisibility(VISIBLE);
        layoutAdChoice.addView(adChoice);
        return this;
    }

    /**
     * Adds a view to the ad icon layout.
     *
     * @param adIcon The icon view.
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setAdIcon(View adIcon) {
        // Appends without clearing, so a second call shows two icons until reset() empties the
        // layout.
        if (this.adIcon != null) this.adIcon.addView(adIcon);
        return this;
    }

    /**
     * Adds an image view to the ad icon layout and lets the listener load the icon into it.
     *
     * @param urlImage The icon image url.
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setAdIcon(String urlImage) {
        // The call is silently ignored when there is no icon layout or no listener; no image view
        // is added in that case.
        if (adIcon != null && adViewListener != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adIcon.addView(imageView);
            // The image view is attached before loading, so the listener always receives a view
            // that is already in the hierarchy.
            adViewListener.loadIcon(urlImage, imageView);
        }
        return this;
    }

    /**
     * Adds a view to the ad media view.
     *
     * @param mediaView The view to add.
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setAdMediaView(View mediaView) {
        if (adMediaView != null) {
            adMediaView.addView(mediaView);
        }
        return this;
    }

    /**
     * Sets ad image of the ad; the image is loaded through the listener.
     *
     * @param urlImage the url of the image to load
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setAdMediaView(String urlImage) {
        if (adMediaView != null && adViewListener != null) {
            // Loading is routed through loadBanner, which reads adViewListener only when the media
            // view calls back, not when this method runs.
            adMediaView.setImageUrl(urlImage, (imageUrl, imageView) -> loadBanner(imageUrl, imageView));
        }
        return this;
    }

    /**
     * Call this method for set ad title
     *
     * @param title The string ad title.
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setAdTitle(String title) {
        // Unlike setAdBody(String), this has no null guard and throws if no title view is bound.
        adTitle.setText(title);
        return this;
    }

    public void setAdTitle(TextView title) {
        setAdTitle(title, true);
    }

    /**
     * Sets title view of the ad.
     *
     * @param title    TextView for the ad title.
     * @param titleView The title view.
     */
    public void setAdTitle(TextView title, View titleView) {
        adTitle = title;
        adTitleView = titleView;
    }

    /**
     * Sets title view of the ad.
     *
     * @param title            TextView for the ad title.
     * @param isAdTitleClickable whether or not the title is clickable.
     */
    public void setAdTitle(TextView title, boolean isAdTitleClickable) {
        adTitle = title;
        adTitleClickable = isAdTitleClickable;
    }

    public MatrixNativeAdView setAdViewListener(MatrixNativeAdViewListener adViewListener) {
        this.adViewListener = adViewListener;
        return this;
    }

    /**
     * Method for set ad root view
     *
     * @param view The root ad view.
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setLayoutAd(ViewGroup view) {
        layoutAd = view;
        return this;
    }

    public void setLayoutAdChoice(ViewGroup adChoiceLayout) {
        setLayoutAdChoice(adChoiceLayout, true);
    }

    /**
     * Sets ad choice layout of the ad.
     *
     * @param layoutAdChoice {@link ViewGroup}
     * @param isAdChoiceClickable whether or not the ad choice is clickable.
     */
    public void setLayoutAdChoice(ViewGroup layoutAdChoice, boolean isAdChoiceClickable) {
        this.layoutAdChoice = layoutAdChoice;
        adChoiceClickable = isAdChoiceClickable;
    }


    /**
     * Sets ad icon layout of the ad and marks it clickable.
     *
     * @param adIcon The icon of ad.
     */
    public void setLayoutAdIcon(ViewGroup adIcon) {
        setLayoutAdIcon(adIcon, true);
    }

    /**
     * Sets ad icon layout of the ad.
     *
     * @param adIcon The icon layout of ad.
     * @param adIconView The icon view.
     */
    public void setLayoutAdIcon(ViewGroup adIcon, View adIconView) {
        this.adIcon = adIcon;
        this.adIconView = adIconView;
    }

    /**
     * Sets ad icon view of the ad. But not change image or other options.
     *
     * @param adIcon The icon view of ad.
     * @param isAdIconClickable whether or not the icon is clickable.
     */
    public void setLayoutAdIcon(ViewGroup adIcon, boolean isAdIconClickable) {
        this.adIcon = adIcon;
        adIconClickable = isAdIconClickable;
    }

    /**
     * Sets {@link MatrixNativeAdMediaView}.
     *
     * @param mediaView                    a {@link MatrixNativeAdMediaView}
     */
    public void setMediaView(MatrixNativeAdMediaView mediaView) {
        setMediaView(mediaView, true, true);
    }

    /**
     * Sets {@link MatrixNativeAdMediaView}.
     *
     * @param mediaView                    a {@link MatrixNativeAdMediaView}
     * @param isAdMediaViewVisible         whether or not the media view is visible.
     * @param isAdMediaViewClickable       whether or not the media view is clickable.
     */
    public void setMediaView(MatrixNativeAdMediaView mediaView, boolean isAdMediaViewVisible, boolean isAdMediaViewClickable) {
        adMediaView = mediaView;
        adMediaViewVisible = isAdMediaViewVisible;
        adMediaViewClickable = isAdMediaViewClickable;
    }

    /**
     * Method for set template style for current layout ad.
     *
     * @param templateStyle The style of view.
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setTemplateStyle(GenericTemplateStyle templateStyle, MatrixNativeAdViewListener adViewListener) {
        return setTemplateStyle(templateStyle, null, adViewListener);
    }

    /**
     * Method for set template style and custom options for style in code for current layout ad.
     *
     * @param templateStyle The style for template style.
     * @param adViewOptions The customization layout of view.
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setTemplateStyle(GenericTemplateStyle templateStyle, MatrixNativeAdViewOptions adViewOptions, MatrixNativeAdViewListener adViewListener) {
        // The listener is stored before inflateView runs, because inflateView throws when the
        // listener is null.
        this.templateStyle = templateStyle;
        this.adViewListener = adViewListener;

        // Overrides are written into templateStyle's own option objects. Only fields the caller
        // has explicitly set (has...) are copied; everything else keeps the template's value.
        if (this.templateStyle != null && adViewOptions != null) {
            // Check ad layout options
            ViewOptions templateAdViewOptions = adViewOptions.getAdViewOptions();
            if (templateAdViewOptions != null) {
                ViewOptions adViewOptionsNew = this.templateStyle.getAdViewOptions();
                
                if (templateAdViewOptions.hasBackgroundColorName()) adViewOptionsNew.setBackgroundColorName(templateAdViewOptions.getBackgroundColorName());
                if (templateAdViewOptions.hasBackgroundColor()) adViewOptionsNew.setBackgroundColor(templateAdViewOptions.getBackgroundColor());
                if (templateAdViewOptions.hasStrokeColorName()) adViewOptionsNew.setStrokeColorName(templateAdViewOptions.getStrokeColorName());
                if (templateAdViewOptions.hasStrokeColor()) adViewOptionsNew.setStrokeColor(templateAdViewOptions.getStrokeColor());
                if (templateAdViewOptions.hasStrokeWidth()) adViewOptionsNew.setStrokeWidth(templateAdViewOptions.getStrokeWidth());
                if (templateAdViewOptions.hasCornerRadius()) adViewOptionsNew.setCornerRadius(templateAdViewOptions.getCornerRadius());
            }
            // Check ad icon options
            ViewOptions templateIconOptions = adViewOptions.getIconOptions();
            if (templateIconOptions != null) {
                ViewOptions iconOptionsNew = this.templateStyle.getIconOptions();

                if (templateIconOptions.hasClickable()) iconOptionsNew.setClickable(templateIconOptions.isClickable());
            }

            // Check ad title options
            TextOptions templateTitleOptions = adViewOptions.getTitleOptions();
            if (templateTitleOptions != null) {
                TextOptions titleOptionsNew = this.templateStyle.getTitleOptions();

                if (templateTitleOptions.hasTextSizeName()) titleOptionsNew.setTextSizeName(templateTitleOptions.getTextSizeName());
                if (templateTitleOptions.hasTextSize()) titleOptionsNew.setTextSize(templateTitleOptions.getTextSize());
                if (templateTitleOptions.hasTextColorName()) titleOptionsNew.setTextColorName(templateTitleOptions.getTextColorName());
                if (templateTitleOptions.hasTextColor()) titleOptionsNew.setTextColor(templateTitleOptions.getTextColor());
                // allCaps is always written: the override's value if it has one, otherwise the
                // template's current value, so an unset flag leaves it unchanged.
                titleOptionsNew.setAllCaps(templateTitleOptions.getAllCapsOrDefault(titleOptionsNew.isAllCaps()));
                if (templateTitleOptions.hasTextStyle()) titleOptionsNew.setTextStyle(templateTitleOptions.getTextStyle());
                if (templateTitleOptions.hasClickable()) titleOptionsNew.setClickable(templateTitleOptions.isClickable());
            }

            // Check ad body options
            TextOptions templateBodyOptions = adViewOptions.getBodyOptions();
            if (templateBodyOptions != null) {
                TextOptions bodyOptionsNew = this.templateStyle.getBodyOptions();

                if (templateBodyOptions.hasTextSizeName()) bodyOptionsNew.setTextSizeName(templateBodyOptions.getTextSizeName());
                if (templateBodyOptions.hasTextSize()) bodyOptionsNew.setTextSize(templateBodyOptions.getTextSize());
                if (templateBodyOptions.hasTextColorName()) bodyOptionsNew.setTextColorName(templateBodyOptions.getTextColorName());
                if (templateBodyOptions.hasTextColor()) bodyOptionsNew.setTextColor(templateBodyOptions.getTextColor());
                bodyOptionsNew.setAllCaps(templateBodyOptions.getAllCapsOrDefault(bodyOptionsNew.isAllCaps()));
                if (templateBodyOptions.hasTextStyle()) bodyOptionsNew.setTextStyle(templateBodyOptions.getTextStyle());
                if (templateBodyOptions.hasClickable()) bodyOptionsNew.setClickable(templateBodyOptions.isClickable());
            }

            // Check ad call to action options
            TextOptions templateCtaOptions = adViewOptions.getCtaOptions();
            if (templateCtaOptions != null) {
                TextOptions ctaOptionsNew = this.templateStyle.getCtaOptions();

                if (templateCtaOptions.hasBackgroundColorName()) ctaOptionsNew.setBackgroundColorName(templateCtaOptions.getBackgroundColorName());
                if (templateCtaOptions.hasBackgroundColor()) ctaOptionsNew.setBackgroundColor(templateCtaOptions.getBackgroundColor());
                if (templateCtaOptions.hasTextSizeName()) ctaOptionsNew.setTextSizeName(templateCtaOptions.getTextSizeName());
                if (templateCtaOptions.hasTextSize()) ctaOptionsNew.setTextSize(templateCtaOptions.getTextSize());
                if (templateCtaOptions.hasTextColorName()) ctaOptionsNew.setTextColorName(templateCtaOptions.getTextColorName());
                if (templateCtaOptions.hasTextColor()) ctaOptionsNew.setTextColor(templateCtaOptions.getTextColor());
                // Background colour is copied a second time here with the same value, which has no
                // further effect. The CTA options carry no clickable override.
                if (templateCtaOptions.hasBackgroundColor()) ctaOptionsNew.setBackgroundColor(templateCtaOptions.getBackgroundColor());
                if (templateCtaOptions.hasCornerRadius()) ctaOptionsNew.setCornerRadius(templateCtaOptions.getCornerRadius());
                ctaOptionsNew.setAllCaps(templateCtaOptions.getAllCapsOrDefault(ctaOptionsNew.isAllCaps()));
                if (templateCtaOptions.hasTextStyle()) ctaOptionsNew.setTextStyle(templateCtaOptions.getTextStyle());
            }

            // Check ad MediaView options
            ViewOptions templateMediaViewOptions = adViewOptions.getMediaViewOptions();
            if (templateMediaViewOptions != null) {
                ViewOptions mediaViewOptionsNew = this.templateStyle.getMediaViewOptions();

                if (templateMediaViewOptions.hasBackgroundColorName()) mediaViewOptionsNew.setBackgroundColorName(templateMediaViewOptions.getBackgroundColorName());
                if (templateMediaViewOptions.hasBackgroundColor()) mediaViewOptionsNew.setBackgroundColor(templateMediaViewOptions.getBackgroundColor());
                if (templateMediaViewOptions.hasClickable()) mediaViewOptionsNew.setClickable(templateMediaViewOptions.isClickable());
            }
        }

        // Inflates every time the style is set; inflateView replaces any previous children.
        inflateView();
        return this;
    }

    /**
     * Method for set template style for current layout ad.
     *
     * @param templateStyle The style template for current view.
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setTemplateStyle(TemplateStyle templateStyle, MatrixNativeAdViewListener adViewListener) {
        return setTemplateStyle(templateStyle, null, adViewListener);
    }

    /**
     * Method for set template style and custom options for style in code for current layout ad.
     *
     * @param templateStyle The style for template style.
     * @param adViewOptions The customization layout of view.
     * @return {@link MatrixNativeAdView}
     */
    public MatrixNativeAdView setTemplateStyle(TemplateStyle templateStyle, MatrixNativeAdViewOptions adViewOptions, MatrixNativeAdViewListener adViewListener) {
        // Converts the enum-style TemplateStyle into a GenericTemplateStyle before the shared path
        // applies overrides and inflates.
        return setTemplateStyle(GenericTemplateStyle.init(getContext(), templateStyle), adViewOptions, adViewListener);
    }

    /**
     * Starts shimmer animation.
     */
    public void startShimmer() {
        // Resets and re-inflates so the placeholder colours are applied to fresh views rather than
        // to a previous ad's content.
        reset();
        inflateView();
        // Any failure while styling the placeholder is logged and swallowed, so the view may be
        // left partly styled.
        try {
            // Placeholder background while loading
            final int shimmerColor = ResourceUtil.getColor(getContext(), "ad_matrix_color_shimmer");
            adTitle.setBackgroundColor(shimmerColor);
            if (adBody != null) adBody.setBackgroundColor(shimmerColor);
            if (adIcon != null) adIcon.setBackgroundColor(shimmerColor);
            // A selector with the CTA's corner radius keeps the placeholder the same shape as the
            // real button.
            adCallToAction.setBackground(DrawableUtil.makeSelector(shimmerColor, templateStyle.getCtaOptions().getCornerRadius()));
            if (layoutAd instanceof ShimmerLayout) {
                ((ShimmerLayout) layoutAd).startShimmerAnimation();
            }

            // Padding is zeroed so the stroke and corner radius below outline the content
            // directly.
            setContentPadding(0, 0, 0, 0);

            if (templateStyle.getAdViewOptions().hasCornerRadius()) setRadius(templateStyle.getAdViewOptions().getCornerRadius());
            // A named stroke colour takes precedence over a literal one, matching the text colour
            // rule.
            if (templateStyle.getAdViewOptions().hasStrokeColorName()) setStrokeColor(ResourceUtil.getColor(getContext(), templateStyle.getAdViewOptions().getStrokeColorName()));
            else if (templateStyle.getAdViewOptions().hasStrokeColor()) setStrokeColor(templateStyle.getAdViewOptions().getStrokeColor());
            if (templateStyle.getAdViewOptions().hasStrokeWidth()) setStrokeWidth(templateStyle.getAdViewOptions().getStrokeWidth());
        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }
    }

    /**
     * Stops the shimmer animation.
     */
    public void stopShimmer() {
        // Undoes the placeholder styling from startShimmer; a failure part-way is logged and the
        // remaining steps are skipped.
        try {
            adTitle.setBackgroundResource(android.R.color.transparent);
            // Width returns to WRAP_CONTENT so each text view shrinks to its real text instead of
            // keeping the placeholder bar size; requestLayout applies the change.
            adTitle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            adTitle.requestLayout();

            if (adBody != null) {
                adBody.setBackgroundResource(android.R.color.transparent);
                adBody.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (adIcon != null) adIcon.setBackgroundResource(android.R.color.transparent);
            // The real CTA background follows the usual rule: a named colour resource wins over
            // the literal colour.
            final int ctaBackground = templateStyle.getCtaOptions().hasBackgroundColorName() ? ResourceUtil.getColor(getContext(), templateStyle.getCtaOptions().getBackgroundColorName()) : templateStyle.getCtaOptions().getBackgroundColor();
            adCallToAction.setBackground(DrawableUtil.makeSelector(ctaBackground, templateStyle.getCtaOptions().getCornerRadius()));
            adCallToAction.requestLayout();

            if (adMediaView != null) {
                final int mediaBackground = templateStyle.getMediaViewOptions().hasBackgroundColorName() ? ResourceUtil.getColor(getContext(), templateStyle.getMediaViewOptions().getBackgroundColorName()) : templateStyle.getMediaViewOptions().getBackgroundColor();
                adMediaView.setBackgroundColor(mediaBackground);
            }

            if (layoutAd instanceof ShimmerLayout) {
                ((ShimmerLayout) layoutAd).stopShimmerAnimation();
            }

            layoutAd.requestLayout();

            // The card background is set last, after the shimmer has stopped and the layout has
            // been requested.
            final int backgroundColor = templateStyle.getAdViewOptions().hasBackgroundColorName() ? ResourceUtil.getColor(getContext(), templateStyle.getAdViewOptions().getBackgroundColorName()) : templateStyle.getAdViewOptions().getBackgroundColor();
            setCardBackgroundColor(backgroundColor);
        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }
    }
}
