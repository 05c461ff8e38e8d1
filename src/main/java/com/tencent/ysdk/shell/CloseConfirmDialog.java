/*
 * A non-cancelable confirm dialog carries a "don't ask again" checkbox. Pressing hide adds one to
 * the per-open_id close count, sets the no-more-tips flag to 1 when the box is checked, and then
 * notifies the listener. canShow() turns false once that flag is 1.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Asks before the float icon is hidden. "Don't ask again" is kept per open_id (IconStateStore);
 * after that the icon is hidden without asking.
 */
public class CloseConfirmDialog extends AlertDialog {

    public static boolean canShow() {
        // Only the value 1 suppresses the dialog; any other stored value, including the default,
        // lets it show.
        return IconStateStore.getNoMoreTipsFlag(getOpenId()) != 1;
    }

    private static String getOpenId() {
        // The open_id is read at click time, not at construction, so counts and flags go to the
        // user who is logged in when the button is pressed.
        return LoginManager.getInstance().getLoginRet().open_id;
    }

    public CloseConfirmDialog(Activity activity, final CloseConfirmListener listener) {
        super(activity);
        // DialogUtils.showDialogSafely shows only dialogs that name their activity.
        setOwnerActivity(activity);
        final CheckBox noMoreTips = new CheckBox(activity);
        noMoreTips.setText("不再提示");
        setTitle("隐藏悬浮球");
        setMessage("隐藏后可在重新登录游戏后恢复显示");
        // The checkbox is the custom view, inset 20dp on the left; the inset is converted to
        // pixels for this activity's density.
        setView(noMoreTips, DensityUtil.dpToPx(activity, 20.0F), 0, 0, 0);
        // The back key cannot close the dialog, so it only goes away through one of the two
        // buttons, and the listener hears which one.
        setCancelable(false);
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancelClose();
                }
            }
        });
        setButton(BUTTON_POSITIVE, "隐藏", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String openId = getOpenId();
                // The count goes up on every confirmed hide, whether or not the checkbox is
                // ticked; for example, a stored 2 becomes 3.
                IconStateStore.setCloseCount(openId, IconStateStore.getCloseCount(openId) + 1);
                if (noMoreTips.isChecked()) {
                    IconStateStore.setNoMoreTipsFlag(openId, 1);
                }
                if (listener != null) {
                    listener.onConfirmClose();
                }
            }
        });
    }
}
