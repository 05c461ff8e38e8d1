/*
 * Task whose name is decoded and parsed into debug info at construction. execute shows a
 * CgDebugDialog only when the info has a non-empty guid that CloudManager accepts and an activity
 * is available.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.SdkContext;

public class PopupTask extends NamedBase {
    private CgDebugInfo request;
    public PopupTask(String name) {
        super(name);
        this.request = CgDebugInfo.parse(CommandDecoder.decode(name));
    }

    @Override
    public void execute() {

        if(request == null || TextUtils.isEmpty(request.getGuid())){
            return;
        }
        boolean success = CloudManager.getInstance().acceptGuid(request.getGuid());
        if(!success){
           return;
        }
        final Activity activity = SdkContext.getInstance().getActivity();
        if (activity != null) {
            // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
            // dialog is built on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showDialogSafely(new CgDebugDialog(activity,request));
                }
            });
        }
    }
}
