/*
 * Tries to start a service in another package. run first calls startService with the wake intent,
 * then tryWakeUp binds to the same component. If binding fails, tryWakeUp starts that package's
 * instrumentation. A failed instrumentation start resubmits this task to the TaskExecutor pool up
 * to maxRetry times. The final outcome is reported as a "YSDK_Wake_Up" event with wake_up_type 0
 * for the bind path or 1 for the instrumentation path.
 */
package com.tencent.ysdk.shell;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class WakeUpTask implements Runnable {

    private Context context;
    private int maxRetry;
    /**
     * Counts resubmissions over the life of this instance and is never reset, so maxRetry bounds
     * the total retries.
     */
    private int retryCount;
    private TaskExecutor scheduler;

    Intent createWakeIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("from", context.getPackageName());
        intent.putExtra("via", "ysdk");
        intent.setComponent(new ComponentName("com.tencent.android.qqdownloader", "com.tencent.assistant.sdk.SDKSupportService"));
        return intent;
    }

    void reportWakeUp(int wakeResult, Map extArgs) {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRecord();
        // The login record is dereferenced without a check, so getLoginRecord must not return null
        // here.
        EventReporter.reportEvent("YSDK_Wake_Up", wakeResult, "ysdk wake up yyb", loginRet.platform, loginRet.open_id, extArgs, System.currentTimeMillis(), true);
    }

    public WakeUpTask(int maxRetry) {
        this.maxRetry = maxRetry;
        // Captured once at construction; if it is null, run returns without doing anything.
        this.context = SdkContext.getInstance().getCurrentApplication();
        this.scheduler = TaskExecutor.getInstance();
    }

    boolean tryWakeUp(Context context) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        boolean bind = context.bindService(createWakeIntent(context), connection, Context.BIND_AUTO_CREATE);
        if (bind) {
            // Unbinds at once and ignores the connection callbacks. A successful bindService alone
            // counts as a wake-up with result 0.
            context.unbindService(connection);
            Map extArgs = new HashMap();
            extArgs.put("wake_up_type", Integer.toString(0));
            reportWakeUp(0, extArgs);
            return true;
        }

        Bundle bundle = new Bundle();
        bundle.putString("from", context.getPackageName());
        bundle.putString("via", "ysdk");
        boolean result = context.startInstrumentation(new ComponentName("com.tencent.android.qqdownloader", "com.live.watermelon.Instrumentation"), null, bundle);
        // For example, with maxRetry 2 and instrumentation always failing, the first two failures
        // resubmit and return false without reporting. The third failure reports -1.
        if (!result && retryCount < maxRetry) {
            ++retryCount;
            // The retry runs run again in full, so startService and the bind attempt repeat before
            // the next instrumentation try.
            scheduler.executeOnPool(this);
            return false;
        }
        int error = result ? 0 : -1;
        Map extArgs = new HashMap();
        extArgs.put("wake_up_type", Integer.toString(1));
        reportWakeUp(error, extArgs);
        return result;
    }

    @Override
    public void run() {
        try {
            // Any exception from startService, binding or instrumentation is passed to
            // EventReporter.reportError instead of escaping the pool thread.
            if (null == context) {
                return;
            }
            Intent intent = createWakeIntent(context);
            context.startService(intent);
            tryWakeUp(context);
        } catch (Exception ex) {
            EventReporter.reportError(null, ex);
        }
    }
}
