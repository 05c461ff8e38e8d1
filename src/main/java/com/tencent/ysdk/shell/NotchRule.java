package com.tencent.ysdk.shell;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Moves an icon position out of the notch (AbstractIconViewInterceptor). The touch strategy calls
 * adjust/getRect.
 */
public interface NotchRule {
    /** @return true when a notch was found and point was corrected in place */
    boolean interceptLocation(View target, Point point, boolean isDragging);

    /** Allowed area computed by the last correction. */
    Rect getBounds();

    /**
     * Alias used by the touch strategy; same result as interceptLocation.
     */
    default boolean adjust(View target, Point point, boolean isDragging) {
        return interceptLocation(target, point, isDragging);
    }

    /**
     * Alias used by the touch strategy; same rect as getBounds.
     */
    default Rect getRect() {
        return getBounds();
    }
}
