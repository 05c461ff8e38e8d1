/*
 * Reports the screen cutout (notch) of an Activity window as a NotchInfo. getNotch answers devices
 * below Android P with an empty NotchInfo. On P and later it calls getCutoutInfo, which reads the
 * decor view's root window insets and takes the first cutout rectangle. Any exception or missing
 * data ends in a fresh empty NotchInfo.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import java.util.List;

/**
 * 全面屏支持刘海屏的获取
 */
public class AndroidPNotchProvider implements Handler2 {

    /**
     * Cached answer. Only the pre-P branch of getNotch stores into it, and later calls on the same
     * instance then return it directly.
     */
    private NotchInfo notchInfo;


    @RequiresApi(api = Build.VERSION_CODES.P)
    private NotchInfo getCutoutInfo(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        View rootView = ((Activity) context).getWindow().getDecorView();
        // A width of 0 means the decor view has not been laid out yet, so no insets can be read.
        // Null here makes getNotch return an empty NotchInfo.
        if (rootView.getWidth() == 0) {
            return null;
        }

        WindowInsets windowInsets = rootView.getRootWindowInsets();
        if (windowInsets == null) {
            return new NotchInfo();
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return new NotchInfo();
        }
        List<Rect> rects = displayCutout.getBoundingRects();
        if (rects.isEmpty()) {
            return new NotchInfo();
        }
        // Only the first bounding rectangle is used, so any further cutout is ignored.
        return new NotchInfo(rects.get(0));
    }


    @Override
    public NotchInfo getNotch(Context context) {
        if (notchInfo != null) {
            return notchInfo;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            notchInfo = new NotchInfo();
            return notchInfo;
        }

        try {
            NotchInfo info = getCutoutInfo(context);
            if (info == null) {
                return new NotchInfo();
            }
            // Any NotchInfo that getCutoutInfo built is returned marked effective.
            if (!info.isEffective()) {
                // set为true, 但是display cutout widht为0
                info.setEffective(true);
            }
            return info;
        } catch (Exception e) {
            Logger.error("AndroidPNotch", e);
        }
        return new NotchInfo();
    }
}
