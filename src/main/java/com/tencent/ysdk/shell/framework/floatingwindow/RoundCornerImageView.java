package com.tencent.ysdk.shell.framework.floatingwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to rounded corners (a circle when the radius is half the side); used for the
 * player's avatar in the float menu.
 */
public class RoundCornerImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /** Corner radius in px; below 0 means a circle. */
    private float radius = -1;

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are read at draw time, so a later size change still clips to the current view.
        bounds.set(0, 0, getWidth(), getHeight());
        // A negative radius means a circle: half the shorter side, e.g. 40 px for an 80x120 view.
        float r = radius < 0 ? Math.min(getWidth(), getHeight()) / 2f : radius;
        clipPath.reset();
        clipPath.addRoundRect(bounds, r, r, Path.Direction.CW);
        // Save and restore keep the clip to the image drawn by super, not to later drawing on the
        // canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
