package d;

import main.org.cocos2dx.javascript.R;

/** The app's color resource ids, equal to the generated R values. */
public final class ColorRes {
    public static final int colorTheme = R.color.colorTheme;
}
