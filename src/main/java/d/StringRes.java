package d;

import main.org.cocos2dx.javascript.R;

/** The app's string resource ids, equal to the generated R values. */
public final class StringRes {
    public static final int bulletin_content = R.string.bulletin_content;
    public static final int bulletin_content2 = R.string.bulletin_content2;
    public static final int bulletin_content_term_of_service = R.string.bulletin_content_term_of_service;
    public static final int bulletin_content_privacy_policy = R.string.bulletin_content_privacy_policy;
}
