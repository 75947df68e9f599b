/*
 * Animatable Property that moves a View to a PointF position by re-laying it out at rounded
 * coordinates while keeping its current width and height.
 */
package unnamed;

import android.graphics.PointF;
import android.util.Property;
import android.view.View;

public final class ViewPositionProperty extends Property<View, PointF> {
    public ViewPositionProperty(Class type, String name) {
        super(type, name);
    }

    @Override
    public void set(View object, PointF value) {
        // For example, (10.4, 20.6) lays the view out with left 10 and top 21, and right and
        // bottom offset by its width and height.
        int x = Math.round(value.x);
        int y = Math.round(value.y);
        ViewLayoutHelper.layout(object, x, y, object.getWidth() + x, object.getHeight() + y);
    }

    @Override
    public PointF get(View object) {
        return null;
    }
}
