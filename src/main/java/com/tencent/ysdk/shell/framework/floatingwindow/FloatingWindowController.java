/*
 * Runs floating-window tasks on the current activity's UI thread, or holds them until an activity
 * resumes. addCommand reports the add event, then executes at once when the app is in the
 * foreground with a live current activity, or else queues the task. onActivityResumed drops the
 * queue when the last login did not succeed; otherwise it drains it oldest first onto the resumed
 * activity. Each run is reported as a show event, with display type 0 for immediate and 1 for
 * deferred.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.EventReporter;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.Logger2;
import com.tencent.ysdk.shell.PackageUtil;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * 悬浮窗控制类，基于activity的生命周期执行悬浮窗命令
 */
public class FloatingWindowController {
    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly built
     * controller.
     */
    private static volatile FloatingWindowController instance;

    public static FloatingWindowController getInstance() {
        if (instance == null) {
            synchronized (FloatingWindowController.class) {
                if (instance == null) {
                    instance = new FloatingWindowController();
                }
            }
        }
        return instance;
    }

    /**
     * Tasks waiting for a resumed activity, run oldest first.
     */
    private Queue<FloatingWindowTask> pendingCommands;

    /**
     * Sends the shared app and SDK fields plus the window type under the add event, tagged with
     * the platform and open id of the current login result.
     */
    private void reportAddFloatingWindow(int type) {
        Map params = new HashMap<>();
        //产品名称
        params.put("app_name", PackageUtil.getAppLabel(SdkContext.getInstance().getApplicationContext()));
        //渠道参数
        params.put("media_type", SdkContext.getInstance().getMediaType());
        //产品版本
        params.put("media_version", PackageUtil.getVersionName(SdkContext.getInstance().getApplicationContext()));
        params.put("media_channel", SdkContext.getInstance().getMediaChannel());
        //YSDK版本
        params.put("log_version", SdkContext.getInstance().getLogVersion());
        params.put("floating_window_type", String.valueOf(type));
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        EventReporter.reportEvent("YSDK_Add_Floating_Window", 0,
                "add floating window", loginRet.platform, loginRet.open_id, params, System.currentTimeMillis(), true);
    }

    /**
     * Same fields as the add report plus floating_window_display_type: 0 when addCommand runs the
     * task at once, 1 when onActivityResumed runs it from the queue.
     */
    private void reportShowFloatingWindow(int type, int displayType) {
        Map params = new HashMap<>();
        //产品名称
        params.put("app_name", PackageUtil.getAppLabel(SdkContext.getInstance().getApplicationContext()));
        //渠道参数
        params.put("media_type", SdkContext.getInstance().getMediaType());
        //产品版本
        params.put("media_version", PackageUtil.getVersionName(SdkContext.getInstance().getApplicationContext()));
        params.put("media_channel", SdkContext.getInstance().getMediaChannel());
        //YSDK版本
        params.put("log_version", SdkContext.getInstance().getLogVersion());
        params.put("floating_window_type", String.valueOf(type));
        params.put("floating_window_display_type", String.valueOf(displayType));
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        EventReporter.reportEvent("YSDK_Show_Floating_Window", 0,
                "show floating window", loginRet.platform, loginRet.open_id, params, System.currentTimeMillis(), true);
    }

    /**
     * 使用队列来管理多个悬浮窗任务
     */
    public void onActivityResumed(Activity activity) {
        // The queue is kept here, so tasks wait for the next resume of a live activity.
        if (activity == null || activity.isFinishing()) {
            Logger2.log("FloatingWindowManager", "onResume act is null or finishing");
            return;
        }
        // Any non-zero ret discards the queued tasks, so windows added before a failed or absent
        // login never appear.
        if (LoginManager.getInstance().getLoginRet().ret != 0) {
            //未登录成功时清空待执行的命令
            pendingCommands.clear();
        }
        // Drains the whole queue onto this one activity, reporting a deferred show for each task.
        while (!pendingCommands.isEmpty()) {
            FloatingWindowTask commandTask = pendingCommands.poll();
            if (commandTask == null) {
                continue;
            }
            executeCommand(activity, commandTask);
            reportShowFloatingWindow(commandTask.getType(), 1);
        }
    }

    /**
     * 执行悬浮窗命令
     *
     * @param command 悬浮窗命令
     */
    private void executeCommand(Activity activity, final FloatingWindowTask command) {
        Logger2.log("FloatingWindowManager", "executeCommand " + activity.toString());
        // Posting to the decor view runs the task on the activity's UI thread, after the work
        // already queued for that view.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                command.execute();
            }
        });
    }

    /**
     * @param command 添加悬浮窗命令
     */
    public void addCommand(FloatingWindowTask command) {
        // Example: with the app in the background, the task is queued and the add is reported now,
        // and the show is reported with 1 on the next resume after a successful login.
        boolean isForeground = SdkContext.getInstance().isForeground();
        Activity currentActivity = SdkContext.getInstance().getCurrentActivity();
        reportAddFloatingWindow(command.getType());
        if (isForeground && currentActivity != null && !currentActivity.isFinishing()) {
            reportShowFloatingWindow(command.getType(), 0);
            executeCommand(currentActivity, command);
        } else {
            pendingCommands.add(command);
        }
    }

    private FloatingWindowController() {
        pendingCommands = new ArrayDeque<>();
    }
}
