package com.tencent.ysdk.shell;

import android.graphics.Rect;

/**
 * Result of a notch lookup: whether there is a notch and its rectangle in screen pixels.
 */
public class NotchInfo {
    /**
     * Never null: an empty Rect when there is no notch.
     */
    private final Rect notchRect;
    private boolean effective;

    /** No notch. */
    public NotchInfo() {
        this.notchRect = new Rect();
        this.effective = false;
    }

    public NotchInfo(Rect rect) {
        // The caller's rect is copied, so later changes to it do not alter this result.
        this.notchRect = rect == null ? new Rect() : new Rect(rect);
        this.effective = rect != null;
    }

    public boolean hasNotch() {
        return effective;
    }

    /**
     * Returns the internal rect itself, so changes by the caller show up here.
     */
    public Rect getNotchRect() {
        return notchRect;
    }

    /**
     * Same flag as hasNotch; setEffective changes what both return.
     */
    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }
}
