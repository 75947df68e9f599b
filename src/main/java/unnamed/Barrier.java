/*
 * Configures a barrier view: init reads the barrier direction and the gone-widget setting from XML
 * attributes into a BarrierHelper, and setType maps the raw direction to left or right for the
 * current layout direction before passing it to that helper.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.R;

public class Barrier extends ConstraintHelper {

    /**
     * Raw direction as set, including the start and end codes 5 and 6; getType returns this value,
     * not resolvedType.
     */
    public int barrierType;
    public BarrierHelper helper;
    public int resolvedType;

    public Barrier(Context context) {
        super(context);
        // The view is hidden from construction onward.
        super.setVisibility(GONE);
    }


    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);
        // The helper must exist before the attribute loop, because setType and
        // setAllowsGoneWidgets both write into it.
        helper = new BarrierHelper();

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            final int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.ConstraintLayout_Layout_barrierDirection) {
                    setType(a.getInt(attr, 0));
                } else if (attr == R.styleable.ConstraintLayout_Layout_barrierAllowsGoneWidgets) {
                    helper.setAllowsGoneWidgets(a.getBoolean(attr, true));
                }
            }
        }
        // Publishes the configured helper through the inherited field once every attribute has
        // been applied.
        mHelper = helper;
        validateParams();
    }

    public int getType() {
        return barrierType;
    }

    public void setAllowsGoneWidget(boolean allowsGoneWidget) {
        helper.setAllowsGoneWidgets(allowsGoneWidget);
    }

    public void setType(int type) {
        barrierType = type;
        resolvedType = barrierType;
        // resolve start (5) / end (6) to left (0) / right (1) by layout direction
        if (Build.VERSION.SDK_INT < 17) {
            if (barrierType == 5) {
                resolvedType = 0;
            } else if (barrierType == 6) {
                resolvedType = 1;
            }
        } else {
            boolean isRtl = (1 == getResources().getConfiguration().getLayoutDirection());
            if (isRtl) {
                if (barrierType == 5) {
                    resolvedType = 1;
                } else if (barrierType == 6) {
                    resolvedType = 0;
                }
            } else {
                if (barrierType == 5) {
                    resolvedType = 0;
                } else if (barrierType == 6) {
                    resolvedType = 1;
                }
            }
        }
        helper.setBarrierType(resolvedType);
    }
}
