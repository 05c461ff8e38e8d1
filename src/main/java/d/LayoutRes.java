package d;

import main.org.cocos2dx.javascript.R;

/** The app's layout resource ids, equal to the generated R values. */
public final class LayoutRes {
    public static final int concat_layout = R.layout.concat_layout;
    public static final int dialog_privacy_layout = R.layout.dialog_privacy_layout;
    public static final int dialog_policy_detail_tips_layout = R.layout.dialog_policy_detail_tips_layout;
    public static final int activity_agreement = R.layout.activity_agreement;
    public static final int activity_policy = R.layout.activity_policy;
}
