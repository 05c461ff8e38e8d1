package d;

import main.org.cocos2dx.javascript.R;

/** The app's anim resource ids, equal to the generated R values. */
public final class AnimRes {
    public static final int fade_right = R.anim.fade_right;
    public static final int fade_left = R.anim.fade_left;
}
