package o;

import android.app.Activity;
import android.app.Dialog;

import main.org.cocos2dx.javascript.R;

/**
 * The consent dialog. Its content is set here, so its views can be looked up before show().
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_privacy_layout);
        // Not cancelable: back cannot dismiss the consent dialog.
        setCancelable(false);
    }
}
