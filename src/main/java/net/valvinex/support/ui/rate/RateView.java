/*
 * Builds a rating prompt that inflates a chosen layout into itself, finds an icon, a title, a
 * description, a rating bar and two buttons by id, and styles them from XML attributes,
 * constructor values or later setters. Each constructor fills the configuration fields first. Then
 * initViews inflates the layout and binds the child views, and updateViews pushes the stored
 * values into them. Most setters change one field and reapply only the affected part. A positive
 * click, or a star tap in style 5 after a delay, runs the configured function: open the
 * marketplace, send feedback mail, or pick between them from the star count and the starChoose
 * threshold.
 */
package net.valvinex.support.ui.rate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import net.valvinex.support.ui.rate.guide.RateGuideToast;
import net.valvinex.support.ui.rate.guide.ResourceUtils;


/**
 * Rate view made of an icon, a title, a description, a rating bar and positive / negative buttons.
 */
public class RateView extends ConstraintLayout implements RatingBarLayout.OnClickStarListener {
    /**
     * Kept for resource lookups, inflation, toasts and the actions run on click.
     */
    private Context context;
    /**
     * Optional; every call site checks it for null before calling it.
     */
    private RateViewListener listener;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvDesc;
    private RatingBarLayout ratingBar;
    /**
     * Typed as View because the layout may use a TextView or an ImageView here; text styling and
     * image tinting apply only to the matching type.
     */
    private View btPositive;
    private View btNegative;
    private Drawable icon;
    private Drawable imgStarNormal = null;
    private Drawable imgStarSelected = null;
    private Drawable positiveBackground;
    private Drawable negativeBackground;
    private String titleText;
    /**
     * Starts empty in views built in code, but readAttributes overwrites it with the attribute
     * string, which is null when the attribute is absent.
     */
    private String emailFeedback = "";
    private String descText;
    private String positiveText;
    private String negativeText;
    /**
     * This and the other float sizes below are in pixels; 0 means keep the value the layout
     * already has.
     */
    private float iconWidth;
    private float iconHeight;
    private float starSize;
    private float starSizeBig;
    private float titleSize;
    private float descSize;
    private float positiveTextSize;
    private float negativeTextSize;
    /**
     * A color of 0 counts as unset and is replaced by the default color resource, so a fully
     * transparent color cannot be chosen through these fields.
     */
    private int titleColor;
    private int descColor;
    private int positiveTextColor;
    private int negativeTextColor;
    private int negativeImageColor;
    private int layoutId;
    /**
     * Child view ids; an id of 0 makes initViews look up the default id by its resource name
     * instead.
     */
    private int iconId;
    private int titleId;
    private int descId;
    private int ratingBarId;
    private int positiveId;
    private int negativeId;
    /**
     * Set to -1 for views built from a CustomRate.
     */
    private int rateStyle;
    /**
     * Besides choosing the action in runFunction, a value of 2 switches title, description and
     * positive text to the feedback strings and hides the rating bar.
     */
    private int function;
    /**
     * Threshold for handleRate: a star count below it counts as a low rating, at or above it opens
     * the marketplace. Defaults to 4.
     */
    private int starChoose;
    private boolean enableLowRateFeedback;
    private boolean hideNegativeButton;
    /**
     * When true the bar is hidden and handleRate treats the rating as 5 stars.
     */
    private boolean turnOffRatingBar;

    /**
     * Code-only setup: style 1, negative button hidden, threshold 4. All ids stay 0, so default
     * ids are used, and icon stays null, so the icon is hidden until setIcon is called.
     */
    public RateView(Context context) {
        super(context);
        this.context = context;
        rateStyle = RateStyle.Style.STYLE_1;
        layoutId = RateStyle.getStyleLayout(context, rateStyle);
        hideNegativeButton = true;
        enableLowRateFeedback = true;
        starChoose = 4;
        turnOffRatingBar = false;
        initViews();
        updateViews();
    }

    /**
     * XML setup: every setting is read from attributes before inflating, since initViews needs
     * layoutId and the child ids.
     */
    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        initViews();
        updateViews();
    }

    public RateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initViews();
        updateViews();
    }

    /**
     * Same defaults as the single-argument constructor, but with the layout of the given style.
     */
    public RateView(Context context, int styleAttr){
        super(context);
        this.context = context;
        rateStyle = styleAttr;
        layoutId = RateStyle.getStyleLayout(context, rateStyle);
        hideNegativeButton = true;
        enableLowRateFeedback = true;
        starChoose = 4;
        turnOffRatingBar =false;
        initViews();
        updateViews();
    }

    public RateView(Context context, CustomRate customRate) {
        super(context);
        this.context = context;
        rateStyle = -1;
        hideNegativeButton = true;
        enableLowRateFeedback = true;
        starChoose = 4;
        turnOffRatingBar = false;

        // Must run before initViews, because inflation and the child lookups read layoutId and the
        // ids it copies.
        applyCustomRate(customRate);
        initViews();
        updateViews();
    }

    /**
     * Copies the ints at construction, so later changes to customRate have no effect here; a null
     * customRate throws NullPointerException on the first getter.
     */
    private void applyCustomRate(CustomRate customRate) {
        layoutId = CustomRate.getLayoutId(customRate);
        iconId = CustomRate.getIconId(customRate);
        titleId = CustomRate.getTitleId(customRate);
        descId = CustomRate.getDescId(customRate);
        ratingBarId = CustomRate.getRatingBarId(customRate);
        positiveId = CustomRate.getPositiveId(customRate);
        negativeId = CustomRate.getNegativeId(customRate);
    }

    @SuppressLint("ResourceType")
    private void readAttributes(AttributeSet attrs) {
        // Values are read by their position in the RateView styleable array; each default applies
        // when the attribute is absent from the XML.
        TypedArray array = ResourceUtils.getTypeArray(context, "RateView", attrs);
        // Read first because the default layout below depends on the style.
        rateStyle = array.getInt(24, RateStyle.Style.STYLE_1);
        layoutId = array.getResourceId(12, RateStyle.getStyleLayout(context, rateStyle));
        // The same default names are used again in initViews for any id that is still 0.
        iconId = array.getResourceId(10, ResourceUtils.getIdRes(context, "asr_iv_rate"));
        titleId = array.getResourceId(33, ResourceUtils.getIdRes(context, "asr_tv_rate_title"));
        descId = array.getResourceId(2, ResourceUtils.getIdRes(context, "asr_tv_rate_desc"));
        ratingBarId = array.getResourceId(25, ResourceUtils.getIdRes(context, "asr_view_rate_bar"));
        positiveId = array.getResourceId(20, ResourceUtils.getIdRes(context, "asr_tv_positive"));
        negativeId = array.getResourceId(14, ResourceUtils.getIdRes(context, "asr_tv_negative"));
        context.getResources();
        // Null when absent, which makes updateIcon hide the icon.
        icon = array.getDrawable(8);
        iconWidth = array.getDimension(11, 0);
        iconHeight = array.getDimension(9, 0);
        titleText = array.getString(31);
        titleColor = array.getColor(32, ResourceUtils.getColorFromRes(context, "asr_rate_title"));
        titleSize = array.getDimension(34, 0);
        descText= array.getString(0);
        descColor = array.getColor(1, ResourceUtils.getColorFromRes(context, "asr_rate_desc"));
        descSize = array.getDimension(3, 0);
        positiveText = array.getString(21);
        positiveTextColor = array.getColor(22, ResourceUtils.getColorFromRes(context, "asr_positive_text"));
        positiveBackground = array.getDrawable(19);
        positiveTextSize = array.getDimension(23, 0);
        negativeText = array.getString(16);
        negativeTextColor = array.getColor(17, ResourceUtils.getColorFromRes(context, "asr_negative_text"));
        negativeBackground = array.getDrawable(13);
        negativeTextSize = array.getDimension(18, 0);
        negativeImageColor = array.getColor(15, ResourceUtils.getColorFromRes(context, "asr_button_negative_icon"));
        // The negative button is hidden by default here too.
        hideNegativeButton = array.getBoolean(7, true);
        function = array.getInt(6, 0);
        emailFeedback = array.getString(4);
        enableLowRateFeedback = array.getBoolean(5, true);

        imgStarNormal = array.getDrawable(26);
        imgStarSelected = array.getDrawable(27);
        starSize = array.getDimension(29, 0);
        starSizeBig = array.getDimension(30, 0);
        starChoose = array.getInteger(28, 4);
        turnOffRatingBar = array.getBoolean(35, false);
        // TypedArray must be recycled once reading is done; no value may be read from it after
        // this.
        array.recycle();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(){
        // Inflates layoutId with this view as parent, so the layout's children are added to the
        // RateView and the returned root is the RateView itself.
        View rootView = inflate(context, layoutId, this);

        // findViewById returns null when the id is not in the layout; the update methods then skip
        // that part, except for the positive button.
        ivIcon = rootView.findViewById(iconId == 0 ?
                ResourceUtils.getIdRes(context, "asr_iv_rate") :
                iconId);
        tvTitle = rootView.findViewById(titleId == 0 ?
                ResourceUtils.getIdRes(context, "asr_tv_rate_title") :
                titleId);
        tvDesc = rootView.findViewById(descId == 0 ?
                ResourceUtils.getIdRes(context, "asr_tv_rate_desc") :
                descId);
        // Throws ClassCastException if the view with that id is not a RatingBarLayout.
        ratingBar = (RatingBarLayout) rootView.findViewById(ratingBarId == 0 ?
                ResourceUtils.getIdRes(context, "asr_view_rate_bar") :
                ratingBarId);
        btPositive = rootView.findViewById(positiveId == 0 ?
                ResourceUtils.getIdRes(context, "asr_tv_positive") :
                positiveId);
        btNegative = rootView.findViewById(negativeId == 0 ?
                ResourceUtils.getIdRes(context, "asr_tv_negative") :
                negativeId);
    }

    /**
     * Order matters: updateRatingBar runs last and in style 5 resets function to 0, after title,
     * description and positive text were already chosen from the earlier value.
     */
    private void updateViews() {
        updateIcon();
        updateTitle();
        updateDesc();
        updatePositive();
        updateNegative();
        updateRatingBar();
    }

    private void updateIcon() {
        if (ivIcon == null) return;
        if (icon == null) {
            ivIcon.setVisibility(GONE);
            return;
        } else ivIcon.setVisibility(VISIBLE);
        ivIcon.setImageDrawable(icon);

        // Writes into the params the layout supplied. Example: an iconWidth of 96.7f is truncated
        // to 96 px, while a width of 0 leaves the layout's width as is.
        ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
        if (iconWidth != 0)
            lp.width = (int) iconWidth;
        if (iconHeight != 0)
            lp.height = (int) iconHeight;
    }

    private void updateTitle() {
        if (tvTitle == null) return;
        int fbTitle = ResourceUtils.getStringRes(context, "asr_feedback_title");
        int rateTitle = ResourceUtils.getStringRes(context, "asr_rate_title");
        // Function 2 picks the feedback title, any other value the rate title; custom text wins
        // unless it is null or empty.
        int resTitle = function == 2 ? fbTitle : rateTitle;
        String defaultTitle = context.getString(resTitle);
        tvTitle.setText(!TextUtils.isEmpty(titleText) ? titleText : defaultTitle);
        int resTitleColor = (titleColor == 0 ? ResourceUtils.getColorFromRes(context, "asr_rate_title") : titleColor);
        tvTitle.setTextColor(resTitleColor);
        // Pixels, because all sizes come from getDimension.
        if (titleSize != 0) tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    }

    private void updateDesc() {
        if (tvDesc == null) return;
        int fbDesc = ResourceUtils.getStringRes(context, "asr_feedback_desc");
        int rateDesc = ResourceUtils.getStringRes(context, "asr_rate_desc");
        // Same choice as the title, using the description strings.
        int resDesc = function == 2 ? fbDesc : rateDesc;
        String defaultDesc = context.getString(resDesc);
        tvDesc.setText(!TextUtils.isEmpty(descText) ? descText : defaultDesc);
        int resDescColor = (descColor == 0 ? ResourceUtils.getColorFromRes(context, "asr_rate_desc") : descColor);
        tvDesc.setTextColor(resDescColor);
        if (descSize != 0) tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
    }

    private void updatePositive() {
        // Missing in style 5 is allowed, because there a star tap runs the function; in any other
        // style, including a CustomRate view, a missing positive button throws here during
        // construction.
        if (btPositive == null) {
            if (rateStyle != RateStyle.Style.STYLE_5)
                throw new NullPointerException("Positive button is null. Please add positive button to the layout or check whether you set asr_positiveId attribute of RateView in layout xml file.");
            else return;
        }
        // Only a TextView gets text, color, size and background; any other view keeps its look but
        // still gets the click listener below.
        if (btPositive instanceof TextView) {
            int fbButton = ResourceUtils.getStringRes(context, "asr_button_positive_feedback");
            int rateButton = ResourceUtils.getStringRes(context, "asr_button_positive");
            int resPositiveText = function == 2 ? fbButton : rateButton;
            String text = TextUtils.isEmpty(positiveText) ? context.getString(resPositiveText) : positiveText;
            ((TextView) btPositive).setText(text);
            int resPositiveTextColor = (positiveTextColor == 0 ? ResourceUtils.getColorFromRes(context, "asr_positive_text") : positiveTextColor);
            ((TextView) btPositive).setTextColor(resPositiveTextColor);
            if (positiveTextSize != 0) ((TextView) btPositive).setTextSize(TypedValue.COMPLEX_UNIT_PX, positiveTextSize);
            if (positiveBackground != null) btPositive.setBackground(positiveBackground);
        }
        // Each updateViews call installs a new listener in place of the old one. The listener is
        // told before the function runs.
        btPositive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null)
                    getListener().onPositiveClick();
                triggerFunction();
            }
        });
    }

    private void updateNegative() {
        if (btNegative == null) return;
        // Returning here also skips the click listener, so a hidden button set up this way has
        // none until it is shown through a setter.
        if (hideNegativeButton) {
            btNegative.setVisibility(GONE);
            return;
        } else btNegative.setVisibility(VISIBLE);
        if (btNegative instanceof TextView) {
            String text = !TextUtils.isEmpty(negativeText) ? negativeText : ResourceUtils.getStringFromRes(context, "asr_button_negative");
            ((TextView) btNegative).setText(text);
            int resNegativeColor = (negativeTextColor == 0 ? ResourceUtils.getColorFromRes(context, "asr_negative_text") : negativeTextColor);
            ((TextView) btNegative).setTextColor(resNegativeColor);
            if (negativeTextSize != 0) ((TextView) btNegative).setTextSize(TypedValue.COMPLEX_UNIT_PX, negativeTextSize);
            if (negativeBackground != null) btNegative.setBackground(negativeBackground);
        }
        // SRC_IN keeps the close icon's shape and fills it with the color. requireNonNull throws
        // if the icon resource cannot be found while a tint is set.
        if (btNegative instanceof ImageView) {
            Drawable drawable = ResourceUtils.getDrawableFromRes(context, "asr_ic_button_close");
            if (negativeImageColor != 0)
                Objects.requireNonNull(drawable).setColorFilter(new PorterDuffColorFilter(negativeImageColor, PorterDuff.Mode.SRC_IN));
            ((ImageView) btNegative).setImageDrawable(drawable);
        }
        // The negative button only notifies the listener; it runs no function.
        btNegative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null)
                    getListener().onNegativeClick();
            }
        });
    }

    private void updateRatingBar() {
        // Any exception is printed and swallowed, so construction continues with the bar only
        // partly set up.
        try {
            if (ratingBar == null) return;
            // Returning here also skips registering the star listener; a later
            // setTurnOffRatingBar(false) runs this method again and registers it then.
            if (turnOffRatingBar) {
                ratingBar.setVisibility(GONE);
                return;
            }
            updateStarImages();
            ratingBar.setOnClickStarListener(this);
            if (rateStyle == RateStyle.Style.STYLE_5) {
                if (ratingBar == null) {
                    throw new NullPointerException("RatingBar is null. Please add RatingBar if you want to use style 5");
                }
                // Style 5 forces function 0, so the delayed action after a star tap picks rate or
                // feedback from the stars.
                function = 0;
            }
            if (ratingBar == null) return;
            // Function 2 hides the bar because feedback mail needs no star count.
            ratingBar.setVisibility(function == 2 ? GONE : VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickStar(final int numOfStars) {
        // Only style 5 reacts to a star tap. Clicks are turned off first so repeated taps cannot
        // queue more delayed actions. After one second the function runs and then onPositiveClick
        // is sent if a listener is set at that moment.
        if (rateStyle == RateStyle.Style.STYLE_5) {
            if (ratingBar != null) ratingBar.unableClickListener();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // handleRate reads the star count from the bar again when this runs, rather
                    // than using numOfStars.
                    triggerFunction();
                    if (getListener() != null)
                        getListener().onPositiveClick();
                }
            }, 1000);
        }
    }

    // function 0: rate or feedback depending on the chosen stars, 1: rate only, 2: feedback only
    private void runFunction() {
        // Any value other than 0, 1 or 2 does nothing.
        switch (function) {
            case 0:
                // Case 0 needs the bar because handleRate reads the star count from it.
                if (ratingBar == null)
                    throw new NullPointerException("RatingBar is null. Please add RatingBar if you want to use BOTH rate and feedback function.");
                handleRate();
                break;
            case 2:
                RateUtil.sendFeedback(context, emailFeedback);
                break;
            case 1:
                // The guide toast is scheduled with a 1500 ms delay before the marketplace is
                // opened.
                RateGuideToast.showDelay(context, 1500L);
                RateUtil.openMarketPlace(context);
                break;
        }
    }

    /**
     * Example with starChoose 4: 0 stars shows the rate toast; 1 to 3 stars send feedback mail if
     * low-rate feedback is on, else show the closing toast; 4 or 5 stars open the marketplace.
     * With the bar turned off the count is 5, so the marketplace opens whenever starChoose is 5 or
     * less.
     */
    private void handleRate() {
        float numOfStars;
        if (turnOffRatingBar) numOfStars = 5;
        else numOfStars = ratingBar.getNumberOfStar();
        if (numOfStars == 0) {
            Toast.makeText(context, context.getString(net.valvinex.support.ui.rate.R.string.asr_toast_rate), Toast.LENGTH_SHORT).show();
        } else if (numOfStars < getStarChoose()) {
            if (isEnableLowRateFeedback())
                RateUtil.sendFeedback(context, emailFeedback);
            else
                Toast.makeText(context, context.getString(net.valvinex.support.ui.rate.R.string.asr_toast_rate_close), Toast.LENGTH_SHORT).show();
        } else {
            RateGuideToast.showDelay(context, 1500L);
            RateUtil.openMarketPlace(context);
        }
    }

    private void updateStarImages() {
        // Only values that were set are pushed, so the bar keeps its own images and sizes
        // otherwise.
        if (imgStarNormal != null && ratingBar != null)
            ratingBar.setImgStarNormal(imgStarNormal);
        if (imgStarSelected != null && ratingBar != null)
            ratingBar.setImgStarSelected(imgStarSelected);
        if (starSize != 0 && ratingBar != null)
            ratingBar.setStarSize(starSize);
        if (starSizeBig != 0 && ratingBar != null)
            ratingBar.setStarSizeBig(starSizeBig);
    }

    public View getBtNegative() {
        return btNegative;
    }

    public View getBtPositive() {
        return btPositive;
    }

    public String getEmailFeedback() {
        return emailFeedback;
    }

    /**
     * In style 5 this reads 0 after construction, whatever was configured, because updateRatingBar
     * resets it.
     */
    public int getFunction() {
        return function;
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public int getRateStyle() {
        return rateStyle;
    }

    public RatingBarLayout getRatingBar() {
        return ratingBar;
    }

    public int getStarChoose() {
        return starChoose;
    }

    public TextView getTvDesc() {
        return tvDesc;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public boolean isEnableLowRateFeedback() {
        return enableLowRateFeedback;
    }

    public boolean isHideNegativeButton() {
        return hideNegativeButton;
    }

    /**
     * The drawable is also kept in the field so updateNegative reapplies it when the button is
     * shown again.
     */
    public void setNegativeBackground(Drawable negativeBackground) {
        this.negativeBackground = negativeBackground;
        if (btNegative != null)
            btNegative.setBackground(negativeBackground);
    }

    /**
     * Takes a drawable resource id; the field keeps the resolved drawable for later updateNegative
     * calls, while the button is given the resource id directly.
     */
    public void setNegativeBackground(int negativeBackground) {
        this.negativeBackground = ContextCompat.getDrawable(context, negativeBackground);
        if (btNegative != null)
            btNegative.setBackgroundResource(negativeBackground);
    }

    /**
     * Sets the text as given, even empty; only updateNegative falls back to the default string for
     * empty text. Has no visible effect unless the button is a TextView.
     */
    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        if (btNegative instanceof TextView)
            ((TextView) btNegative).setText(negativeText);
    }

    /**
     * Takes a string resource id.
     */
    public void setNegativeText(int negativeId) {
        this.negativeText = context.getString(negativeId);
        if (btNegative instanceof TextView)
            ((TextView) btNegative).setText(negativeId);
    }

    /**
     * Read only at click time by handleRate, so nothing is redrawn.
     */
    public void setStarChoose(int starChoose) {
        this.starChoose = starChoose;
    }

    public void setEnableLowRateFeedback(boolean enableLowRateFeedback) {
        this.enableLowRateFeedback = enableLowRateFeedback;
    }

    /**
     * Passing null hides the icon.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        updateIcon();
    }

    public void setIcon(int iconRes) {
        this.icon = ContextCompat.getDrawable(context, iconRes);
        updateIcon();
    }

    /**
     * Takes a dimension resource id, not a pixel value.
     */
    public void setIconWidth(int iconWidth) {
        /* convert to px */
        this.iconWidth = context.getResources().getDimension(iconWidth);
        updateIcon();
    }

    public void setIconHeight(int iconHeight) {
        /* convert to px */
        this.iconHeight = context.getResources().getDimension(iconHeight);
        updateIcon();
    }

    public void setTitleText(String text) {
        this.titleText = text;
        if (tvTitle != null) tvTitle.setText(text);
    }

    /**
     * Takes a string resource id.
     */
    public void setTitleText(int text) {
        this.titleText = context.getString(text);
        if (tvTitle != null) tvTitle.setText(text);
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setTitleColor(int color) {
        this.titleColor = ContextCompat.getColor(context, color);
        if (tvTitle != null) tvTitle.setTextColor(titleColor);
    }

    /**
     * Takes a dimension resource id; the text size is then set in pixels to match.
     */
    public void setTitleSize(int size) {
        this.titleSize = context.getResources().getDimension(size);
        if (tvTitle != null) tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    }

    public void setDescText(String text) {
        this.descText = text;
        if (tvDesc != null) tvDesc.setText(text);
    }

    public void setDescText(int text) {
        this.descText = context.getString(text);
        if (tvDesc != null) tvDesc.setText(text);
    }

    public void setDescColor(int color) {
        this.descColor = ContextCompat.getColor(context, color);
        if (tvDesc != null) tvDesc.setTextColor(descColor);
    }

    public void setDescSize(int size) {
        this.descSize = context.getResources().getDimension(size);
        if (tvDesc != null) tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
    }

    /**
     * Stored so the next updatePositive keeps it; only a TextView button shows it right away.
     */
    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        if (btPositive instanceof TextView) ((TextView) btPositive).setText(positiveText);
    }

    public void setPositiveBackground(Drawable positiveBackground) {
        this.positiveBackground = positiveBackground;
        if (btPositive != null)
            btPositive.setBackground(positiveBackground);
    }

    public void setPositiveBackground(int positiveBackground) {
        this.positiveBackground = ContextCompat.getDrawable(context, positiveBackground);
        if (btPositive != null) btPositive.setBackgroundResource(positiveBackground);
    }

    /**
     * Takes a string resource id.
     */
    public void setPositiveText(int positiveId) {
        this.positiveText = context.getString(positiveId);
        if (btPositive instanceof TextView) ((TextView) btPositive).setText(positiveId);
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setPositiveTextColor(int positiveTextColor) {
        this.positiveTextColor = ContextCompat.getColor(context, positiveTextColor);
        if (btPositive instanceof TextView) ((TextView) btPositive).setTextColor(this.positiveTextColor);
    }

    public void setPositiveTextSize(int positiveTextSize) {
        this.positiveTextSize = context.getResources().getDimension(positiveTextSize);
        if (btPositive instanceof TextView) ((TextView) btPositive).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.positiveTextSize);
    }

    public void setNegativeTextColor(int negativeTextColor) {
        this.negativeTextColor = ContextCompat.getColor(context, negativeTextColor);
        if (btNegative instanceof TextView) ((TextView) btNegative).setTextColor(this.negativeTextColor);
    }

    public void setNegativeTextSize(int negativeTextSize) {
        this.negativeTextSize = context.getResources().getDimension(negativeTextSize);
        if (btNegative instanceof TextView) ((TextView) btNegative).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.negativeTextSize);
    }

    /**
     * Unlike the text color setters, this takes a color value, not a resource id. The whole
     * negative button is reapplied, and the tint only shows when the button is a visible
     * ImageView.
     */
    public void setNegativeImageColor(int negativeImageColor) {
        this.negativeImageColor = negativeImageColor;
        updateNegative();
    }

    /**
     * Passing false shows the button, styles it and installs its click listener.
     */
    public void setHideNegativeButton(boolean hideNegativeButton) {
        this.hideNegativeButton = hideNegativeButton;
        updateNegative();
    }

    /**
     * Read at click time, so it can be set any time after construction.
     */
    public void setRateViewListener(RateViewListener listener) {
        this.listener = listener;
    }

    /**
     * Passed to RateUtil.sendFeedback whenever feedback mail is sent.
     */
    public void setEmailFeedback(String emailFeedback) {
        this.emailFeedback = emailFeedback;
    }

    /**
     * Reruns every update, so all texts switch between feedback and rate strings; in style 5
     * updateRatingBar puts function back to 0, and a missing positive button throws again outside
     * style 5.
     */
    public void setFunction(int function) {
        this.function = function;
        updateViews();
    }

    /**
     * This overload takes pixels; a bare literal such as 24 selects the int overload and is
     * treated as a resource id, so pass 24f for pixels.
     */
    public void setStarSizeStar(float starSize) {
        this.starSize = starSize;
        if (ratingBar != null && starSize != 0)
            ratingBar.setStarSize(starSize);
    }

    public void setStarSizeStar(int starSize) {
        this.starSize = context.getResources().getDimension(starSize);
        if (ratingBar != null && this.starSize != 0)
            ratingBar.setStarSize(this.starSize);
    }

    public void setStarSizeStarBig(float starSizeBig) {
        this.starSizeBig = starSizeBig;
        if (ratingBar != null && starSizeBig != 0)
            ratingBar.setStarSizeBig(starSizeBig);
    }

    /**
     * Takes a dimension resource id, resolved to pixels.
     */
    public void setStarSizeStarBig(int starSizeBig) {
        this.starSizeBig = context.getResources().getDimension(starSizeBig);
        if (ratingBar != null && this.starSizeBig != 0)
            ratingBar.setStarSizeBig(this.starSizeBig);
    }

    /**
     * A null drawable is stored but not passed to the bar.
     */
    public void setImgStarNormal(Drawable mImgStarNormal) {
        this.imgStarNormal = mImgStarNormal;
        if (ratingBar != null && mImgStarNormal != null)
            ratingBar.setImgStarNormal(mImgStarNormal);
    }

    /**
     * The bar gets the resource id through its own int overload, while the field keeps the
     * resolved drawable for updateStarImages.
     */
    @SuppressLint("ResourceType")
    public void setImgStarNormal(int mImgStarNormal) {
        this.imgStarNormal = ContextCompat.getDrawable(context, mImgStarNormal);
        if (ratingBar != null && imgStarNormal != null)
            ratingBar.setImgStarNormal(mImgStarNormal);
    }

    public void setImgStarSelected(Drawable mImgStarSelected) {
        this.imgStarSelected = mImgStarSelected;
        if (ratingBar != null && mImgStarSelected != null)
            ratingBar.setImgStarSelected(mImgStarSelected);
    }

    @SuppressLint("ResourceType")
    public void setImgStarSelected(int mImgStarSelected) {
        this.imgStarSelected = ContextCompat.getDrawable(context, mImgStarSelected);
        if (ratingBar != null && imgStarSelected != null)
            ratingBar.setImgStarSelected(mImgStarSelected);
    }

    /**
     * Turning the bar off hides it and makes handleRate count 5 stars. Turning it back on shows it
     * again unless the function is feedback only.
     */
    public void setTurnOffRatingBar(boolean turnOffRatingBar) {
        this.turnOffRatingBar = turnOffRatingBar;
        updateRatingBar();
    }

    private RateViewListener getListener() {
        return listener;
    }

    private void triggerFunction() {
        runFunction();
    }

    /**
     * Holds the layout and child ids for a custom layout; any id left at 0 falls back to the
     * default id name in initViews.
     */
    public static class CustomRate {
        private int layoutId;
        private int iconId;
        private int titleId;
        private int descId;
        private int ratingBarId;
        private int positiveId;
        private int negativeId;

        /**
         * Only the layout and positive button are given; the other ids stay 0 and are looked up by
         * their default names in that layout.
         */
        public CustomRate(int layoutId, int positiveId) {
            this.layoutId = layoutId;
            this.positiveId = positiveId;
        }

        /**
         * Argument order is layout, icon, title, desc, positive, negative, then rating, so the
         * rating bar id comes last, unlike the field order.
         */
        public CustomRate(int layout, int icon, int title, int desc,
                          int positive, int negative, int rating) {
            this.layoutId = layout;
            this.iconId = icon;
            this.titleId = title;
            this.descId = desc;
            this.positiveId = positive;
            this.negativeId = negative;
            this.ratingBarId = rating;
        }

        /**
         * These static getters take the instance as an argument; passing null throws
         * NullPointerException.
         */
        public static int getLayoutId(CustomRate cs) {
            return cs.layoutId;
        }

        public static int getIconId(CustomRate cs) {
            return cs.iconId;
        }

        public static int getTitleId(CustomRate cs) {
            return cs.titleId;
        }

        public static int getDescId(CustomRate cs) {
            return cs.descId;
        }

        public static int getRatingBarId(CustomRate cs) {
            return cs.ratingBarId;
        }

        public static int getPositiveId(CustomRate cs) {
            return cs.positiveId;
        }

        public static int getNegativeId(CustomRate cs) {
            return cs.negativeId;
        }

        /**
         * Setters must be called before the CustomRate is passed to the RateView constructor,
         * which copies the ids once.
         */
        public void setDescId(int descId) {
            this.descId = descId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public void setNegativeId(int negativeId) {
            this.negativeId = negativeId;
        }

        public void setRatingBarId(int ratingBarId) {
            this.ratingBarId = ratingBarId;
        }

        public void setTitleId(int titleId) {
            this.titleId = titleId;
        }
    }
}
