package o;

import android.app.Activity;
import android.app.Dialog;

import d.LayoutRes;

/**
 * The consent dialog. Its content is set here, so its views can be looked up before show().
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity) {
        super(activity);
        setContentView(LayoutRes.dialog_privacy_layout);
        setCancelable(false);
    }
}
