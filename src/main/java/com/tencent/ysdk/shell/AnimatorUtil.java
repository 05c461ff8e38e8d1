package com.tencent.ysdk.shell;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorUtil {
    /** Alpha animation of the whole view from one value to another. */
    public static Animator createAlpha(View view, float from, float to) {
        // The animator is returned unstarted; the caller starts it.
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
    }
}
