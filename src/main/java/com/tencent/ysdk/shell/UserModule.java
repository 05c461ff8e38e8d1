/*
 * Routes login, wakeup and relation results from several platform login managers to the game. init
 * registers one listener per manager and restores mLoginPlatform from stored records. Each
 * listener maps the manager's raw flag into module codes and updates the auto-login scheduler,
 * then hands the result to dispatchLoginResult or a post helper; these queue it on a Handler bound
 * to the SDK looper, where the game callback (mUiLogin, mUserListener or the native bridge) runs.
 * handleIntent and onResume share mWakeUpLoginType: the intent sets it, and the next onResume acts
 * on it and resets it. init must run before any result is posted, because mHandler is created
 * there.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.YSDKLoginManager;
import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.framework.UserAvatarCache;

import java.util.HashMap;
import java.util.Map;

public class UserModule extends BaseModule implements IUserModule {

    private UserListener mUserListener = null;
    private Handler mHandler = null;
    /**
     * Platform of the latest login start or result. It is written by init, loginWithPlatform,
     * listener successes and every non-null result in dispatchLoginResult, and it is read to pick
     * which record to restore or report.
     */
    private ePlatform mLoginPlatform = ePlatform.None;
    /**
     * Platform that delivered the last handled wakeup intent. loginWithRecord uses it to choose QQ
     * or WX, and it stays None when no intent was claimed.
     */
    private ePlatform mWakeUpLoginPlatform = ePlatform.None;
    /**
     * Null until handleIntent or getSpecialPlatform first sets it; after that its value is kept,
     * so the first platform stored sticks for the life of the module.
     */
    private ePlatform mSpecialPlatform = null;
    private int mWakeUpLoginType = 103001; // 默认为冷启动
    /**
     * Listener from the latest loginWithUi call; while non-null it receives login results in place
     * of mUserListener.
     */
    private UserAndAntiAddictListener mUiLogin;
    /**
     * Config from loginWithUi. Null means no UI login has happened yet, which tryAutoLoginByYsdk
     * treats as auto-login allowed.
     */
    private YsdkLoginConfig mLoginConfig;

    public UserModule() {
        super.moduleName = "user";
    }

    @Override
    public void init() {
        super.init();

        Logger2.info("YSDK.UserModule", "UserModule init start");
        // Every post helper sends through mHandler, so init must run before any login, wakeup or
        // relation result arrives; messages are handled on the looper SdkContext returns for index
        // 0.
        Looper looper = SdkContext.getInstance().getLooper(0);
        mHandler = new MessageHandler(looper);

        // Listeners are registered before the records are read, so a manager that reports back
        // later already reaches this module.
        QQApi.getInstance().setUserListener(new QqLoginListener());
        WxLoginManager.getInstance().setUserListener(new WxLoginListener());
        GuestLoginHelper.getInstance().setUserListener(new GuestLoginListener());
        CloudConfig.getInstance().setUserListener(new CloudLoginListener());
        PhoneLoginManager.getInstance().setUserListener(new PhoneLoginListener());

        //get login record for app init
        UserLoginRet qqloginRecord = QQApi.getInstance().getLoginRecord();
        UserLoginRet wxloginRecord = WxLoginManager.getInstance().getLoginRecord();
        BaseRet phoneloginRecord = PhoneLoginManager.getInstance().getLoginRecord();

        // Restores the last platform. When only one of QQ and WX has a valid record (ret 0), that
        // one wins. When both do, the later update_timestamp wins and a tie goes to WX because the
        // comparison is strict: timestamps 200 for QQ and 100 for WX give QQ. Phone is chosen only
        // when neither is valid, and with nothing valid the field stays None.
        if (qqloginRecord.ret != 0 && wxloginRecord.ret == 0) {
            mLoginPlatform = ePlatform.WX;
        } else if (qqloginRecord.ret == 0 && wxloginRecord.ret != 0) {
            mLoginPlatform = ePlatform.QQ;
        } else if (qqloginRecord.ret == 0 && wxloginRecord.ret == 0) {
            mLoginPlatform = qqloginRecord.update_timestamp > wxloginRecord.update_timestamp
                    ? ePlatform.QQ : ePlatform.WX;
        } else if (phoneloginRecord.ret == 0) {
            mLoginPlatform = ePlatform.Phone;
        }

        Logger2.info("YSDK.UserModule", "mLoginPlatform= " + mLoginPlatform.pfStr());
        Logger2.info("YSDK.UserModule", "UserModule init end：" + mLoginPlatform.platformStr());
    }

    /**
     * Maps WX login flags into the module's codes: success flags become 0, pass-through flags pass
     * through unchanged, recoverable flags become 3100, and anything else becomes 2004. For
     * example, 102002 maps to 0, 2001 stays 2001, 102003 maps to 3100, and 7 maps to 2004.
     */
    int mapWxFlag(int flag) {
        int result;
        if (isSuccessFlag(flag)) {
            result = 0;

        } else if (isPassThroughFlag(flag)) {
            result = flag;
        } else if (isRecoverableFlag(flag)) {
            result = eFlag.Login_TokenInvalid;
        } else {
            result = eFlag.WX_LoginFail;
        }
        return result;
    }

    /**
     * Only 0 and Login_TokenInvalid keep their meaning; every other cloud flag becomes
     * Login_Free_Login_Auth_Failed, so the initial value of result is always overwritten.
     */
    private int mapCloudFlag(int flag) {
        int result = eFlag.Login_TokenInvalid;

        switch (flag) {
            case 0: {
                /**
                 * 登录成功
                 */
                result = 0;

                break;
            }

            case eFlag.Login_TokenInvalid: {
                result = eFlag.Login_TokenInvalid;

                break;
            }

            default: {
                result = eFlag.Login_Free_Login_Auth_Failed;

                break;
            }
        }

        return result;
    }

    /**
     * Success, the two real-name flags and Login_TokenInvalid pass through unchanged; anything
     * else collapses to GUEST_LoginFail.
     */
    private int mapGuestFlag(int flag) {
        int retFlag = flag;
        switch (retFlag) {
            // 0：登录成功
            case 0:
                break;
            case eFlag.Login_NotRegisterRealName:
            case eFlag.Login_NeedRegisterRealName:
                break;
            case eFlag.Login_TokenInvalid:
                break;
            default:
                retFlag = eFlag.GUEST_LoginFail;
                break;
        }
        return retFlag;
    }

    /**
     * Success, the real-name flags and the three phone cancel, back and close flags pass through.
     * 104009 becomes Login_TokenInvalid, and every other flag becomes Phone_Login_Error.
     */
    private int mapPhoneFlag(int flag) {
        int retFlag = flag;
        switch (retFlag) {
            // 0：登录成功
            case 0:
            case eFlag.Login_NotRegisterRealName:
            case eFlag.Login_NeedRegisterRealName:
            case eFlag.Phone_Login_Cancel:
            case eFlag.Phone_Oauth_Login_Back:
            case eFlag.Phone_Login_Ui_Close:
                break;
            case 104009:
                retFlag = eFlag.Login_TokenInvalid;
                break;
            default:
                retFlag = eFlag.Phone_Login_Error;
                break;
        }
        return retFlag;
    }

    /**
     * Success, cancel, real-name and install or API flags pass through unchanged.
     * Login_TokenInvalid, 101001 and 101002 all become Login_TokenInvalid, and any other flag
     * becomes QQ_LoginFail.
     */
    private int mapQqFlag(int flag) {
        int retFlag = flag;
        switch (retFlag) {
            case 0: // 0：登录成功
            case eFlag.QQ_UserCancel:
            case eFlag.Login_NeedRegisterRealName:
            case eFlag.QQ_NotInstall:
            case eFlag.QQ_NotSupportApi:
                break;
            case eFlag.Login_TokenInvalid:
            case 101001:
            case 101002:
                retFlag = eFlag.Login_TokenInvalid;
                break;
            case eFlag.Login_NotRegisterRealName:
                retFlag = flag;
                break;
            default:
                retFlag = eFlag.QQ_LoginFail;
                break;
        }
        return retFlag;
    }

    /**
     * Handles QQ results. The flag is mapped in place, so every later reader of ret, the game
     * included, sees module codes rather than the manager's own.
     */
    protected class QqLoginListener implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            ret.flag = mapQqFlag(ret.flag);

            // A failed login drops the scheduled auto-login task by its name, and a success
            // schedules a new AutoLoginTask; either happens before the result is dispatched.
            if (ret.flag != 0) {
                AutoLoginScheduler.getInstance().removeTask("YSDKAutoLogin");
            } else {
                mLoginPlatform = ePlatform.QQ;
                AutoLoginScheduler.getInstance().addTask(new AutoLoginTask());
            }
            // dispatchLoginResult then sets mLoginPlatform again from ret.platform, so the value
            // set above lasts only when ret.platform names the same platform.
            dispatchLoginResult(ret);
            // LoginEventNotifier and JiWanSanboxModule also receive the result, already carrying
            // the mapped flag.
            LoginEventNotifier.getInstance().notifyLogin(ret);
            JiWanSanboxModule.getInstance().handleLoginRet(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            // Relation flags other than 0 and Relation_RelationNoPerson become -1 before the
            // result is queued.
            ret.flag = mapRelationFlag(ret.flag);
            postRelationMessage(ret);

        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            // postWakeupMessage maps the wakeup flag itself, so no mapping is done here.
            postWakeupMessage(ret);
        }
    }

    /**
     * For example, 0 and Relation_RelationNoPerson are returned as given, while an unlisted flag
     * such as 5 becomes -1.
     */
    private int mapRelationFlag(int flag) {
        Logger2.debug("mapRelationRetFlag:" + flag);
        int retFlag = flag;
        switch (retFlag) {
            case 0: // 成功
            case eFlag.Relation_RelationNoPerson:
                break;
            default:
                retFlag = -1;
                break;
        }
        Logger2.debug("mapRelationRetFlag:" + retFlag);
        return retFlag;
    }

    /**
     * Folds raw wakeup types into three module flags. 103002 and 103004 give Wakeup_YSDKLogining,
     * 103003 gives Wakeup_NeedUserSelectAccount, and anything else, 103001 included, gives
     * Wakeup_NeedUserLogin.
     */
    private int mapWakeupFlag(int flag) {
        Logger2.debug("mapWakeupRetFlag:" + flag);
        int result = eFlag.Wakeup_NeedUserLogin;
        switch (flag) {
            case 103002:
            case 103004:
                result = eFlag.Wakeup_YSDKLogining;
                break;
            case 103003:
                result = eFlag.Wakeup_NeedUserSelectAccount;
                break;
            default:
                result = eFlag.Wakeup_NeedUserLogin;
                break;
        }
        Logger2.debug("mapWakeupRetFlag:" + result);
        return result;
    }

    /**
     * Runs on the looper passed in by init. What 1 carries a UserLoginRet, what 2 a WakeupRet and
     * what 3 a UserRelationRet, matching the senders dispatchLoginResult, postWakeupMessage and
     * postRelationMessage.
     */
    protected class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {

                    UserLoginRet ret = (UserLoginRet) msg.obj;
                    notifyLoginAsync(ret);
                    break;
                }
                case 2:
                    WakeupRet wakeupPlatformRet = (WakeupRet) msg.obj;
                    dispatchWakeup(wakeupPlatformRet);
                    break;
                case 3:
                    UserRelationRet relationRet = (UserRelationRet) msg.obj;
                    dispatchRelation(relationRet);
                    break;
                // Unknown message codes are ignored.
                default:
                    break;
            }
        }

    }

    /**
     * Follows the same flow as QqLoginListener but maps with mapWxFlag, so WX and QQ results reach
     * the game in the same shape.
     */
    protected class WxLoginListener implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            ret.flag = mapWxFlag(ret.flag);

            if (ret.flag != 0) {
                AutoLoginScheduler.getInstance().removeTask("YSDKAutoLogin");
            } else {
                mLoginPlatform = ePlatform.WX;
                AutoLoginScheduler.getInstance().addTask(new AutoLoginTask());
            }
            dispatchLoginResult(ret);
            LoginEventNotifier.getInstance().notifyLogin(ret);
            JiWanSanboxModule.getInstance().handleLoginRet(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ret.flag = mapRelationFlag(ret.flag);
            postRelationMessage(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            postWakeupMessage(ret);
        }
    }

    /**
     * Guest results never schedule auto-login: the task is removed on success and failure alike,
     * and LoginEventNotifier is not called.
     */
    protected class GuestLoginListener implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            ret.flag = mapGuestFlag(ret.flag);

            if (ret.flag == 0) {
                mLoginPlatform = ePlatform.Guest;
            }
            AutoLoginScheduler.getInstance().removeTask("YSDKAutoLogin");
            dispatchLoginResult(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ret.flag = mapRelationFlag(ret.flag);
            postRelationMessage(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            postWakeupMessage(ret);
        }
    }

    /**
     * Cloud results neither set mLoginPlatform here nor schedule auto-login; the platform comes
     * only from ret.platform in dispatchLoginResult.
     */
    protected class CloudLoginListener implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            ret.flag = mapCloudFlag(ret.flag);
            Logger2.info("YSDK_LOGIN", "UserModule#OnLoginNotify>>>flag:" + ret.flag);
            AutoLoginScheduler.getInstance().removeTask("YSDKAutoLogin");
            dispatchLoginResult(ret);
            LoginEventNotifier.getInstance().notifyLogin(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ret.flag = mapRelationFlag(ret.flag);
            postRelationMessage(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            postWakeupMessage(ret);
        }
    }

    /**
     * Phone results schedule auto-login on success like QQ and WX, but they are not passed to
     * JiWanSanboxModule.
     */
    protected class PhoneLoginListener implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            ret.flag = mapPhoneFlag(ret.flag);

            if (ret.flag == 0) {
                mLoginPlatform = ePlatform.Phone;
                AutoLoginScheduler.getInstance().addTask(new AutoLoginTask());

            } else {
                AutoLoginScheduler.getInstance().removeTask("YSDKAutoLogin");
            }
            dispatchLoginResult(ret);
            LoginEventNotifier.getInstance().notifyLogin(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            // Relation results from the phone manager are queued with their flag unmapped.
            postRelationMessage(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            postWakeupMessage(ret);
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

        Logger2.info("YSDK_DOCTOR", "onResume:" + mWakeUpLoginType);
        Logger2.info("YSDK_LOGIN_CORE", "onResume login type " + mWakeUpLoginType);

        // Only the 103002 type stored by handleIntent triggers a login from the wakeup record. The
        // type is reset afterwards, so a later resume does not log in again.
        if (103002 == mWakeUpLoginType) {
            loginWithRecord();
        }

        // Reset wakeup type
        mWakeUpLoginType = 103004;
    }

    /**
     * Always returns true. With fromStart, the cloud or wakeup launch record is replayed;
     * otherwise the locally stored record is used without the auto-login mark. The reset of
     * mWakeUpLoginType keeps the next onResume from repeating a record login.
     */
    @Override
    public boolean restartLogin(boolean fromStart) {
        if (fromStart) {
            loginWithRecord();
        } else {
            loginWithLocalRecord(false);
        }
        mWakeUpLoginType = 103004;
        return true;
    }

    /**
     * The cloud launch info takes priority. Otherwise a QQ or WX wakeup logs in from its launch
     * record; every other case reports failure with flag 3100.
     */
    private void loginWithRecord() {

        if (CloudConfig.getInstance().isCloudLaunchInfoValid()) {
            CloudConfig.getInstance().loginWithRecord();
        } else if (mWakeUpLoginPlatform == ePlatform.QQ) {
            Logger2.info("YSDK_LOGIN_CORE", "qq login with record");
            QQApi.getInstance().loginWithRecord();
        } else if (mWakeUpLoginPlatform == ePlatform.WX) {
            Logger2.info("YSDK_LOGIN_CORE", "wx login with record");
            WxLoginManager.getInstance().loginWithRecord();
        } else {
            // With no cloud launch info and no QQ or WX wakeup, a failure result is built and sent
            // through the normal dispatch, which also sets mLoginPlatform from its platform field.
            UserLoginRet ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = eFlag.Login_TokenInvalid;
            dispatchLoginResult(ret);
        }
    }

    /**
     * Central sink for login results. A null ret is replaced by a failure with flag -1, and a
     * non-null one sets mLoginPlatform from its platform. The result is queued as message 1 for
     * the game callback and, in the same call, handed synchronously to the LoginManager listeners,
     * so those listeners can run before the game callback does.
     */
    private void dispatchLoginResult(UserLoginRet ret) {
        if (ret == null) {
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = -1;
            ret.msg = "notify game login ret is null";
        } else {
            mLoginPlatform = ePlatform.getEnum(ret.platform);
        }
        Logger2.info("YSDK_LOGIN", "UserModule#OnLoginNotify>>>ret:" + ret.ret);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = ret;
        mHandler.sendMessage(msg);
        notifyLoginListeners(ret);
    }

    /**
     * A result made outside the platform modules (UI close, web page) goes the same way as theirs.
     */
    public void notifyLoginResult(UserLoginRet ret) {
        dispatchLoginResult(ret);
    }

    /**
     * Runs on the caller's thread. A null or empty listener list makes this a no-op, and debug
     * mode only adds a log of each listener's class.
     */
    private void notifyLoginListeners(UserLoginRet ret) {
        if (LoginManager.getLoginNotifyListeners() != null && LoginManager.getLoginNotifyListeners().size() > 0) {
            for (LoginNotifyListener listener
                    : LoginManager.getLoginNotifyListeners()) {
                if (SdkContext.getInstance().isDebugMode()) {
                    Logger2.info("YSDK.UserModule", listener.getClass().toString());
                }
                listener.OnLoginNotify(ret);
            }
        }
    }

    /**
     * Runs on the handler's looper. The game listener takes priority; without one the native
     * bridge is tried, and an UnsatisfiedLinkError from an unlinked native method is logged
     * instead of thrown.
     */
    private void dispatchWakeup(WakeupRet wakeupPlatformRet) {
        Logger2.info("YSDK.UserModule", "notifyWakeupAsync start " + wakeupPlatformRet.toString());

        ApiCallReporter.reportWakeupNotify();
        Logger2.info("YSDK_DOCTOR", "OK-notifyWakeupAsync");
        if (mUserListener != null) {
            mUserListener.OnWakeupNotify(wakeupPlatformRet);
            Logger2.info("YSDK.UserModule", "mUserListener.OnWakeupNotify");
        } else {
            try {
                NativeUserCallbacks.onWakeupNotify(wakeupPlatformRet);
                Logger2.info("YSDK.UserModule", "mUserListener.OnWakeupNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.info("YSDK.UserModule", "notifyWakeupAsync finished");
    }

    /**
     * Uses the same priority as dispatchWakeup: mUserListener first, then the native bridge, with
     * a link error only logged.
     */
    private void dispatchRelation(UserRelationRet relationRet) {

        Logger2.info("YSDK_DOCTOR", "OK-notifyGameRelationAsync");

        Logger2.info("YSDK.UserModule", "notifyRelationAsync start " + relationRet.flag);
        ApiCallReporter.reportRelationNotify();
        if (mUserListener != null) {
            mUserListener.OnRelationNotify(relationRet);
            Logger2.info("YSDK.UserModule", "mUserListener.OnRelationNotify");
        } else {
            try {
                NativeUserCallbacks.onRelationNotify(relationRet);
                Logger2.info("YSDK.UserModule", "UserNativeListener.OnRelationNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.info("YSDK.UserModule", "notifyRelationAsync finished");
    }

    @Override
    public void queryUserInfo(ePlatform platform, UserRelationListener relationListener) {
        Logger2.info("YSDK.UserModule", "queryUserInfo");
        if (platform == ePlatform.QQ) {
            QQApi.getInstance().setUserRelationListener(relationListener);

        } else if (platform == ePlatform.WX) {
            WxLoginManager.getInstance().setUserRelationListener(relationListener);
        } else if (platform == ePlatform.Guest) {
            GuestLoginHelper.getInstance().setUserRelationListener(relationListener);
        }
    }

    /**
     * 获取当前最有效的登录态
     */
    @Override
    public UserLoginRet getCurrentLoginRet() {
        UserLoginRet ret;
        int flag;

        if (CloudConfig.getInstance().userCloudLoginRecord()) {
            ret = CloudConfig.getInstance().getLoginRecord();
            flag = mapCloudFlag(ret.flag);
            ret.flag = flag;
            return ret;
        } else if (mLoginPlatform == ePlatform.QQ) {
            ret = QQApi.getInstance().getLoginRecord();
            flag = mapQqFlag(ret.flag);
        } else if (mLoginPlatform == ePlatform.WX) {
            ret = WxLoginManager.getInstance().getLoginRecord();
            flag = mapWxFlag(ret.flag);
        } else if (mLoginPlatform == ePlatform.Guest) {
            ret = GuestLoginHelper.getInstance().getLoginRecord();
            flag = mapGuestFlag(ret.flag);
        } else if (mLoginPlatform == ePlatform.Phone) {
            ret = PhoneLoginManager.getInstance().getLoginRecord();
            return ret;
        } else { // 未登录
            Logger2.info("YSDK.UserModule", "login platform is null");
            ret = new UserLoginRet();
            ret.ret = 1;
            flag = eFlag.Login_TokenInvalid;
        }
        ret.flag = flag;
        return ret;
    }

    @Override
    public void autoLogin() {
        if (ConfigHelper.getBoolean("YSDK_AUTO_LOGIN_SWITCH", true)) {
            loginWithLocalRecord(true);
        } else {
            Logger2.info("YSDK.UserModule", "ysdk auto login has been closed!");
        }
    }

    @Override
    public void loginWithPlatform(ePlatform platform) {
        // Sends pipe event 303 with the app key as packageName, then reports
        // Sandbox_User_No_Support.
        if (platform.val() == ePlatform.WX.val() && SdkConfig.isInitialized()) {
            Map map = new HashMap();
            map.put("packageName", SdkConfig.getAppKey());
            PipeServiceConnector.getInstance().sendEvent(303, map);

            reportWxSandboxUnsupported();
            return;
        }

        if (platform.val() == ePlatform.QQ.val() && SdkConfig.isInitialized()
                && !CloudConfig.getInstance().hasSandboxLoginInfo(platform.val())) {
            PipeServiceConnector.getInstance().sendEvent(401, null);
            reportSandboxInfoMissing();
            return;
        }

        // A refused platform gets a failure result that carries the platform name in msg.
        if (JiWanSanboxModule.getInstance().checkQqLoginRequired(platform)) {
            UserLoginRet ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = eFlag.Jw_Not_Support_Login_Platform;
            ret.msg = "not support this platform " + platform.pfStr();
            dispatchLoginResult(ret);
            return;
        }

        if (CloudConfig.getInstance().isCloudLaunchInfoValid()) {
            CloudConfig.getInstance().loginInSandbox(platform);
            return;
        }

        // Phone is checked before the cloud intercept, so interceptLogin never sees it.
        if (platform == ePlatform.Phone) {
            PhoneLoginManager.getInstance().login();
            mLoginPlatform = ePlatform.Phone;
            return;
        }

        if (CloudConfig.getInstance().isCloudEnv() && CloudConfig.getInstance().interceptLogin(platform)) {
            return;
        }

        // mLoginPlatform is set when the login starts, before any result arrives; a later result
        // can change it again through dispatchLoginResult.
        if (platform == ePlatform.QQ) {
            QQApi.getInstance().login();
            mLoginPlatform = ePlatform.QQ;

        } else if (platform == ePlatform.WX) {
            WxLoginManager.getInstance().login();
            mLoginPlatform = ePlatform.WX;
        } else if (platform == ePlatform.Guest) {
            GuestLoginHelper.getInstance().login();
            mLoginPlatform = ePlatform.Guest;
        } else {
            // Any other platform, None included, is only logged and no result is dispatched.
            Logger2.info("YSDK.UserModule", "bad platform id");
        }
    }

    @Override
    public void loginWithUi(@NonNull YsdkLoginConfig config, @NonNull IYsdkLoginCallback callback) {

        mLoginConfig = config;

        String activityName = mLoginConfig.getCouponViewShownInActivityClassName();
        // A null or empty class name leaves the previously set coupon activity unchanged.
        if (!TextUtils.isEmpty(activityName)) {
            SdkContext.getInstance().setCouponViewActivityClassName(activityName);
        }
        Logger2.info("YSDK_LOGIN", "loginWithUi activity= " + SdkContext.getInstance().getActivity().toString());

        LoginController controller = new LoginController();
        Logger2.info("YSDK_LOGIN", "controller= " + controller);

        mUiLogin = new LoginUiResultListener(mLoginConfig, callback, controller);

        AntiAddictionManager.getInstance().addListener(mUiLogin);
        YSDKLoginManager.getInstance().showLoginUi(config, SdkContext.getInstance().getActivity(), controller);
    }

    @Override
    public void logout() {
        Logger2.info("YSDK.UserModule", "logout");

        WxLoginManager.getInstance().logout();
        QQApi.getInstance().logout();
        GuestLoginHelper.getInstance().logout();
        CloudConfig.getInstance().logout();
        PhoneLoginManager.getInstance().logout();

        UserLoginRet ret = new UserLoginRet();
        ret.setLoginType(3);
        ret.ret = 1;
        ret.flag = eFlag.Login_TokenInvalid;
        ret.msg = "user logout";
        notifyLoginListeners(ret);
    }

    @Override
    public ePlatform getLoginPlatform() {
        return mLoginPlatform;
    }

    @Override
    public ePlatform getSpecialPlatform() {
        if (mSpecialPlatform == null) {
            mSpecialPlatform = ePlatform.None;
        }
        return mSpecialPlatform;
    }

    @Override
    public String getRegChannel() {
        return getCurrentLoginRet().getRegChannel();
    }

    @Override
    public void handleIntent(Intent intent) {
        Logger2.info("YSDK_DOCTOR", "handleIntent");
        if (intent == null || intent.getExtras() == null) {
            Logger2.info("YSDK.UserModule", "not start from special platform, local login");
            Logger2.info("YSDK_LOGIN_CORE", "local login");
            if (mSpecialPlatform == null) {
                mSpecialPlatform = ePlatform.None;
            }
            mWakeUpLoginType = 103004;
            return;
        }

        Logger2.logIntent("YSDK_DOCTOR", intent);

        WakeupRet ret = null;
        // QQ is asked first; WX sees the intent only when QQ returns null.
        ret = QQApi.getInstance().handleIntent(intent);
        if (ret == null) {
            Logger2.info("YSDK.UserModule", "qq login handle intent is null");
            ret = WxLoginManager.getInstance().handleIntent(intent);
        }

        if (ret == null) {
            Logger2.warn("YSDK.UserModule", "wx handleIntent ret is null");
            if (mSpecialPlatform == null) {
                mSpecialPlatform = ePlatform.None;
            }
            mWakeUpLoginType = 103004;
            Logger2.info("YSDK_LOGIN_CORE", "qq wx not handle intent");
            return;
        }

        Logger2.info("YSDK.UserModule", ret.toString());

        mWakeUpLoginPlatform = ePlatform.getEnum(ret.platform);
        if (mSpecialPlatform == null) {
            mSpecialPlatform = mWakeUpLoginPlatform;
        }

        // wakeupType keeps the raw type. postWakeupMessage rewrites ret.flag into a module flag,
        // but mWakeUpLoginType stores the raw value that onResume compares with 103002.
        int wakeupType = ret.flag;
        if (103004 != wakeupType && 103002 != wakeupType) {
            wakeupType = resolveWakeupLoginType();
            ret.flag = wakeupType;
        }

        postWakeupMessage(ret);
        mWakeUpLoginType = wakeupType;
        Logger2.info("YSDK_LOGIN_CORE", "login from special platform " + mWakeUpLoginPlatform.name()
                + " , loginType " + mWakeUpLoginType);
        Logger2.info("YSDK.UserModule", "mWakeUpLoginType:"
                + mWakeUpLoginType);
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger2.info("YSDK_DOCTOR", "OK-setUserListener");
        mUserListener = listener;

        tryAutoLoginByYsdk();

        Logger2.info("YSDK.UserModule", "mUserListener = " + mUserListener.toString());
    }

    /**
     * Three raw WX values count as success, and mapWxFlag turns each of them into 0.
     */
    private boolean isSuccessFlag(int flag) {
        return flag == 0
                || flag == 102001
                || flag == 102002;
    }

    private boolean isPassThroughFlag(int flag) {
        return flag == eFlag.WX_NotInstall
                || flag == eFlag.WX_NotSupportApi
                || flag == eFlag.WX_UserCancel
                || flag == eFlag.WX_UserDeny
                || flag == eFlag.Login_NotRegisterRealName
                || flag == eFlag.Login_NeedRegisterRealName;
    }

    private boolean isRecoverableFlag(int flag) {
        return flag == 102003
                || flag == eFlag.Login_TokenInvalid;
    }

    /**
     * Valid cloud launch info takes priority and sets up the cloud login info first; otherwise the
     * manager for mLoginPlatform replays its stored record. A Guest platform is only logged, so no
     * result follows, while None or any other platform dispatches a failure with
     * Login_TokenInvalid.
     */
    private void loginWithLocalRecord(boolean isAutoLogin) {
        Logger2.warn("YSDK_DOCTOR", "loginWithLocalRecord is auto：" + isAutoLogin);

        boolean cloudLaunchInfoValid = CloudConfig.getInstance().isCloudLaunchInfoValid();

        Logger2.info("YSDK.UserModule", "loginWithLocalRecord "
                + mLoginPlatform.pfStr() + " , cloudLaunchInfoValid= " + cloudLaunchInfoValid);

        if (cloudLaunchInfoValid) {
            Logger2.info("YSDK.UserModule", "loginWithLocalRecord isCloudLaunchInfoValid true");
            CloudConfig.getInstance().setupCGLoginInfo();
            CloudConfig.getInstance().loginWithLocalRecord(isAutoLogin);

        } else if (mLoginPlatform == ePlatform.QQ) {
            QQApi.getInstance().loginWithLocalRecord(isAutoLogin);

        } else if (mLoginPlatform == ePlatform.WX) {
            WxLoginManager.getInstance().loginWithLocalRecord(isAutoLogin);
        } else if (mLoginPlatform == ePlatform.Guest) {
            Logger2.info("YSDK_LOGIN_GUEST", "last login platform guest");
            Logger2.info("YSDK_DOCTOR", "loginWithLocalRecord，current login platform is guest");
        } else if (mLoginPlatform == ePlatform.Phone) {
            PhoneLoginManager.getInstance().loginWithLocalRecord(isAutoLogin);
        } else {
            UserLoginRet ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = eFlag.Login_TokenInvalid;
            ret.msg = "loginWithLocalRecord use bad login platform ";
            dispatchLoginResult(ret);
        }
    }

    @Override
    public void relaunchLogin() {
        loginWithLocalRecord(false);

    }

    /**
     * Runs the SDK auto-login at most once, and only after the SDK is ready, auto-login is
     * allowed, the UI config (if any) enables it and a game listener exists. A call that returns
     * early leaves autoLoginDone false, so a later setUserListener can still trigger it.
     */
    private void tryAutoLoginByYsdk() {
        if (autoLoginDone) {
            return;
        }

        if (!SdkContext.getInstance().isSdkReady()) {
            return;
        }

        if (!SdkContext.getInstance().isAutoLoginAllowed()) {
            return;
        }

        // 如果没有登录配置，或者在自动登录配置开启的情况下。
        // 如果自动登录关闭（配置为关闭），则不走自动登录流程。
        // 如果自动登录开启（配置为开启），则走自动登录流程。
        if (mLoginConfig != null && !mLoginConfig.isAutoLogin()) {
            return;
        }

        if (mUserListener != null) {
            Logger2.info("YSDK_LOGIN", "autologinByYSDK");
            YSDKApi.autoLogin();
            autoLoginDone = true;
        }
    }

    /**
     * Set only after YSDKApi.autoLogin has been called, never before.
     */
    private boolean autoLoginDone = false;

    /**
     * Compares the stored login record with the launch record of the same manager, which
     * mLoginPlatform chooses rather than the wakeup platform. Only QQ and WX supply records; for
     * other platforms both stay null and the result is 103001. A record is valid when its open_id
     * is non-empty, and sameUser needs two valid, equal open_ids.
     */
    private int resolveWakeupLoginType() {
        // 如果都没有登录过，只是拉起
        if (mLoginPlatform == ePlatform.None && mWakeUpLoginPlatform == ePlatform.None) {
            return 103001;
        }
        boolean localValid = false;
        boolean launchValid = false;
        boolean sameUser = false;
        UserLoginRet localRet = null;
        UserLoginRet launchRet = null;
        if (mLoginPlatform == ePlatform.QQ) {
            localRet = QQApi.getInstance().getLoginRecord();
            launchRet = QQApi.getInstance().getLaunchRecord();
        } else if (mLoginPlatform == ePlatform.WX) {
            localRet = WxLoginManager.getInstance().getLoginRecord();
            launchRet = WxLoginManager.getInstance().getLaunchRecord();
        }
        if (localRet != null) {
            if (!StringUtils.isEmpty(localRet.open_id)) {
                localValid = true;
            }
        }
        if (launchRet != null) {
            if (!StringUtils.isEmpty(launchRet.open_id)) {
                launchValid = true;
            }
        }
        if (localValid && launchValid) {
            if (localRet.open_id.equals(launchRet.open_id)) {
                sameUser = true;
            }
        }

        Logger2.info("YSDK.UserModule", "localVaild:" + localValid + ";launchVaild:" + launchValid + ";sameUser:" + sameUser);
        return resolveLoginType(localValid, launchValid, sameUser);
    }

    /**
     * Traced from the branches: local and launch both valid with the same open_id give 103002, and
     * with different open_ids 103003. Only local valid gives 103004, only launch valid gives
     * 103002, and neither gives 103001. For example, local open_id A with launch open_id B yields
     * 103003.
     */
    private int resolveLoginType(boolean localValid, boolean launchValid, boolean sameUser) {

        int loginType = 103004;
        /**
         * 本地登录 + 唤醒回来
         */
        if (localValid) {
            if (launchValid) {
                if (!sameUser) {
                    /**
                     * 不同账号
                     */
                    loginType = 103003;
                } else {
                    /**
                     * 相同账号
                     */
                    loginType = 103002;
                }
            } else {
                /**
                 * 没有唤醒，静默登录
                 */
                loginType = 103004;
            }
        } else {
            /**
             * 本地登录态无效
             */
            if (launchValid) {
                /**
                 * 唤醒回来
                 */
                loginType = 103002;
            } else {
                /**
                 * 未登录过，冷启动
                 */
                loginType = 103001;
            }
        }

        return loginType;
    }

    /**
     * Failure reported when WX login is tried in an initialized sandbox.
     */
    private void reportWxSandboxUnsupported() {
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = eFlag.Sandbox_User_No_Support;
        ret.msg = "wx login is not support in sandbox";
        dispatchLoginResult(ret);
    }

    /**
     * Failure reported when QQ login is tried in the sandbox without stored sandbox login info.
     */
    private void reportSandboxInfoMissing() {
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = eFlag.Sandbox_User_No_Login;
        ret.msg = "sandbox login info not found";
        dispatchLoginResult(ret);
    }

    /**
     * A null ret is still posted. Only a non-null one has its flag mapped, which changes the
     * caller's object before the handler sees it.
     */
    private void postWakeupMessage(WakeupRet ret) {
        if (null != ret) {
            ret.flag = mapWakeupFlag(ret.flag);
        }

        Message msg = new Message();
        msg.what = 2;
        msg.obj = ret;
        mHandler.sendMessage(msg);
    }

    /**
     * Queues the result first. Then, for a successful result with info_type 1, it caches the first
     * person's open id, nickname and middle picture in UserAvatarCache. An empty persons list
     * makes firstElement throw, which the catch absorbs, so a caching failure never stops
     * delivery.
     */
    private void postRelationMessage(UserRelationRet ret) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = ret;
        mHandler.sendMessage(msg);

        //更新缓存
        if ((ret.ret == 0) && (1 == ret.info_type)) {
            try {
                PersonInfo person = ret.persons.firstElement();
                UserAvatarCache.getInstance().setUserInfo(person.openId, person.nickName, person.pictureMiddle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyLoginAsync(UserLoginRet loginRet) {

        Logger2.info("YSDK.UserModule", "notifyLoginAsync start " + loginRet.toString());
        Logger2.info("YSDK_DOCTOR", "OK-notifyGameLoginAsync");

        ApiCallReporter.reportLoginNotify();

        if (null != mUiLogin) {
            mUiLogin.OnLoginNotify(loginRet);
        } else if (mUserListener != null) {
            mUserListener.OnLoginNotify(loginRet);
            Logger2.info("YSDK.UserModule", "mUserListener.OnLoginNotify");
        } else {
            try {
                NativeUserCallbacks.onLoginNotify(loginRet);
                Logger2.info("YSDK.UserModule", "UserNativeListener.OnLoginNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.info("YSDK.UserModule", "notifyLoginAsync finished");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (SdkContext.getInstance().isDetailLogEnabled()) {
            Logger2.logIntent("YSDK_DOCTOR", data);
        }

        boolean qqHandled = QQApi.getInstance().dispatchActivityResult(requestCode, resultCode, data);
        Logger2.info("YSDK_DOCTOR", "QQLogin onActivityResult:" + qqHandled);

        boolean cloudHandled = CloudConfig.getInstance().onActivityResult(requestCode, resultCode, data);
        Logger2.info("YSDK_DOCTOR", "QQLogin onActivityResult:" + cloudHandled);

    }
}
