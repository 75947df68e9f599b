/*
 * A RecyclerView whose height is capped at 370 dp: onMeasure replaces the parent's height spec
 * with an AT_MOST spec of that size, so short lists wrap their content and longer ones scroll
 * within the cap.
 */
package com.norretor.runtimepermission.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        heightSpec = MeasureSpec.makeMeasureSpec(dpToPx(getContext(), 370), MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts dp to pixels with the display density and rounds; for example, 370 dp at
        // density 2.0 gives 740 px.
        return  Math.round(dp * displayMetrics.density);
    }
}
