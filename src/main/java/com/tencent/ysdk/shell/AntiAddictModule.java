/*
 * Keeps the anti-addiction state for the process in volatile fields, because they are read and
 * written by calling threads and by runnables posted to the main handler. The dialog field is only
 * touched inside those main-thread posts. Listeners live in copy-on-write lists, so callbacks may
 * add or remove listeners during iteration. checkLoginRules stores at most one pending real-name
 * login, and retryPendingLogin or onRegisterWindowClose each read it once and clear it.
 * setGameStart and onAppForeground schedule a GameDurationRecord, setGameEnd and onAppBackground
 * stop it, and its replies reach timeLimitCallback.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.framework.floatingwindow.AntiAddictDialog;
import com.tencent.ysdk.shell.framework.floatingwindow.RealNameWarningDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The "antiAddiction" module.
 * <p>
 * Login gate (checkLoginRules): when the judge reply is not ret 0 but the visitor reply is, the user
 * plays as a visitor; else the first judge instruction decides: an open-url one is the real-name
 * page (a silent login gets a warning instead), any other is handed to the game with the login.
 * The real-name page answers through the JS bridge: visitor login and registration retry the
 * login with visitor_switch 1 and 0.
 * <p>
 * Play time: between game start and game end, while the app is in the foreground, a
 * GameDurationRecord reports the time played to /hope/judgeTiming; the reply's instructions are
 * handled as time instructions.
 */
public class AntiAddictModule extends BaseModule implements AntiAddictApi {
    private static final String TAG = "YSDK_ANTI_ADDICTION";
    /**
     * Code 1 marks instructions given at login, code 2 those given while playing; handleResult
     * treats any code other than 2 as a login instruction.
     */
    private static final int CODE_LOGIN = 1;
    private static final int CODE_TIME = 2;
    /** Browser page type of the real-name (register) page. */
    private static final int PAGE_REAL_NAME = 4;

    /** Told the judgeTiming replies. */
    public interface TimeLimitCallback extends ObjectCallback<TimeLimitResult> {
    }

    private final List<AntiAddictListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AntiRegisterWindowCloseListener> closeListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts true, and checkLoginRules sets it true again on every login check.
     */
    private volatile boolean enabled = true;
    private volatile boolean logEnabled;
    private volatile boolean visitor;
    private volatile boolean gameStarted;
    /**
     * Stays -1 until the first successful judgeTiming reply; resetPlayTime sets it to 0.
     */
    private volatile int playedSeconds = -1;
    private volatile PendingRealNameData pending;
    /**
     * Only replaced or cleared inside the synchronized startRecord and stopRecord.
     */
    private GameDurationRecord record;
    private Dialog dialog;

    private final TimeLimitCallback timeLimitCallback = new TimeLimitCallback() {
        @Override
        public void onResult(TimeLimitResult timeLimit) {
            // On a nonzero ret the reply is only logged and playedSeconds keeps its last value.
            if (timeLimit.ret != 0) {
                log("judgeTiming failed ret=" + timeLimit.ret);
                return;
            }
            playedSeconds = timeLimit.getDuration();
            List instructions = timeLimit.getInstructions();
            if (instructions != null && !instructions.isEmpty()) {
                // Only the first instruction of the reply is handled, as a time instruction.
                handleResult(CODE_TIME, new AntiAddictRet(
                        (SingleInstructionModel) instructions.get(0),
                        timeLimit.getTraceId()));
            }
        }
    };

    public AntiAddictModule() {
        moduleName = "antiAddiction";
    }

    @Override
    public void setAntiAddictEnabled(boolean enable) {
        enabled = enable;
        // Disabling stops the record without sending the unsent time and clears the pending
        // real-name login, so a later answer from the page finds nothing. Enabling again restores
        // no other state.
        if (!enable) {
            stopRecord(false);
            gameStarted = false;
            visitor = false;
            pending = null;
            dismissDialog();
        }
    }

    @Override
    public void addListener(AntiAddictListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told once per result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(AntiAddictListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void handleResult(int code, AntiAddictRet addictRet) {
        if (addictRet == null) {
            return;
        }
        log("instruction code=" + code + " " + addictRet);
        // Listeners are told first; when the dialog switch is on they are the only ones told, and
        // the module shows nothing itself.
        for (AntiAddictListener listener : listeners) {
            if (code == CODE_TIME) {
                listener.onTimeLimitNotify(addictRet);
            } else {
                listener.onLoginLimitNotify(addictRet);
            }
        }
        if (SwitchConfig.getBoolean("YSDK_ANTIADDICTION_DIALOG_SWITCH", false)) {
            return;
        }
        showInstruction(addictRet, code == CODE_TIME);
    }

    @Override
    public void addRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        if (listener != null && !closeListeners.contains(listener)) {
            closeListeners.add(listener);
        }
    }

    @Override
    public void queryCertification(final QueryCertificationCallback callback) {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        // When nobody is logged in, the callback is answered at once on this thread with
        // Login_TokenInvalid and no request is sent; the callback must not be null.
        if (loginRet.ret != 0 || TextUtils.isEmpty(loginRet.open_id)) {
            callback.onQueryCertification(new CertificationRect(eFlag.Login_TokenInvalid, "user not login"));
            return;
        }
        RequestDispatcher.getInstance().send(new CertificationRequest(
                ePlatform.getEnum(loginRet.platform), loginRet.open_id, callback));
    }

    @Override
    public void reportExecute(AntiAddictRet addictRet, long executeTime) {
        if (addictRet == null) {
            return;
        }
        // Platform and open id come from the login at the time of the report, not from when the
        // instruction arrived.
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        InstructionReport report = new InstructionReport();
        report.ruleName = addictRet.ruleFamily;
        report.instrTraceId = addictRet.traceId;
        report.execTime = executeTime;
        report.platform = ePlatform.getEnum(loginRet.platform);
        report.openId = loginRet.open_id;
        RequestDispatcher.getInstance().send(new ReportExecuteRequest(report));
    }

    @Override
    public void log(String text) {
        if (logEnabled) {
            Logger2.info(TAG, text);
        }
    }

    @Override
    public boolean isVisitorState() {
        return visitor;
    }

    @Override
    public void setLogEnable(boolean enable) {
        logEnabled = enable;
    }

    @Override
    public void onVisitorLoginChosen() {
        retryPendingLogin(1);
    }

    @Override
    public boolean checkLoginRules(JSONObject judgeData, JSONObject visitorData, AntiAddictCallback callback,
                                   boolean silent) {
        log("checkLoginRules judge=" + judgeData + " visitor=" + visitorData + " silent=" + silent);
        // Resetting before judging makes an answer from an older real-name page stop applying to
        // this login.
        enabled = true;
        pending = null;
        LoginJudgeModel judge = new LoginJudgeModel(judgeData);
        LoginJudgeModel visitorModel = new LoginJudgeModel(visitorData);
        // Example: judge ret 1 with visitor ret 0 gives a visitor, and onVisitorLogin passes
        // through the callback defaults to onSuccess and then onCheckPassed; a judge ret of 0
        // never gives a visitor.
        visitor = judge.retCode != 0 && visitorModel.retCode == 0;
        if (visitor) {
            callback.onVisitorLogin();
            return true;
        }
        if (judge.instructions == null || judge.instructions.isEmpty()) {
            // False with no instruction means the caller decides the login outcome itself, with no
            // callback made.
            return false;
        }
        AntiAddictRet addictRet = new AntiAddictRet(judge.instructions.get(0), judge.traceId);
        // An open-url instruction with an empty url falls through and is handed to the game like
        // any other instruction.
        if (addictRet.type == AntiAddictRet.TYPE_OPEN_URL && !TextUtils.isEmpty(addictRet.url)) {
            if (silent) {
                callback.onRealNameNotRegistered();
                showRealNameWarning();
                return true;
            }
            // Saved before the page opens, so the page's answer can find this login.
            pending = new PendingRealNameData(addictRet, new RuleConfig(judge, visitorModel, silent), callback);
            callback.onRealNameRequired();
            openUrl(addictRet.url);
            return true;
        }
        // The callback hears first, then the listeners and the SDK's own display through
        // handleResult with code 1.
        callback.onLoginAllowed(addictRet);
        handleResult(CODE_LOGIN, addictRet);
        return true;
    }

    @Override
    public void onRegisterWindowClose() {
        // Read and cleared at once, so a close after a retry leaves the callback alone; the close
        // listeners are told in either case.
        PendingRealNameData data = pending;
        pending = null;
        if (data != null) {
            data.getAntiAddictCallback().onRealNameNotRegistered();
        }
        for (AntiRegisterWindowCloseListener listener : closeListeners) {
            listener.onWindowClose();
        }
    }

    @Override
    public void onRealNameRegistered() {
        retryPendingLogin(0);
    }

    @Override
    public int getRemainTime() {
        return playedSeconds;
    }

    @Override
    public void resetPlayTime() {
        playedSeconds = 0;
        // Restarts counting: startRecord replaces the current record without calling its finish.
        if (record != null) {
            startRecord();
        }
    }

    @Override
    public void dismissDialog() {
        // Posted to the main thread so it can be called from any thread; the field is cleared even
        // when no dialog is showing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        });
    }

    @Override
    public boolean setGameEnd() {
        // Returns false without stopping anything when the game was not started; otherwise the
        // unsent time is reported before the record stops.
        if (!gameStarted) {
            return false;
        }
        stopRecord(true);
        gameStarted = false;
        return true;
    }

    @Override
    public boolean setGameStart() {
        // Refused while disabled or while the login ret is nonzero. Calling it again while running
        // replaces the record without a report.
        if (!enabled || LoginManager.getInstance().getLoginRet().ret != 0) {
            return false;
        }
        gameStarted = true;
        startRecord();
        return true;
    }

    @Override
    public void onAppForeground() {
        // Foreground and background only matter between game start and game end; background
        // reports the time, and foreground starts a fresh record.
        if (gameStarted) {
            startRecord();
        }
    }

    @Override
    public void onAppBackground() {
        if (gameStarted) {
            stopRecord(true);
        }
    }

    /** Retries the login the real-name page was shown for, with the given visitor_switch. */
    private void retryPendingLogin(int visitorSwitch) {
        PendingRealNameData data = pending;
        pending = null;
        if (data == null) {
            Logger2.debug(TAG, "no login waits for the real-name page");
            return;
        }
        // With the callback defaults this reaches onCheckFailed with the same value unless
        // onVisitorSwitch is overridden.
        data.getAntiAddictCallback().onVisitorSwitch(visitorSwitch);
    }

    private synchronized void startRecord() {
        // The old task is removed by the same name stopRecord uses, so starting twice does not
        // leave two records scheduled.
        AutoLoginScheduler.getInstance().removeTask("YSDKGameDuration");
        // The visitor flag is captured when the record is made, so a later change only applies to
        // the next record.
        record = new GameDurationRecord(timeLimitCallback, visitor);
        AutoLoginScheduler.getInstance().addTask(record);
    }

    /** Stops counting; with report, the time since the last report is sent first. */
    private synchronized void stopRecord(boolean report) {
        if (record == null) {
            return;
        }
        AutoLoginScheduler.getInstance().removeTask("YSDKGameDuration");
        // Time is sent only when asked for and while enabled.
        if (report && enabled) {
            record.finish();
        }
        record = null;
    }

    private void showInstruction(final AntiAddictRet addictRet, final boolean duringPlay) {
        // An open-url instruction goes to the browser page and never becomes a dialog or a toast.
        if (addictRet.type == AntiAddictRet.TYPE_OPEN_URL) {
            openUrl(addictRet.url);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = SdkContext.getInstance().getCurrentActivity();
                if (activity == null) {
                    Logger2.error(TAG, "no activity to show the instruction");
                    return;
                }
                // A logout instruction gets a dialog that replaces any dialog showing; every other
                // type is only a toast of its content.
                if (addictRet.type == AntiAddictRet.TYPE_LOGOUT) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = new AntiAddictDialog(activity, addictRet, duringPlay);
                    DialogUtils.showDialogSafely(dialog);
                } else {
                    Toast.makeText(activity, addictRet.content, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /** Tells the user that logging in needs real-name certification. */
    private void showRealNameWarning() {
        // The same switch as in handleResult turns this warning off as well.
        if (SwitchConfig.getBoolean("YSDK_ANTIADDICTION_DIALOG_SWITCH", false)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = SdkContext.getInstance().getCurrentActivity();
                if (activity != null) {
                    DialogUtils.showDialogSafely(new RealNameWarningDialog(activity));
                }
            }
        });
    }

    private void openUrl(final String url) {
        // An empty url is ignored; otherwise the page is opened on the main thread.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The page's own browser (page type 4), shown at once; its "__zkPage__".closePage
                // closes it and tells onRegisterWindowClose.
                UrlLauncher.commonJump(SdkContext.getInstance().getActivity(), url, PAGE_REAL_NAME);
            }
        });
    }

    /**
     * Asks the server whether the logged-in user passed real-name certification.
     */
    private static class CertificationRequest extends BaseRequest {
        private final ePlatform platform;
        private final String openId;
        private final QueryCertificationCallback callback;

        CertificationRequest(ePlatform platform, String openId, QueryCertificationCallback callback) {
            super("/hope/queryCertification");
            this.platform = platform;
            this.openId = openId;
            this.callback = callback;
        }

        @Override
        protected String buildUrl() {
            try {
                // substring(1) drops the first character of the common parameters so they begin
                // right after "?". If building them fails, an empty string is returned.
                return getUrlPrefix() + "?" + buildQuery(platform, openId).substring(1);
            } catch (Exception e) {
                Logger2.error(TAG, "CertificationRequest common params failed " + e.getMessage());
                return "";
            }
        }

        @Override
        protected void onResponse(int code, JsonWrapper json) {
            // The response and error paths both build a CertificationResponse, so the callback
            // always receives a CertificationRect, once per request.
            CertificationResponse response = new CertificationResponse();
            response.parseBody(json);
            callback.onQueryCertification(response.getRect());
        }

        @Override
        protected void onError(int code, String message) {
            CertificationResponse response = new CertificationResponse();
            response.setError(code, message);
            callback.onQueryCertification(response.getRect());
        }
    }
}
