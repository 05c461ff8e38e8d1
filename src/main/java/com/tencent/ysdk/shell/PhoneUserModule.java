/*
 * Runs phone-number login for the SDK user module: it starts the login flow, re-verifies a locally
 * saved login, and turns server verification replies into results for the registered UserListener.
 * The current result is held in loginRet and, through PhoneUserTable, in a local store;
 * getCurrentLoginRet falls back to the store when the field is null. Replies are handled by
 * LoginVerifyCallback, which consults the LoginRuleChecker (given this module as its listener)
 * before saving and notifying. Listener calls are always delivered on the main thread, and most
 * steps also send a report through reportLoginResult and LoginReporter.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class PhoneUserModule
        extends BaseModule
        implements UserApi, LoginResultListener, VerifyUiListener
{

    private void checkAndUpdateLoginInfo(boolean useRefresh, int flag)
    {
        Logger2.log("YSDK.PhoneUserModule", "checkAndUpdateLoginInfoAsync");

        // An expired stored login comes back with ret 1 and also replaces loginRet; the request is
        // then skipped and the listener gets flag 3100.
        PhoneLoginRet phoneLoginRet = loadLoginRetFromDb();
        if (phoneLoginRet.ret != 0) {
            LoadingManager.getInstance().hideLoading();
            PhoneLoginRet fail = new PhoneLoginRet();
            fail.ret = 1;
            fail.setLoginType(toLoginType(flag));
            fail.flag = 3100;
            fail.msg = "phone local token invalid";
            notifyLogin(fail);
            return;
        }

        PhoneVerifyLoginRequest.Builder builder = new PhoneVerifyLoginRequest.Builder()
                .setAccessToken(phoneLoginRet.getAccessToken())
                .setRefreshToken(phoneLoginRet.getRefreshToken())
                .setOpenId(phoneLoginRet.open_id)
                .setDeviceId(DeviceId.getInstance().getDeviceId())
                .setFlag(flag)
                .setLoginType(toLoginType(flag));

        PhoneVerifyLoginRequest request;
        // With useRefresh the request uses scene "2" and build(); otherwise it uses scene "3" and
        // buildUnchecked().
        if (useRefresh) {
            builder.setScene("2");
            request = builder.build();
        }
        else {
            builder.setScene("3");
            request = builder.buildUnchecked();
        }

        // The reply is handled by LoginVerifyCallback, like every other verification.
        request.execute(new LoginVerifyCallback());
    }

    /**
     * Bound to the main looper; used to move checks and listener calls onto the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public WakeupRet parseWakeup(Intent intent) {
        return null;
    }

    @Override
    public void setUserListener(UserListener userListener){
        this.userListener = userListener;
    }

    private UserListener userListener;

    private LoginRuleChecker loginRuleChecker;
    /**
     * The in-memory current result; it is null after clearLogin, so the next read goes to the
     * store.
     */
    private PhoneLoginRet loginRet;
    private LoginTypeProvider loginFlow;
    private PhoneLoginRet cachedLoginRet;

    public PhoneUserModule() {
        this.loginRuleChecker = new DefaultLoginRuleChecker();
        this.loginRuleChecker.setListener(this);
        // The field is still null at this point, so this reads the store through
        // loadLoginRetFromDb.
        this.loginRet = getCurrentLoginRet();
        this.loginFlow = new DefaultLoginTypeProvider();
    }


    @Override
    public UserLoginRet getLoginRet() {
        PhoneLoginRet phoneLoginRet = getCurrentLoginRet();
        // The caller gets a fresh object filled by copyFrom, not the held instance.
        UserLoginRet userLoginRet = new PhoneLoginRet();
        userLoginRet.copyFrom(phoneLoginRet);
        return userLoginRet;
    }

    @Override
    public void setLoginRet(UserLoginRet ret) {
    }

    @Override
    public void clearLogin() {
        Logger2.log("YSDK.PhoneUserModule", "Phone OK-logout");
        // Nulling the field makes getCurrentLoginRet read the store again.
        loginRet = null;
        PhoneUserTable.clearLoginInfo();
    }

    @Override
    public void onVerifyPhoneClose() {
        Logger2.log("YSDK.PhoneUserModule", "onVerifyPhoneClose");
        onVerifyPhoneFail(1, 9005, "login ui close");
    }

    @Override
    public void onVerifyPhoneCancel() {
        Logger2.log("YSDK.PhoneUserModule", "onVerifyPhoneCancel");
        onVerifyPhoneFail(1, 9001, "login cancel");
    }

    @Override
    public void onVerifyPhoneFail(int ret, int flag, String msg) {
        Logger2.log("YSDK.PhoneUserModule", "onVerifyPhoneFail ret= " + ret + " ,flag= " + flag + " ,msg= " + msg);
        // Whether a toast shows, and its text, are chosen from the flag, for example 9005 for a
        // closed UI or 9001 for a cancel.
        VerifyErrorInfo errorInfo = VerifyErrorInfo.fromFlag(flag);
        if (errorInfo.shouldShowToast()) {
            ToastUtil.show(errorInfo.getToastMessage(flag));
        }
        PhoneLoginRet phoneLoginRet = new PhoneLoginRet();
        phoneLoginRet.ret = ret;
        phoneLoginRet.flag = flag;
        phoneLoginRet.msg = msg;
        notifyLogin(phoneLoginRet);
        Map reportParam = new HashMap();
        // Reported with ticket 0 and login type "10".
        reportLoginResult(0, "10", reportParam, phoneLoginRet);
        LoginReporter.reportEvent(-1, "phone captcha verify fail", ePlatform.Phone.val(), "", reportParam);
    }

    @Override
    public Object getUserData() {
        return null;
    }

    private void cacheLoginRet(PhoneLoginRet loginRet){
        this.loginRet = loginRet;
        PhoneUserTable.saveUser(loginRet);
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        return null;
    }

    @Override
    public void refreshLogin() {
    }

    @Override
    public void loginWithLaunchRecord() {
    }

    @Override
    public void loginWithLocalRecord(boolean useRefresh) {
        String loginType = "3";
        int flag = 2;
        // useRefresh maps to flag 2 and report type "3"; otherwise it maps to flag 1 and type "2".
        // toLoginType then turns the flag into login type 2 or 1.
        if (useRefresh) {
            flag = 2;
            loginType = "3";
        }
        else {
            flag = 1;
            loginType = "2";
        }
        // The check is posted to the main thread, so the report below is sent before the check
        // runs, even when already on the main thread.
        postCheckAndUpdateLoginInfo(useRefresh, flag);
        Map reportData = new HashMap();
        reportLoginResult(flag, loginType, reportData, new PhoneLoginRet());
        LoginReporter.reportLoginStep(0, loginType, reportData, ePlatform.Phone);
    }

    private void postCheckAndUpdateLoginInfo(final boolean useRefresh, final int flag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkAndUpdateLoginInfo(useRefresh, flag);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void queryUserInfo(UserRelationListener userRelationListener){

    }

    private int toLoginType(int flag) {
        // Flag 1 gives 1, flag 2 gives 2, and any other flag gives 0.
        int loginType = 0;
        if (flag != 1) {
            if (flag == 2) {
                loginType = 2;
            }
        }
        else {
            loginType = 1;
        }
        return loginType;
    }

    @Override
    public void startLogin() {
        Logger2.log("YSDK.Phone", "userModule login");
        LoadingManager.getInstance().reset();
        // The provider picks the login type for this module; its type string labels the two
        // reports.
        LoginTypeProvider.Info info = loginFlow.resolve(this);
        Map reportParam = new HashMap();
        reportLoginResult(0, info.getType(), reportParam, new PhoneLoginRet());
        LoginReporter.reportLoginStep(0, info.getType(), reportParam, ePlatform.Phone);
    }

    @Override
    public void verifyLogin(PhoneLoginRet ret) {
        LoginReporter.reportLoginStep(0, ret.getLoginTypeStr(), ePlatform.Phone);
        // Built with auto-retry, using the result's own login type string as the scene.
        new PhoneVerifyLoginRequest.Builder().setOpenId(ret.open_id)
                .setAccessToken(ret.getAccessToken())
                .setRefreshToken(ret.getRefreshToken())
                .setLoginType(ret.getLoginType())
                .setAutoRetry(true)
                .setScene(ret.getLoginTypeStr())
                .build()
                .execute(new LoginVerifyCallback());
    }

    @Override
    public void onAntiAddictResult(PhoneLoginRet phoneLoginRet, AntiAddictRet antiAddictRet) {
        // Marked before saving, so the stored result and the notified result both carry the flag.
        phoneLoginRet.hasAddictInstructions = true;
        cacheLoginRet(phoneLoginRet);
        notifyLogin(phoneLoginRet);
    }

    @Override
    public void onOauthBack() {
        onVerifyPhoneFail(1, 9004, "oauth login back");
    }

    @Override
    public void onLoginResult(PhoneLoginRet loginRet) {
        // Unlike the other result paths, nothing is saved or reported here.
        LoadingManager.getInstance().hideLoading();
        notifyLogin(loginRet);
    }

    @Override
    public void onVerifyCaptchaFail() {
        // Only reports the failure; the listener is not notified from here.
        PhoneLoginRet fail = new PhoneLoginRet();
        fail.flag = 9002;
        fail.ret = -1;
        Map reportData = new HashMap();
        reportLoginResult(0, "9", reportData, fail);
        LoginReporter.reportEvent(-1, "phone captcha verify fail", ePlatform.Phone.val(), "",
                reportData);
        LoginReporter.reportLoginStep(0, "10", ePlatform.Phone);
    }

    // Listener callbacks always run on the main thread
    private void notifyLogin(final UserLoginRet userLoginRet){
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // Off the main thread the call is posted, and userListener is read when the task runs, so
        // a listener set in between is the one that gets called.
        if (myLooper != mainLooper) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (userListener != null) {
                        userListener.OnLoginNotify(userLoginRet);
                    }
                }
            });
        } else if (userListener != null) {
            userListener.OnLoginNotify(userLoginRet);
        }
    }

    @Override
    public void onVerifyRequest(PhoneVerifyRequest request) {
        Logger2.log("YSDK.PhoneUserModule", "onVerifyPhoneSucc");
        // Requests of any other type are ignored.
        if (request instanceof PhoneVerifyLoginRequest) {
            Logger2.log("YSDK.PhoneUserModule", "onVerifyPhoneSucc PhoneVerifyLoginRequest");
            request.execute(new LoginVerifyCallback());
        }
    }

    private PhoneLoginRet getCurrentLoginRet() {
        PhoneLoginRet ret = this.loginRet;
        if (ret == null) {
            ret = loadLoginRetFromDb();
        }
        return ret;
    }

    private PhoneLoginRet loadLoginRetFromDb() {
        PhoneLoginRet ret = PhoneUserTable.queryLatestUser();
        // queryLatestUser's result is used directly, so it must not be null.
        if (ret.isExpired()) {
            Logger2.log("YSDK_LOGIN", "getPhoneUserLoginRetFromDB phone certificate expire");
            PhoneLoginRet expired = new PhoneLoginRet();
            expired.ret = 1;
            expired.flag = 104009;
            expired.msg = "accessToken expired";
            // The expired marker also replaces loginRet, so getCurrentLoginRet keeps returning it
            // until a later successful login or clearLogin.
            this.loginRet = expired;
            return expired;
        }
        else {
            // A valid stored record is reported as success, whatever ret and flag it held before.
            ret.ret = 0;
            ret.flag = 0;
            return ret;
        }
    }

    private void reportLoginResult(int ticket, String loginType, Map reportParams, PhoneLoginRet loginRet) {
        // A null map makes this a no-op; otherwise entries are added in place for the caller's
        // LoginReporter call.
        if (reportParams == null) {
            return;
        }
        reportParams.put("ticket", String.valueOf(ticket));
        reportParams.put("isFirst", String.valueOf(loginRet.getUserType()));
        reportParams.put("channel", SdkContext.getInstance().getChannel());
        reportParams.put("regChannel", loginRet.getRegChannel());
        reportParams.put("offerid", SdkContext.getInstance().getOfferId());
        reportParams.put("loginType", loginType);
        reportParams.put("loginPlatform", ePlatform.Phone.pfStr());
        reportParams.put("loginErrorCode", String.valueOf(loginRet.flag));
        reportParams.put("loginResponseErrorCode", String.valueOf(loginRet.errorCode));
        // "1" when the anti-addiction manager is in visitor state, else "0".
        String dataString = !AntiAddictionManager.getInstance().isVisitorState() ? "0" : "1";
        reportParams.put("loginIsVisitor", dataString);
        StringBuilder sb = new StringBuilder();
        sb.append("loginIsVisitor");
        dataString = !AntiAddictionManager.getInstance().isVisitorState() ? "0" : "1";
        sb.append(dataString);
        Logger2.log(sb.toString());
    }

    private class LoginVerifyCallback
            implements PhoneVerifyRequest.Callback<PhoneLoginResponse>
    {

        @Override
        public void onResult(PhoneVerifyLoginRequest.RequestInfo requestInfo, PhoneLoginResponse response) {
            Logger2.log("YSDK.PhoneUserModule", "onVerifyPhoneSucc ret= " + response.ret + " ,flag= " + response.flag + " , msg= " + response.msg);
            PhoneLoginRet phoneLoginRet = response.getLoginRet();
            if (response.ret == 0) {
                // A true result blocks the login: nothing is saved or notified here, and only a
                // 9003 event is reported.
                boolean shouldBlockLogin = loginRuleChecker.checkRules(phoneLoginRet, response.getJudgeLoginData(), response.getVisitorLoginData(), requestInfo.getType(), response.getPhone());
                if (shouldBlockLogin) {
                    Map reportParams = new HashMap();
                    reportLoginResult(response.getErrorCode(), String.valueOf(requestInfo.getType()), reportParams, phoneLoginRet);
                    LoginReporter.reportEvent(9003, "", ePlatform.Phone.val(), phoneLoginRet.open_id, reportParams);
                    LoadingManager.getInstance().hideLoading();
                }
                else {
                    // Saved to both loginRet and the store before notifying, so getLoginRet
                    // already returns it inside the listener call.
                    cacheLoginRet(phoneLoginRet);
                    cachedLoginRet = phoneLoginRet;
                    LoadingManager.getInstance().hideLoading();
                    // The listener gets a copy, not the stored object.
                    UserLoginRet ret = new UserLoginRet();
                    ret.copyFrom(phoneLoginRet);
                    notifyLogin(ret);
                    Map reportParams = new HashMap();
                    reportLoginResult(response.getErrorCode(), String.valueOf(requestInfo.getType()), reportParams, phoneLoginRet);
                    LoginReporter.reportEventDelayed(0, "", ePlatform.Phone.val(), phoneLoginRet.open_id, reportParams);
                }
            }
            else {
                LoadingManager.getInstance().hideLoading();
                // A failed result is still written to the store, while loginRet is left unchanged.
                PhoneUserTable.saveUser(phoneLoginRet);
                UserLoginRet ret = new UserLoginRet();
                ret.copyFrom(phoneLoginRet);
                notifyLogin(ret);
                Map reportParams = new HashMap();
                reportLoginResult(response.getErrorCode(), String.valueOf(requestInfo.getType()), reportParams, phoneLoginRet);
                // Replaces the loginErrorCode set by reportLoginResult with the response's flag
                // and adds its message.
                reportParams.put("loginErrorCode", String.valueOf(response.flag));
                reportParams.put("loginErrorMsg", response.msg);
                LoginReporter.reportEvent(-1, "", ePlatform.Phone.val(), phoneLoginRet.open_id, reportParams);
            }
        }

        private LoginVerifyCallback() {
        }
    }
}
