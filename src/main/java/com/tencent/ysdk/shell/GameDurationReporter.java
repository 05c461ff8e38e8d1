/*
 * Measures game time from construction to finish() in whole seconds. It reports that time as a
 * YSDK_Game_GameTime event tagged with the stored login's platform and open id.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class GameDurationReporter extends ProgressCounter {
    private long durationSeconds = 0;
    private long startTime = System.currentTimeMillis() / 1000;
    private int reportLevel = 1;

    public GameDurationReporter() {
        super("YSDKDuration");
    }

    @Override
    protected int getMin() {
        return 1;
    }

    @Override
    public int getMax() {
        return reportLevel;
    }

    @Override
    public void finish() {
        long endTime = System.currentTimeMillis() / 1000;
        durationSeconds = endTime - startTime;
        // Under ten minutes keeps level 1. For example, start 1000 and end 1700 give 700 seconds,
        // so level 5, which getMax then returns.
        if (durationSeconds < 600) {
            reportLevel = 1;
        } else {
            reportLevel = 5;
        }
        Logger2.debug("YSDKDuration", "Game time Duration :" + durationSeconds);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("gameType", String.valueOf(5));
        param.put("gameTime", String.valueOf(durationSeconds));
        // localTime is the start time in seconds, not the report time.
        param.put("localTime", String.valueOf(startTime));
        UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
        EventReporter.reportEvent("YSDK_Game_GameTime", 0, "", ret.platform, ret.open_id, param, System.currentTimeMillis(), false);
    }
}
