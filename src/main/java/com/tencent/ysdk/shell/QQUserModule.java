/*
 * Drives QQ sign-in for the SDK: it wraps the Tencent Open SDK instance, keeps a cached login
 * record backed by QQUserStore, verifies tokens with the server and passes outcomes to the game's
 * UserListener and to event reporting. Public entry points post numbered messages to two handlers
 * built in initModule, so initModule must run first; looper 0 runs the interactive QQ login and
 * looper 1 runs the local, auto, launch, cloud-record and user-info flows. Each flow builds a
 * LoginRequest whose type (0 interactive or cloud, 1 local, 2 auto, 3 launch) travels through
 * QqVerifyLoginRequest to TokenCheckCallback, which may hand off to anti-addiction rules before
 * saving the record, pushing the token into Tencent and notifying the game. Wakeup intents fill
 * launchLoginRet, which loginWithLaunchRecord later verifies.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Most UserApi entry points below return at once after queueing work for one of the two handlers.
 */
public class QQUserModule extends BaseModule implements UserApi {
    /**
     * Open SDK handle; stays null when no QQ app id is configured, which makes startQQLogin fail
     * with QQ_NotSupportApi and makes setSdkToken do nothing.
     */
    private Tencent tencent = null;
    private Context context = null;

    /**
     * Created in initModule on looper 0; only message 1, the interactive QQ login, is acted on.
     */
    private Handler loginHandler = null;
    /**
     * Created in initModule on looper 1; every message it receives goes to dispatchMessage, which
     * acts on codes 2 to 6.
     */
    private Handler callbackHandler = null;

    /**
     * Receives login and relation notifications; notifyGameLogin and notifyUserRelation skip
     * delivery while it is null.
     */
    private UserListener userListener = null;

    /**
     * Cached local record shared by all flows; getQQUserLoginRet fills it from the store on demand
     * and rewrites its ret and flag on each call, saveLoginRet replaces it and clearLogin drops
     * it.
     */
    private LoginResult localLoginRet = null;
    /**
     * Record built from the last QQ wakeup intent by buildWakeupRet; verified by launchLogin and
     * returned as is by getLaunchRecord.
     */
    private LoginResult launchLoginRet = null;

    public QQUserModule() {
        moduleName = "user_qq";
        Logger.d("YSDK_DOCTOR", "new QQUserModule");
    }

    @Override
    protected void release() {
        // Releasing only runs the manifest check; no handler, cached record or Tencent state is
        // torn down here.
        ManifestChecker.checkManifest();
    }

    @Override
    public void loginWithLocalRecord(boolean isAutoLogin) {
        Logger.d("YSDK_DOCTOR", "QQ OK-loginWithLocalRecord");
        // Message 2 carries the auto flag as a Boolean; dispatchMessage picks autoLogin for true
        // and localLogin otherwise. callbackHandler is null until initModule runs.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = isAutoLogin;
        callbackHandler.sendMessage(msg);
    }

    @Override
    public void startLogin() {
        Logger.d("YSDK_DOCTOR", "QQ OK-login");
        // Posted to the login looper rather than the callback looper, so startQQLogin and its
        // tencent.login call run on looper 0.
        Message msg = new Message();
        msg.what = 1;
        loginHandler.sendMessage(msg);
    }

    @Override
    public void refreshLogin() {
        // Refreshing is not supported for QQ: the call only logs and no listener is notified.
        Logger.d("YSDK_DOCTOR", "QQ not support this kind of login");
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger.d("YSDK_DOCTOR", "QQ OK-loginWithLaunchRecord");
        // Message 3 makes launchLogin verify the record stored by an earlier parseWakeup call.
        Message msg = new Message();
        msg.what = 3;
        callbackHandler.sendMessage(msg);
    }

    @Override
    public Object getUserData() {
        // Hands out the Tencent instance itself, which is null if initModule found no app id.
        return tencent;
    }

    @Override
    public void setLoginRet(UserLoginRet userLoginRet) {
        Logger.d("YSDK_CG_LOGIN", "loginWithCloudRecord");
        // Only a LoginResult can be cached and verified; anything else is rejected at once with
        // ret -1 and Login_TokenInvalid, without touching the stored record, and userListener must
        // already be set for this branch.
        if (!(userLoginRet instanceof LoginResult)) {
            Logger.e("YSDK_CG_LOGIN", "userLoginRet type error");
            LoginResult callbackRet = new LoginResult();
            callbackRet.ret = -1;
            callbackRet.flag = eFlag.Login_TokenInvalid;
            userListener.OnLoginNotify(callbackRet);
            return;
        }

        // The record is saved first and verification is queued after, so cgInnerLogin reads this
        // same record back through getQQUserLoginRet.
        loginWithCloudRecordInner((LoginResult) userLoginRet);
    }

    @Override
    public void setUserListener(UserListener userListener) {
        Logger.d("YSDK_DOCTOR", "QQ OK-setUserListener");
        this.userListener = userListener;
    }

    @Override
    public void queryUserInfo(
            UserRelationListener relationListener) {
        Logger.d("YSDK_USER_QQ", "QQ OK-queryUserInfo");
        // Message 4 carries the listener; a null listener reaches queryUserInfoAsync as null and
        // the result then goes to userListener instead.
        Message msg = callbackHandler.obtainMessage(4);
        msg.obj = relationListener;
        callbackHandler.sendMessage(msg);
    }

    @Override
    public void clearLogin() {
        Logger.d("YSDK_DOCTOR", "QQ OK-logout");
        // Both cached records are dropped before the store is cleared, so later getQQUserLoginRet
        // calls reload from the emptied store instead of returning the old cached object.
        localLoginRet = null;
        launchLoginRet = null;
        QQUserStore.clear();

        // The Open SDK logout only runs for a live session; a null tencent, as when no app id was
        // configured, is skipped.
        if (tencent != null && tencent.isSessionValid()) {
            tencent.logout(context);
        }
    }

    @Override
    public UserLoginRet getLoginRet() {
        Logger.d("YSDK_USER_QQ", "QQ OK-getLoginRecord");
        Logger.d("YSDK.UserModule", "getLoginRecord");
        // The converted result always carries platform 1, and its ret and flag reflect the expiry
        // check just made in getQQUserLoginRet.
        return toUserLoginRet(getQQUserLoginRet());
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        // Returns the raw launch record without the expiry check or token list that getLoginRet
        // adds; null until a QQ wakeup intent has been parsed.
        return launchLoginRet;
    }

    @Override
    public void initModule() {
        Logger.d("YSDK_USER_QQ", "QQUserModule init start");
        context = SdkContext.getInstance().getContext();

        String appid = SdkContext.getInstance().getQQAppId();
        // Without an app id no Tencent instance is created, so later interactive QQ logins fail
        // and tokens are never pushed to the Open SDK.
        if (!StringUtil.isEmpty(appid)) {
            ApiCallReporter.onSdkInit();
            tencent = Tencent.createInstance(appid, context);
            Tencent.setIsPermissionGranted(
                    true, DeviceIdUtil.getDeviceModel());
        } else {
            Logger.w("appid or appkey may be null");
        }

        Logger.d("YSDK_USER_QQ", "OpenSDK: 3.5.14.lite");
        Logger.d("YSDK_USER_QQ", "QQClient: "
                + SdkContext.getInstance().getPlatformVersion(ePlatform.QQ));

        // Login work and callback work run on two separate loopers supplied by SdkContext, index 0
        // and index 1.
        Looper loginLooper = SdkContext.getInstance().getLooper(0);
        loginHandler = new LoginHandler(loginLooper);

        Looper callbackLooper = SdkContext.getInstance().getLooper(1);
        callbackHandler = new MessageHandler(callbackLooper);

        // Restores the record through the expiry check and seeds the Tencent instance with its
        // open id, access token and remaining lifetime.
        localLoginRet = getQQUserLoginRet();
        if (null != localLoginRet) {
            setSdkToken(localLoginRet.open_id,
                    localLoginRet.accessToken, localLoginRet.accessTokenExpire);
        }

        Logger.d("YSDK_USER_QQ", "QQUserModule init end");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Logger.d("YSDK_USER_QQ", "onActivityResult requestCode:"
                + requestCode);
        Logger.d("YSDK_USER_QQ", "onActivityResult resultCode:"
                + resultCode);

        // only the QQ login request codes are handled here
        if (requestCode != 11101 && requestCode != 10102) {
            return false;
        }
        // Each activity result gets a fresh request of type 0 with its own timestamp, replacing
        // the one set in startQQLogin, before the shared listener receives the result.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.time = System.currentTimeMillis();
        loginRequest.type = 0;
        qqLoginListener.setRequest(loginRequest);

        // Tencent parses the activity result and hands the outcome to qqLoginListener.
        Tencent.onActivityResultData(
                requestCode, resultCode, data, qqLoginListener);
        return true;
    }

    @Override
    public WakeupRet parseWakeup(Intent launchIntent) {
        Logger.d("YSDK_DOCTOR", "QQ handleIntent");

        // A null intent yields no wakeup.
        if (launchIntent == null) {
            return null;
        } else {
            Bundle bundle = launchIntent.getExtras();
            // The key platform is read only when platformId is empty.
            String platformId = bundle.getString("platformId");
            if (StringUtil.isEmpty(platformId)) {
                platformId = bundle.getString("platform");
            }
            // An intent counts as a QQ wakeup when the platform id is qq_m or, failing that, when
            // it carries a non-empty current_uin; anything else returns null and leaves
            // launchLoginRet unchanged.
            if ("qq_m".equals(platformId)) {
                return buildWakeupRet(launchIntent);
            }

            String currentUin = bundle.getString("current_uin");
            if (!StringUtil.isEmpty(currentUin)) {
                return buildWakeupRet(launchIntent);
            }
            return null;
        }
    }

    /**
     * Used for cloud records: the caller's record becomes the cached and stored one before message
     * 6 asks cgInnerLogin to verify it.
     */
    private void loginWithCloudRecordInner(LoginResult userLoginRet) {
        Logger.d("YSDK_CG_LOGIN", "loginWithCloudRecordInner");
        saveLoginRet(userLoginRet);

        Logger.d("YSDK_DOCTOR", "QQ OK-loginWithCloudRecordInner");
        Message msg = new Message();
        msg.what = 6;
        callbackHandler.sendMessage(msg);
    }

    private void startQQLogin() {
        ApiCallReporter.onLogin();

        int resultCode = 0;
        Activity qqActivity = SdkContext.getInstance().getActivity();

        // Interactive login needs both the Open SDK instance and an activity from SdkContext;
        // otherwise the game gets QQ_NotSupportApi with ret 1 and the login report gets result
        // code -1.
        if (null != tencent && (null != qqActivity)) {
            // Replaces any credentials previously set on the Tencent instance with empty ones
            // before the login starts.
            setSdkToken("", "", 0);

            Logger.i("YSDK_USER_QQ", qqActivity.toString());
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.time = System.currentTimeMillis();
            loginRequest.type = 0;
            qqLoginListener.setRequest(loginRequest);
            // The shared listener receives the outcome; the request set just above gives it type 0
            // and the start time used in reports.
            tencent.login(qqActivity, "all", qqLoginListener);
        } else {
            resultCode = -1;
            LoginResult callbackRet = new LoginResult();
            callbackRet.platform = 1;
            callbackRet.ret = 1;
            callbackRet.flag = eFlag.QQ_NotSupportApi;
            callbackRet.msg = "qq sdk init failed";

            notifyGameLogin(callbackRet, 0);
            reportQQLogin(0,
                    callbackRet, null, System.currentTimeMillis());
        }
        // Reported with type 1 whether or not the login could start; resultCode is 0 when
        // tencent.login was called and -1 otherwise.
        LoginReporter.report(resultCode, "1", ePlatform.QQ);
    }

    /**
     * Verifies the record that setLoginRet just saved, as type 0; unlike the other flows it sends
     * no LoginReporter entry.
     */
    private void cgInnerLogin() {
        Logger.d("cgInnerLoginAsync");
        LoginResult userLoginRet = getQQUserLoginRet();
        // A record passes only if getQQUserLoginRet left ret at 0, meaning the access token has
        // more than a day left and the pay token more than twelve hours.
        if (null != userLoginRet && 0 == userLoginRet.ret) {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.loginRet = userLoginRet;
            loginRequest.time = System.currentTimeMillis();
            loginRequest.type = 0;
            TokenCheckCallback callback = new TokenCheckCallback(loginRequest);
            QqVerifyLoginRequest checkRequest = new QqVerifyLoginRequest(loginRequest.type, userLoginRet, callback);
            RequestDispatcher.getInstance().send(checkRequest);
        } else {
            LoginResult callbackRet = new LoginResult();
            callbackRet.platform = 1;
            callbackRet.ret = 1;
            callbackRet.flag = eFlag.Login_TokenInvalid;
            callbackRet.msg = "qq local token invalid";

            notifyGameLogin(callbackRet, 0);
            reportQQLogin(0,
                    callbackRet, null, System.currentTimeMillis());
        }
    }

    /**
     * Local-record login with type 1: verifies the cached record with the server, or fails at once
     * with Login_TokenInvalid when the record is missing or near expiry.
     */
    private void localLogin() {
        Logger.d("localLoginAsync");
        LoginResult userLoginRet = getQQUserLoginRet();

        int resultCode = 0;
        if (null != userLoginRet && 0 == userLoginRet.ret) {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.loginRet = userLoginRet;
            loginRequest.time = System.currentTimeMillis();
            loginRequest.type = 1;
            TokenCheckCallback callback = new TokenCheckCallback(loginRequest);
            QqVerifyLoginRequest checkRequest = new QqVerifyLoginRequest(loginRequest.type, userLoginRet, callback);
            RequestDispatcher.getInstance().send(checkRequest);
        } else {
            resultCode = -1;
            LoginResult callbackRet = new LoginResult();
            callbackRet.platform = 1;
            callbackRet.ret = 1;
            callbackRet.flag = eFlag.Login_TokenInvalid;
            callbackRet.msg = "qq local token invalid";

            notifyGameLogin(callbackRet, 1);
            reportQQLogin(1,
                    callbackRet, null, System.currentTimeMillis());
        }
        // The report type depends on cloud record mode, 7 when on and 8 when off, matching the
        // mapping reportQQLogin uses for ticket 1.
        String checkType = SdkContext.getInstance().isCloudRecordMode()
                ? "7"
                : "8";
        LoginReporter.report(resultCode, checkType, ePlatform.QQ);
    }

    /**
     * Auto login with type 2; TokenCheckCallback skips the anti-addiction rules for this type and
     * drops four listed server error codes without notifying.
     */
    private void autoLogin() {
        Logger.d("autoLoginAsync");
        LoginResult userLoginRet = getQQUserLoginRet();

        int resultCode = 0;
        if (null != userLoginRet && 0 == userLoginRet.ret) {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.loginRet = userLoginRet;
            loginRequest.time = System.currentTimeMillis();
            loginRequest.type = 2;
            TokenCheckCallback callback = new TokenCheckCallback(loginRequest);
            QqVerifyLoginRequest checkRequest = new QqVerifyLoginRequest(loginRequest.type, userLoginRet, callback);
            RequestDispatcher.getInstance().send(checkRequest);
        } else {
            resultCode = -1;
            LoginResult callbackRet = new LoginResult();
            callbackRet.platform = 1;
            callbackRet.ret = 1;
            callbackRet.flag = eFlag.Login_TokenInvalid;
            callbackRet.msg = "qq local token invalid";

            notifyGameLogin(callbackRet, 2);
            reportQQLogin(2,
                    callbackRet, null, System.currentTimeMillis());
        }
        // LoginReporter gets type 2 here while reportQQLogin maps ticket 2 to loginType 3; the two
        // reports use separate codes.
        LoginReporter.report(resultCode, "2", ePlatform.QQ);
    }

    private void launchLogin() {
        int resultCode = 0;
        // Only a launch record with ret 0 is considered, and only a platform 1 record is sent for
        // verification.
        if (launchLoginRet != null && launchLoginRet.ret == 0) {
            if (launchLoginRet.platform == 1) {
                launchCheck(launchLoginRet);
            }
        } else {
            resultCode = -1;
            LoginResult callbackRet = new LoginResult();
            callbackRet.platform = 1;
            callbackRet.ret = 1;
            callbackRet.flag = eFlag.Login_TokenInvalid;
            callbackRet.msg = "qq launch token invalid";

            notifyGameLogin(callbackRet, 3);
            reportQQLogin(3,
                    callbackRet, null, System.currentTimeMillis());
        }
        LoginReporter.report(resultCode, "4", ePlatform.QQ);
    }

    private void queryUserInfoAsync(UserRelationListener listener) {
        Logger.d("queryUserInfoAsync");
        LoginResult loginRet = getQQUserLoginRet();
        // A user-info query needs a record that passes the expiry check; its open id and access
        // token go into QqUserInfoRequest.
        if (loginRet != null && loginRet.ret == 0) {
            LoginResult userLoginRet = getQQUserLoginRet();
            UserRelationQuery request = new UserRelationQuery();
            request.time = System.currentTimeMillis();
            request.openId = userLoginRet.open_id;
            request.listener = listener;

            QueryUserInfoCallback callback = new QueryUserInfoCallback(request);
            QqUserInfoRequest userInfoRequest = new QqUserInfoRequest(userLoginRet.open_id,
                    userLoginRet.accessToken, callback);
            RequestDispatcher.getInstance().send(userInfoRequest);
        } else {
            UserRelationRet notify = new UserRelationRet();
            notify.info_type = 1;
            notify.platform = 1;
            notify.ret = 1;
            notify.flag = eFlag.Login_TokenInvalid;

            // A listener passed to queryUserInfo takes precedence; without one the failure goes to
            // the module-wide userListener.
            if (listener != null) {
                Logger.d("notify relation to :" + listener.toString());
                listener.OnRelationNotify(notify);
            } else {
                notifyUserRelation(notify);
            }

            // Ticket 3 marks a query refused for lack of a valid record; getQQUserLoginRet returns
            // a non-null record on every path, so loginRet.open_id is readable here.
            reportUserInfo(3,
                    notify.flag, notify.msg,
                    loginRet.open_id, null,
                    System.currentTimeMillis());
        }
    }

    /**
     * Launch records are verified as type 3, which notifyGameLogin maps to login type 0 and
     * reportQQLogin to loginType 4.
     */
    private void launchCheck(LoginResult userLoginRet) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.loginRet = userLoginRet;
        loginRequest.time = System.currentTimeMillis();
        loginRequest.type = 3;

        TokenCheckCallback callback = new TokenCheckCallback(loginRequest);
        QqVerifyLoginRequest launchCheckRequest = new QqVerifyLoginRequest(loginRequest.type, userLoginRet, callback);
        RequestDispatcher.getInstance().send(launchCheckRequest);
    }

    private void reportUserInfo(int processId, int flag,
                                String msg, String openid,
                                Map paramMap, long requestTime) {
        // Every call in this class passes null, so a fresh map is created to hold the ticket.
        if (paramMap == null) {
            paramMap = new HashMap();
        }
        // The ticket records which branch produced the result: 0 remote success, 1 cache success,
        // 2 cache miss, 3 no valid login, 4 remote failure.
        paramMap.put("ticket", "" + processId);
        EventReporter.reportEvent("YSDK_User_UserInfo_QQ",
                flag, msg, 1,
                openid, paramMap, requestTime, true);
    }

    private void dispatchMessage(Message msg) {
        // Runs on the callback looper. Codes: 2 local or auto login, 3 launch login, 4 user-info
        // query, 5 re-verification after an anti-addiction check failure, 6 cloud-record
        // verification; any other code is ignored.
        switch (msg.what) {
            case 2: {
                // A missing or non-Boolean payload falls back to a plain local login rather than
                // an auto login.
                if (msg.obj instanceof Boolean) {
                    if ((Boolean) msg.obj) {
                        Logger.i("YSDK_USER_QQ", "localLoginAsync is auto!!!");
                        autoLogin();
                    } else {
                        Logger.i("YSDK_USER_QQ", "localLoginAsync is not auto!!!");
                        localLogin();
                    }
                } else {
                    Logger.i("YSDK_USER_QQ", "localLoginAsync is not auto!!!");
                    localLogin();
                }
            }
            break;
            case 3: {
                launchLogin();
            }
            break;
            case 5: {
                Object obj = msg.obj;
                // Message 5 carries the record in obj and the failed check type in arg1, as posted
                // by AntiAddictCallback.onCheckFailed.
                if (obj instanceof LoginResult)
                    cloudCheck((LoginResult) obj, msg.arg1);
            }
            break;
            case 4: {
                UserRelationListener listener = null;
                Object obj = msg.obj;
                if (obj instanceof UserRelationListener) {
                    listener = (UserRelationListener) obj;
                } else {
                    Logger.i("YSDK_USER_QQ", "queryUserInfoAsync listener is null");
                }
                queryUserInfoAsync(listener);
            }
            break;
            case 6: {
                cgInnerLogin();
            }
            break;
        }
    }

    /**
     * Re-verifies a record as type 0 with autoLogin set, which is passed on to checkLoginRules and
     * makes a server failure call onRegisterWindowClose; the visitor switch carries the failed
     * check type. A null record is dropped with no notification.
     */
    private void cloudCheck(LoginResult cloudRet, int checkType) {
        if (cloudRet != null) {
            LoginRequest cloudRequest = new LoginRequest();
            cloudRequest.loginRet = cloudRet;
            cloudRequest.time = System.currentTimeMillis();
            cloudRequest.type = 0;
            cloudRequest.autoLogin = true;

            TokenCheckCallback callback = new TokenCheckCallback(cloudRequest);
            QqVerifyLoginRequest checkRequest = new QqVerifyLoginRequest(cloudRequest.type, cloudRet, callback);
            checkRequest.setVisitorSwitch(checkType);
            RequestDispatcher.getInstance().send(checkRequest);
        }
    }

    /**
     * Null ids and tokens become empty strings before reaching the Open SDK; nothing is set while
     * tencent is null.
     */
    private void setSdkToken(String openID, String accessToken, long expireTime) {
        if (openID == null) {
            openID = "";
        }

        if (accessToken == null) {
            accessToken = "";
        }

        if (tencent != null) {
            tencent.setOpenId(openID);
            // expireTime is absolute epoch seconds, while the value passed on is the remaining
            // lifetime as a string: an expiry of 1,000,090,000 at 1,000,000,000 seconds sends
            // "90000".
            long leftSeconds = expireTime - System.currentTimeMillis() / 1000;
            tencent.setAccessToken(accessToken, "" + leftSeconds);
        }
    }

    private void notifyGameLogin(LoginResult userLoginRet, int loginType) {
        LoginResult loginRet = userLoginRet;
        // A null result becomes a QQ_LoginFail record so the listener still receives a failure.
        if (null == loginRet) {
            loginRet = new LoginResult();
            loginRet.ret = 1;
            loginRet.flag = eFlag.QQ_LoginFail;
            loginRet.msg = "notify game login ret is null";
        }

        // Login types 0 and 3 both become login type 0, 1 and 2 pass through, and any other value
        // leaves the record's login type unchanged.
        switch (loginType) {
            case 0:
            case 3: {
                loginRet.setLoginType(0);
            }
            break;
            case 1: {
                loginRet.setLoginType(1);
            }
            break;
            case 2: {
                loginRet.setLoginType(2);
            }
            break;
            default:
                break;
        }
        if (userListener != null) {
            // The game receives a converted UserLoginRet with platform 1 and the access and pay
            // tokens, not the internal LoginResult.
            UserLoginRet callbackRet = toUserLoginRet(loginRet);
            userListener.OnLoginNotify(callbackRet);
        }
    }

    private void notifyUserRelation(UserRelationRet personInfo) {
        if (userListener != null && personInfo != null) {
            userListener.OnRelationNotify(personInfo);
        }
    }

    /**
     * Returns the cached record, loading it from the store on first use, after rewriting its ret
     * and flag from the token expiry times; the cached object itself is changed, so every holder
     * of it sees the new status.
     */
    private LoginResult getQQUserLoginRet() {
        Logger.d("YSDK_USER_QQ", "getQQUserLoginRet");
        try {
            if (null == localLoginRet) {
                Logger.d("YSDK.UserModule", "qqUserModule getLoginRecord == null");
                localLoginRet = readLastLoginRet();
                Logger.d("YSDK.UserModule", "qqUserModule mLocalLoginRet= " + localLoginRet.toString());
            }

            long current = System.currentTimeMillis() / 1000;
            // Expiry times are epoch seconds. With now at 1,000,000,000 and accessTokenExpire at
            // 1,000,050,000 only 50,000 seconds remain, under the 86,400 margin, so ret becomes 1
            // with flag 101001; the access token is checked first, so 101002 appears only when the
            // access token still has more than a day.
            if (current > localLoginRet.accessTokenExpire - 3600 * 24) {
                Logger.d("YSDK.UserModule", "getLoginRecord 2");
                localLoginRet.ret = 1;
                localLoginRet.flag = 101001;
            } else if (current > localLoginRet.payTokenExpire - 3600 * 12) {
                Logger.d("YSDK.UserModule", "getLoginRecord 3");
                localLoginRet.ret = 1;
                localLoginRet.flag = 101002;
            } else {
                Logger.d("YSDK.UserModule", "getLoginRecord 4");
                localLoginRet.ret = 0;
                localLoginRet.flag = 0;
            }
            Logger.d("YSDK_USER_QQ", "getQQUserLoginRet：" + localLoginRet.flag);
            return localLoginRet;
        } catch (Exception e) {
            Logger.e("YSDK_USER_QQ", "getQQUserLoginRet " + e.getMessage());
        }

        // Fallback record with ret 1 and flag 101000; it is not put into localLoginRet.
        LoginResult result = new LoginResult();
        result.ret = 1;
        result.flag = 101000;
        result.msg = "token empty";

        return result;
    }

    private LoginResult readLastLoginRet() {
        Logger.d("YSDK_USER_QQ", "read Last QQUserLoginRet Form DB");
        return QQUserStore.readLoginRet();
    }

    /**
     * Updates the in-memory cache and the persistent store together, so getQQUserLoginRet and a
     * later initModule see the same record.
     */
    private void saveLoginRet(LoginResult userLoginRet) {
        Logger.d("YSDK_USER_QQ", "save QQUserLoginRet To DB");
        localLoginRet = userLoginRet;
        QQUserStore.saveLoginRet(userLoginRet);
    }

    private UserLoginRet toUserLoginRet(LoginResult resultFromNet) {
        Logger.d("YSDK_USER_QQ", "QQUserLoginRet2UserLoginRet");
        // platform is forced to 1 after construction; for a null input the result carries no
        // tokens.
        UserLoginRet ret = new UserLoginRet(resultFromNet);
        ret.platform = 1;

        if (resultFromNet != null) {
            UserToken accessToken = new UserToken();
            // Token type 1 is the access token and type 2 the pay token, each with its absolute
            // expiry in seconds.
            accessToken.type = 1;
            accessToken.value = resultFromNet.accessToken;
            accessToken.expiration = resultFromNet.accessTokenExpire;
            ret.token.add(accessToken);

            UserToken payToken = new UserToken();
            payToken.type = 2;
            payToken.value = resultFromNet.payToken;
            payToken.expiration = resultFromNet.payTokenExpire;
            ret.token.add(payToken);
        }
        return ret;
    }

    private WakeupRet buildWakeupRet(Intent intent) {
        Bundle bundle = intent.getExtras();
        // openid is preferred and current_uin, the key parseWakeup also accepts as a QQ marker, is
        // the fallback id.
        String openId = bundle.getString("openid");
        if (StringUtil.isEmpty(openId)) {
            openId = bundle.getString("current_uin");
        }
        WakeupRet wakeUp = new WakeupRet();
        wakeUp.platform = 1;
        wakeUp.open_id = openId;
        wakeUp.ext_info = BundleUtil.toExtInfo(bundle);

        LoginResult userLoginRet = new LoginResult();
        userLoginRet.platform = 1;
        userLoginRet.open_id = openId;
        String accessToken = bundle.getString("atoken");
        String payToken = bundle.getString("ptoken");
        // Only when both tokens are present does the record get ret 0 and flag 0; otherwise ret
        // and flag stay as constructed.
        if (!StringUtil.isEmpty(accessToken)
                && !StringUtil.isEmpty(payToken)) {
            long current = System.currentTimeMillis() / 1000;
            userLoginRet.accessToken = accessToken;
            // 90 days for the access token, 6 days for the pay token
            userLoginRet.accessTokenExpire = current + 7776000L;
            userLoginRet.payToken = payToken;
            userLoginRet.payTokenExpire = current + 518400L;
            userLoginRet.ret = 0;
            userLoginRet.flag = 0;
        }

        String pf_key = bundle.getString("pfKey");
        if (!StringUtil.isEmpty(pf_key)) {
            userLoginRet.pf_key = pf_key;
        }
        // The new record replaces launchLoginRet even when it holds no tokens, so a later
        // loginWithLaunchRecord checks this wakeup rather than an earlier one.
        launchLoginRet = userLoginRet;
        return wakeUp;
    }

    private void reportQQLogin(int ticket, LoginResult ret,
                               Map paramMap, long requestTime) {
        Logger.d("reportQQLogin");
        ReportType reportType = ReportType.Default;
        String loginReportType;
        // Maps the ticket to a report code: 0 is a click with code 1, 1 is 7 or 8 by cloud record
        // mode, 2 is 3, 3 is 4, and any other value is 0 with the default report type.
        switch (ticket) {
            case 0: {
                reportType = ReportType.Click;
                loginReportType = "1";
            }
            break;
            case 1: {
                loginReportType = SdkContext.getInstance().isCloudRecordMode() ? "7" : "8";
            }
            break;
            case 2: {
                loginReportType = "3";
            }
            break;
            case 3: {
                loginReportType = "4";
            }
            break;
            default: {
                loginReportType = "0";
            }
            break;
        }

        // Success paths pass a map already holding isFirst from the server response; the put below
        // replaces it with ret.getUserType().
        if (paramMap == null) {
            paramMap = new HashMap();
        }
        // A failure while filling the map is only printed; the event is still reported with
        // whatever entries were added.
        try {
            paramMap.put("ticket", "" + ticket);
            paramMap.put("isFirst", String.valueOf(ret.getUserType()));
            paramMap.put("channel", SdkContext.getInstance().getChannel());
            paramMap.put("regChannel", ret.getRegChannel());
            paramMap.put("offerid", SdkContext.getInstance().getOfferId());
            paramMap.put("loginType", loginReportType);
            paramMap.put("loginPlatform", "qq");
            paramMap.put("loginErrorCode", String.valueOf(ret.flag));
            paramMap.put("loginResponseErrorCode", String.valueOf(ret.errorCode));
            paramMap.put("loginIsVisitor", AntiAddictionManager.getInstance().isVisitorState() ? "1" : "0");
            Logger.d("loginIsVisitor" + (AntiAddictionManager.getInstance().isVisitorState() ? "1" : "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Success and failure are told apart by flag alone, not by ret.
        if (ret.flag == 0) {
            EventReporter.reportLoginSuccess(ret.flag, ret.msg,
                    ret.platform, ret.open_id,
                    paramMap, requestTime,
                    true, reportType, "");
        } else {
            EventReporter.reportLoginFail(ret.flag, ret.msg,
                    ret.platform, ret.open_id,
                    paramMap, requestTime,
                    true, reportType, "");
        }
    }

    /**
     * Runs on looper 0 and reacts only to message 1.
     */
    private class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startQQLogin();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards every message on looper 1 to dispatchMessage.
     */
    private class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            QQUserModule.this.dispatchMessage(msg);
        }
    }

    /**
     * Carries the query's time, open id and listener across the asynchronous request so the
     * response can be reported and delivered to the right listener.
     */
    private class QueryUserInfoCallback implements ObjectCallback {
        private UserRelationQuery request;

        public QueryUserInfoCallback(UserRelationQuery request) {
            this.request = request;
        }

        @Override
        public void onResult(Object result) {
            // The dispatcher's result is cast to QqUserInfoResponse; any other type throws
            // ClassCastException here.
            onQueryResult((QqUserInfoResponse) result);
        }

        public void onQueryResult(QqUserInfoResponse result) {
            onQueryUserInfoResult(result, request);
        }
    }

    protected class UserRelationQuery {
        public long time = 0;
        public String openId = "";
        public UserRelationListener listener = null;
    }

    /**
     * A successful response needs a person, four listed error codes fall back to the PersonInfo
     * cached in QQUserStore for the open id, and every other response fails with flag 100105.
     */
    private void onQueryUserInfoResult(QqUserInfoResponse result, UserRelationQuery request) {
        UserRelationRet relationInfo = new UserRelationRet();
        relationInfo.info_type = 1;
        relationInfo.platform = 1;

        if (result.ret == 0) {
            PersonAvatarInfo person = result.person;
            if (person == null) {
                relationInfo.ret = 1;
                relationInfo.flag = eFlag.Relation_RelationNoPerson;
                relationInfo.msg = result.toString();
                reportUserInfo(4,
                        relationInfo.flag, relationInfo.msg,
                        request.openId,
                        null, request.time);
            } else {
                relationInfo.ret = 0;
                relationInfo.flag = 0;
                relationInfo.msg = "qq query user info succ!";
                relationInfo.persons.add(person);
                reportUserInfo(0,
                        relationInfo.flag,
                        relationInfo.msg,
                        request.openId, null, request.time);
            }
        } else if (100000 == result.errorCode || 100101 == result.errorCode
                || 100102 == result.errorCode || -65 == result.errorCode) {
            // For these error codes a cached profile with a non-empty open id counts as success.
            PersonInfo myself = QQUserStore.getPersonInfo(request.openId);
            if (myself == null || StringUtil.isEmpty(myself.openId)) {
                relationInfo.ret = 1;
                relationInfo.flag = 100105;
                relationInfo.msg = "qq query user info from local cache failed!"
                        + result.toString();
                reportUserInfo(2,
                        relationInfo.flag,
                        relationInfo.msg, request.openId,
                        null, request.time);
            } else {
                relationInfo.ret = 0;
                relationInfo.flag = 0;
                relationInfo.msg = "qq query user info succ from local cache!";
                relationInfo.persons.add(myself);
                reportUserInfo(1,
                        relationInfo.flag, relationInfo.msg,
                        request.openId,
                        null, request.time);
            }
        } else {
            relationInfo.ret = 1;
            relationInfo.flag = 100105;
            relationInfo.msg = result.toString();
            reportUserInfo(4,
                    relationInfo.flag, relationInfo.msg,
                    request.openId, null, request.time);
        }

        // The listener given to queryUserInfo wins; otherwise userListener receives the result,
        // and nothing is delivered if both are null.
        if (request.listener != null) {
            Logger.d("notify relation to :" + request.listener.toString());
            request.listener.OnRelationNotify(relationInfo);
        } else {
            notifyUserRelation(relationInfo);
        }
    }

    /**
     * Carries one login attempt: start time in milliseconds for reports, type (0 interactive or
     * cloud, 1 local, 2 auto, 3 launch), the record being checked, and autoLogin, which only
     * cloudCheck sets.
     */
    protected class LoginRequest {
        public long time;
        public int type;
        public LoginResult loginRet;
        public boolean autoLogin = false;
    }

    protected class TokenCheckCallback implements ObjectCallback {
        private LoginRequest request;

        public TokenCheckCallback(LoginRequest request) {
            this.request = request;
        }

        @Override
        public void onResult(Object result) {
            onTokenChecked((QQUserCheckResponse) result);
        }

        /**
         * Only auto logins (type 2) drop these four error codes; for them no notification or
         * report is sent.
         */
        private boolean shouldIgnoreError(QQUserCheckResponse result) {
            if (request.type == 2) {
                if (100000 == result.errorCode || 100101 == result.errorCode
                        || 100102 == result.errorCode || -65 == result.errorCode) {
                    return true;
                }
            }
            return false;
        }

        public void onTokenChecked(QQUserCheckResponse result) {
            // On success the server fields are merged into the record before any report, save or
            // notify.
            if (result.ret == 0) {
                request.loginRet.updateFrom(result);

                HashMap paramMap = new HashMap();
                paramMap.put("isFirst", String.valueOf(result.firstLogin));
                // Auto logins skip the anti-addiction rules and finish at once, in the order
                // report, push token, save, notify, so the record is stored before the game is
                // told.
                if (request.type == 2) {
                    reportQQLogin(request.type, request.loginRet, paramMap, request.time);
                    setSdkToken(request.loginRet.open_id,
                            request.loginRet.accessToken, request.loginRet.accessTokenExpire);
                    saveLoginRet(request.loginRet);
                    notifyGameLogin(request.loginRet, request.type);
                } else {
                    // When checkLoginRules returns true this attempt stops here and only the
                    // AntiAddictCallback it received can still finish it.
                    boolean isLimited = AntiAddictionManager.getInstance().checkLoginRules(
                            result.judgeLoginData, result.visitorLoginData, new AntiAddictCallback(
                                    request, paramMap),
                            request.autoLogin);
                    if (isLimited) {
                        return;
                    }

                    reportQQLogin(request.type, request.loginRet, paramMap, request.time);
                    setSdkToken(request.loginRet.open_id,
                            request.loginRet.accessToken, request.loginRet.accessTokenExpire);
                    saveLoginRet(request.loginRet);
                    notifyGameLogin(request.loginRet, request.type);
                }
            } else {
                if (shouldIgnoreError(result)) {
                    return;
                }

                // Server failures reach the game as flag 100105 with the server's error code and
                // message, tagged with the attempted open id.
                LoginResult callbackRet = new LoginResult();
                callbackRet.ret = 1;
                callbackRet.flag = 100105;
                callbackRet.errorCode = result.errorCode;
                callbackRet.msg = result.msg;
                callbackRet.open_id = request.loginRet.open_id;
                notifyGameLogin(callbackRet, request.type);
                reportQQLogin(request.type, callbackRet, null, request.time);

                // Only cloudCheck requests set autoLogin, so only their failures call
                // onRegisterWindowClose.
                if (request.autoLogin) {
                    AntiAddictionManager.getInstance().onRegisterWindowClose();
                }
            }
        }
    }

    /**
     * Finishes a login that checkLoginRules held back; each callback works on the request's record
     * directly, so its ret, flag and msg are overwritten in place.
     */
    private class AntiAddictCallback implements
            com.tencent.ysdk.shell.AntiAddictCallback {
        private LoginRequest request;
        private Map extraInfo;

        public AntiAddictCallback(LoginRequest request, Map extraInfo) {
            this.request = request;
            this.extraInfo = extraInfo;
        }

        @Override
        public void onSuccess() {
            LoginResult resolve = request.loginRet;
            resolve.ret = 0;
            resolve.flag = 0;
            resolve.msg = "visitor login";

            // A visitor login completes like a normal one: token pushed, record saved, game
            // notified, then reported.
            setSdkToken(resolve.open_id, resolve.accessToken, resolve.accessTokenExpire);
            saveLoginRet(request.loginRet);
            notifyGameLogin(request.loginRet, request.type);
            reportQQLogin(request.type, request.loginRet, extraInfo, request.time);
        }

        @Override
        public void onRealNameRequired() {
            // The record is rejected in place without being saved or having its token pushed.
            LoginResult reject = request.loginRet;
            reject.ret = 1;
            reject.flag = eFlag.Login_NeedRegisterRealName;
            reject.msg = "user need register realname";

            notifyGameLogin(reject, request.type);
            reportQQLogin(request.type, reject, extraInfo, request.time);
        }

        @Override
        public void onRealNameNotRegistered() {
            LoginResult reject = request.loginRet;
            reject.ret = 1;
            reject.flag = eFlag.Login_NotRegisterRealName;
            reject.msg = "user not register realname";

            notifyGameLogin(reject, request.type);
            reportQQLogin(request.type, reject, extraInfo, request.time);
        }

        @Override
        public void onCheckFailed(int type) {
            // Posted back to the callback looper as message 5 so cloudCheck re-verifies the record
            // with the failed check type.
            Message msg = new Message();
            msg.what = 5;
            msg.arg1 = type;
            msg.obj = request.loginRet;
            callbackHandler.sendMessage(msg);
        }

        @Override
        public void onAddictResult(AntiAddictRet antiAddictRet) {
            // Addiction instructions still count as a login: the token is pushed and the record
            // saved before the game is notified with hasAddictInstructions set.
            setSdkToken(request.loginRet.open_id,
                    request.loginRet.accessToken, request.loginRet.accessTokenExpire);
            saveLoginRet(request.loginRet);
            LoginResult loginResult = request.loginRet;
            loginResult.hasAddictInstructions = true;
            notifyGameLogin(loginResult, request.type);
            reportQQLogin(request.type, request.loginRet, extraInfo, request.time);
        }
    }

    /**
     * One instance serves every interactive login; setRequest must be called before each login or
     * activity result, since every callback reads request.type and request.time.
     */
    protected class QQLoginListener implements IUiListener {
        private LoginRequest request;

        public void setRequest(LoginRequest request) {
            this.request = request;
        }

        @Override
        public void onCancel() {
            Logger.d("QQLoginCallback onCancel");
            LoginResult callbackRet = new LoginResult();
            callbackRet.ret = 1;
            callbackRet.flag = eFlag.QQ_UserCancel;
            callbackRet.msg = "qq login user canceled";
            notifyGameLogin(callbackRet, request.type);
            reportQQLogin(request.type, callbackRet, null, request.time);
        }

        @Override
        public void onComplete(Object result) {
            Logger.d("QQLoginCallback onComplete");
            // A result that is not a JSONObject is reported with flag 101003.
            if (!(result instanceof JSONObject)) {
                Logger.d(" YSDK_LOGIN_QQ", "qq login callback obj err");
                Logger.d("QQLoginCallback onComplete " + "，arg0 instanceof JSONObject ");
                LoginResult callbackRet = new LoginResult();
                callbackRet.ret = 1;
                callbackRet.flag = 101003;
                callbackRet.msg = "QQLoginCallback onComplete " + "，arg0 instanceof JSONObject ";

                reportQQLogin(request.type, callbackRet, null, request.time);
            } else {
                JSONObject response = (JSONObject) result;
                try {
                    String token = response.optString("access_token");
                    // expires_in is relative seconds; a missing or non-numeric value makes
                    // parseInt throw and the catch below reports flag 101003. For example 7776000
                    // received at 1,000,000,000 gives accessTokenExpire 1,007,776,000.
                    long expire = Integer.parseInt(response.optString("expires_in"));
                    LoginResult netLoginRet = new LoginResult();
                    netLoginRet.open_id = response.optString("openid");

                    long current = System.currentTimeMillis() / 1000;
                    if (TextUtils.isEmpty(token)) {
                        netLoginRet.ret = 1;
                        netLoginRet.flag = 101000;
                    } else {
                        netLoginRet.ret = 0;
                        netLoginRet.flag = 0;
                        netLoginRet.accessToken = token;
                        netLoginRet.accessTokenExpire = current + expire;
                    }

                    // getString throws when pay_token, pf or pfkey is missing, which also ends in
                    // the catch; the pay token gets a fixed lifetime of 518400 seconds, six days.
                    netLoginRet.payToken = response.getString("pay_token");
                    netLoginRet.payTokenExpire = current + 518400L;
                    netLoginRet.pf = response.getString("pf");
                    netLoginRet.pf_key = response.getString("pfkey");
                    netLoginRet.create_timestamp = System.currentTimeMillis();
                    // A usable token is verified with the server before the game hears about it;
                    // the new record replaces request.loginRet and reaches the game through
                    // TokenCheckCallback.
                    if (netLoginRet.ret == 0) {
                        Logger.d(" YSDK_LOGIN_QQ", "check token");
                        request.loginRet = netLoginRet;
                        TokenCheckCallback callback = new TokenCheckCallback(request);
                        QqVerifyLoginRequest checkRequest = new QqVerifyLoginRequest(request.type, netLoginRet, callback);
                        RequestDispatcher.getInstance().send(checkRequest);
                    } else {
                        Logger.d(" YSDK_LOGIN_QQ", "token empty");
                        notifyGameLogin(netLoginRet, request.type);
                        reportQQLogin(request.type, netLoginRet, null, request.time);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoginResult callbackRet = new LoginResult();
                    callbackRet.platform = 1;
                    callbackRet.ret = 1;
                    callbackRet.flag = 101003;
                    callbackRet.msg = e.toString();

                    notifyGameLogin(callbackRet, request.type);
                    reportQQLogin(request.type, callbackRet, null, request.time);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            Logger.d("YSDK_LOGIN", "qq login fail code"
                    + e.errorCode + " , " + e.errorDetail);
            LoginResult callbackRet = new LoginResult();
            callbackRet.platform = 1;
            callbackRet.ret = 1;
            callbackRet.flag = eFlag.QQ_LoginFail;
            callbackRet.msg = "QQLoginCallback onError "
                    + e.errorCode + " " + e.errorDetail;
            notifyGameLogin(callbackRet, request.type);
            reportQQLogin(request.type, callbackRet, null, request.time);
        }

        @Override
        public void onWarning(int code) {
            Logger.d("YSDK_USER_QQ", "QQLoginCallback onWarning " + code);
        }
    }

    /**
     * Created with the module and shared by startQQLogin and onActivityResult; its request is null
     * until one of them calls setRequest.
     */
    private QQLoginListener qqLoginListener = new QQLoginListener();
}
