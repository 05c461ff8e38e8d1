package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a cloud-game debug request (guid, device, open id, extra data) the player was sent.
 */
public class CgDebugDialog extends AlertDialog {
    public CgDebugDialog(Activity activity, CgDebugInfo info) {
        // info must not be null; all four of its fields are read directly.
        super(activity);
        setTitle("云游戏调试");
        setMessage("guid: " + info.getGuid()
                + "\ndeviceId: " + info.getDeviceId()
                + "\nopenid: " + info.getOpenId()
                + "\nextra: " + info.getExtraData());
        // The only button just dismisses the dialog; nothing else is done on confirm.
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
