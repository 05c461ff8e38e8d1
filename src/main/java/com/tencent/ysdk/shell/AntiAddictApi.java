package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

/**
 * What the "antiAddiction" module offers to AntiAddictionManager.
 */
public interface AntiAddictApi {
    /**
     * In AntiAddictModule, disabling stops play time counting without a final report and drops any
     * pending real-name login.
     */
    void setAntiAddictEnabled(boolean enable);

    /**
     * Adding the same listener twice has no effect.
     */
    void addListener(AntiAddictListener listener);

    void removeListener(AntiAddictListener listener);

    /** code 1: an instruction given at login, 2: one given while playing. */
    void handleResult(int code, AntiAddictRet addictRet);

    void addRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener);

    /**
     * With no logged-in user the callback gets Login_TokenInvalid at once and no request is sent.
     */
    void queryCertification(QueryCertificationCallback callback);

    /** Reports that the game carried out the instruction, executeTime in seconds. */
    void reportExecute(AntiAddictRet addictRet, long executeTime);

    /** Logs anti-addiction text when logging is enabled (setLogEnable). */
    void log(String text);

    /** True while the user plays as a visitor. */
    boolean isVisitorState();

    /** Enables or disables the anti-addiction log. */
    void setLogEnable(boolean enable);

    /** The real-name page chose visitor login. */
    void onVisitorLoginChosen();

    /** Returns true when the outcome of the login is given later through the callback. */
    boolean checkLoginRules(JSONObject judgeData, JSONObject visitorData, AntiAddictCallback callback,
        boolean silent);

    /**
     * Called when the real-name page closes. A login still waiting for the page is told
     * onRealNameNotRegistered.
     */
    void onRegisterWindowClose();

    /** The real-name page registered the user. */
    void onRealNameRegistered();

    /** Seconds played today as last told by the server, -1 before any report. */
    int getRemainTime();

    /**
     * Sets the played time to 0 and restarts counting if it is running.
     */
    void resetPlayTime();

    /**
     * The dismissal is posted to the main thread, so it may be called from any thread.
     */
    void dismissDialog();

    /** Game end: stops counting play time; true if it was counting. */
    boolean setGameEnd();

    /** Game start: starts counting play time; true if it started. */
    boolean setGameStart();

    void onAppForeground();

    void onAppBackground();
}
