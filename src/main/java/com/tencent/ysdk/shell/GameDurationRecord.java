/*
 * Measures play time in whole seconds since construction or since the last finish().
 * getElapsedSeconds caps the count at 300. finish() sends a type 12 report with the current login,
 * the duration and a new-user flag, and restarts the clock. getMax and getMin give the counter
 * bounds 5 and 0.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 游戏时长记录器
 */
public class GameDurationRecord extends ProgressCounter {

    /**
     * Epoch seconds; reset by finish() before the report is built.
     */
    private long startTime;
    private boolean withNewUser;
    private AntiAddictModule.TimeLimitCallback listener;

    public GameDurationRecord(AntiAddictModule.TimeLimitCallback listener, boolean withNewUser) {
        super("YSDKGameDuration");
        startTime = System.currentTimeMillis() / 1000;
        this.listener = listener;
        this.withNewUser = withNewUser;
    }

    @Override
    public int getMax() {
        return 5;
    }

    @Override
    protected int getMin() {
        return 0;
    }

    @Override
    public void finish() {
        int elapsed = getElapsedSeconds();
        startTime = System.currentTimeMillis() / 1000;
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        ReportEvent event = new ReportEvent();
        event.type = 12;
        event.platform = ePlatform.getEnum(loginRet.platform);
        event.openId = loginRet.open_id;
        event.duration = elapsed;
        event.newUser = this.withNewUser ? 1 : 0;
        ReportRequest request = new ReportRequest(event, listener);
        RequestDispatcher.getInstance().send(request);
    }

    public int getElapsedSeconds() {
        int elapsed = (int) (System.currentTimeMillis() / 1000 - startTime);
        // For example, a start 400 seconds ago reports 300.
        if (elapsed >= 300)
            elapsed = 300;
        return elapsed;
    }

}
