package d;

import main.org.cocos2dx.javascript.R;

/** The app's id resource ids, equal to the generated R values. */
public final class IdRes {
    public static final int tv_reminder = R.id.tv_reminder;
    public static final int tv_exit = R.id.tv_exit;
    public static final int tv_enter = R.id.tv_enter;
    public static final int tv_edition = R.id.tv_edition;
    public static final int layout = R.id.layout;
}
