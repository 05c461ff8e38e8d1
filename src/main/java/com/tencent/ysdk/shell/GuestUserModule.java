/*
 * Runs the guest login flow and keeps the latest guest login record. startLogin posts a message to
 * a handler that init creates on SdkContext looper 0, so init must run first. The handler calls
 * requestLogin, which sends a GuestVerifyLoginRequest built from the stored guest open_id and
 * registration channel. TokenCheckListener turns the reply into a CommandLoginRet and passes it
 * through the anti-addiction rules, then saves, notifies the listener and reports it. A visitor
 * switch loops back through the handler as a retry request, and guestLoginRet caches the database
 * record between calls.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class GuestUserModule extends BaseModule implements UserApi {
    /**
     * Cached latest guest record: filled lazily from the database by getGuestLoginRet, replaced by
     * saveLoginRetToDb and reset to null by clearLogin.
     */
    private CommandLoginRet guestLoginRet = null;
    private UserListener userListener;
    /**
     * Created only in init; startLogin and the visitor-switch retry both post to it, so it must
     * exist before either runs.
     */
    private Handler handler;
    /**
     * Always sets platform 7. When loginRet is not null, it also adds one token of type 5 whose
     * value is the record's command; a null input still yields a UserLoginRet built from null.
     */
    private UserLoginRet toUserLoginRet(CommandLoginRet loginRet) {
        Logger2.debug("YSDK_USER_GUEST", "GuestUserLoginRet2UserLoginRet");
        UserLoginRet userLoginRet = new UserLoginRet(loginRet);
        userLoginRet.platform = 7;
        if (loginRet != null) {
            UserToken token = new UserToken();
            token.type = 5;
            token.value = loginRet.command;
            userLoginRet.token.add(token);
        }
        return userLoginRet;
    }
    @Override
    public WakeupRet parseWakeup(Intent intent) {

        Logger2.debug("YSDK_DOCTOR", "Guest OK-handleIntent");

        return null;
    }
    @Override
    public UserLoginRet getLoginRet() {

        Logger2.debug("YSDK_DOCTOR", "Guest OK-getLoginRecord");

        // Goes through the lazy cache, so the first call after start or after clearLogin reads the
        // database.
        return toUserLoginRet(getGuestLoginRet());
    }
    @Override
    public void clearLogin() {

        Logger2.debug("YSDK_USER_GUEST", "Guest OK-logout");

        // The database rows are removed and the cache is reset, so a later getGuestLoginRet
        // rereads the now-empty store rather than returning stale data.
        int clearLoginNum = GuestUserDBHelper.clearUserLoginRet();
        guestLoginRet = null;
        Logger2.debug("logoutAsync userNum:" + clearLoginNum);
    }

    @Override
    public void setLoginRet(UserLoginRet loginRet) {

        Logger2.debug("YSDK_DOCTOR", "Guest not support loginWithCloudRecord");

    }

    /**
     * A null result becomes a failure with ret 1 and flag GUEST_LoginFail. The login type is
     * forced to 0 before conversion, and with no listener set nothing is delivered.
     */
    private void notifyLoginResult(CommandLoginRet result) {
        if (result == null) {
            result = new CommandLoginRet();
            result.ret = 1;
            result.flag = eFlag.GUEST_LoginFail;
            result.msg = "notify game login ret is null";
        }
        result.setLoginType(0);
        if (userListener != null) {
            Logger2.debug("YSDK_LOGIN_GUEST", "login notify ret " + result.ret + " , flag " + result.flag);
            UserLoginRet userLoginRet = toUserLoginRet(result);
            userListener.OnLoginNotify(userLoginRet);
        }
    }
    @Override
    public void setUserListener(UserListener listener) {

        Logger2.debug("YSDK_DOCTOR", "Guest OK-setUserListener");
        this.userListener = listener;
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {

        Logger2.debug("YSDK_DOCTOR", "Guest OK-queryUserInfo");

        // Relation queries are not served for guests. The answer is always an immediate failure
        // with ret 1 and flag 3201, sent to listener or, when it is null, to the module listener.
        UserRelationRet relationRet = new UserRelationRet();
        relationRet.info_type = 1;
        relationRet.platform = 7;
        relationRet.ret = 1;
        relationRet.flag = eFlag.Relation_RelationNoPerson;
        if (listener != null) {
            Logger2.debug("notify relation to :" + listener.toString());
            listener.OnRelationNotify(relationRet);
        } else {
            userListener.OnRelationNotify(relationRet);
        }
    }

    @Override
    public void loginWithLocalRecord(boolean isAutoLogin) {

        Logger2.debug("YSDK_DOCTOR", "Guest OK-loginWithLocalRecord");

    }

    @Override
    public void refreshLogin() {

        Logger2.debug("YSDK_DOCTOR", "Guest WX not support this kind of login");

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        return false;
    }

    @Override
    public void startLogin() {

        Logger2.debug("YSDK_DOCTOR", "Guest OK-login");

        // Posting to the handler moves requestLogin onto the looper thread instead of running it
        // on the caller's thread.
        Message msg = new Message();
        msg.what = MSG_LOGINASYNC;
        handler.sendMessage(msg);
    }

    /**
     * One instance per verify request. timestamp is the request time in seconds used when
     * reporting, and retry marks a request sent after a visitor switch.
     */
    private class TokenCheckListener implements ObjectCallback {

        private long timestamp;
        private boolean retry;

        public void onTokenChecked(UserCheckResponse resp) {
            Logger2.debug("YSDK_LOGIN_GUEST", "check token ret " + resp.ret + " , flag " + resp.errorCode);

            if (resp.ret == 0) {
                final CommandLoginRet loginRet = new CommandLoginRet();
                loginRet.fillFromLoginResponse(resp);
                // When checkLoginRules returns true, the outcome is left to the callback methods
                // below. When it returns false, no rule intervened, so the response is saved,
                // notified and reported directly.
                if (AntiAddictionManager.getInstance().checkLoginRules(resp.getJudgeLoginData(), resp.getVisitorLoginData(), new AntiAddictCallback() {
                    @Override
                    public void onVisitorLogin() {
                        // Visitor login overrides the server result with success, so reportLogin
                        // sees flag 0 and reports success.
                        loginRet.ret = 0;
                        loginRet.flag = 0;
                        loginRet.msg = "visitor login";
                        saveLoginRetToDb(loginRet);
                        notifyLoginResult(loginRet);
                        TokenCheckListener.this.getOuterModule().reportLogin(loginRet, timestamp);
                    }

                    @Override
                    public void onRealNameNotRegistered() {
                        // The real-name outcomes notify and report but do not save, so the cache
                        // and database keep the previous guest record.
                        loginRet.ret = 1;
                        loginRet.flag = eFlag.Login_NotRegisterRealName;
                        loginRet.msg   = "user not register realname";
                        notifyLoginResult(loginRet);
                        TokenCheckListener.this.getOuterModule().reportLogin(loginRet, timestamp);
                    }

                    @Override
                    public void onRealNameRequired() {
                        loginRet.ret = 1;
                        loginRet.flag = eFlag.Login_NeedRegisterRealName;
                        loginRet.msg   = "user need register realname";
                        notifyLoginResult(loginRet);
                        TokenCheckListener.this.getOuterModule().reportLogin(loginRet, timestamp);
                    }

                    @Override
                    public void onLoginAllowed(AntiAddictRet result) {
                        // Keeps the fields copied by fillFromLoginResponse unchanged.
                        saveLoginRetToDb(loginRet);
                        notifyLoginResult(loginRet);
                        TokenCheckListener.this.getOuterModule().reportLogin(loginRet, timestamp);
                    }

                    @Override
                    public void onVisitorSwitch(int reason) {
                        // Goes back through the handler with the reason in arg1 and the record in
                        // obj. retryLogin then sends a new verify request marked as a retry.
                        Message msg = new Message();
                        msg.what = MSG_LOGIN_RETRY;
                        msg.arg1 = reason;
                        msg.obj = loginRet;
                        handler.sendMessage(msg);
                    }

                },retry)) {
                    // do nothing
                } else {
                    saveLoginRetToDb(loginRet);
                    notifyLoginResult(loginRet);
                    reportLogin(loginRet, timestamp);
                }
            } else {
                // A server failure always uses ret 1 and flag 100105 but carries the server's
                // errorCode and message. It is not saved.
                final CommandLoginRet loginRet = new CommandLoginRet();
                loginRet.ret = 1;
                loginRet.flag = 100105;
                loginRet.errorCode = resp.errorCode;
                loginRet.msg = resp.message;
                notifyLoginResult(loginRet);
                reportLogin(loginRet, timestamp);
                // A failed retry also closes the anti-addiction dialog.
                if (retry) {
                    AntiAddictionManager.getInstance().dismissDialog();
                }
            }
        }

        @Override
        public void onResult(Object obj) {
            // Expects the dispatcher to deliver a UserCheckResponse; any other type throws a
            // ClassCastException.
            onTokenChecked((UserCheckResponse) obj);
        }

        TokenCheckListener(long timestamp, boolean retry) {
            this.timestamp = timestamp;
            this.retry = retry;
        }

        /**
         * Lets the anonymous callback reach this module's reportLogin.
         */
        final GuestUserModule getOuterModule() {
            return GuestUserModule.this;
        }
    }

    /**
     * loginRet only decides whether to retry. The request uses the stored guest record's open_id
     * and channel, takes a new timestamp and adds the visitor-switch reason.
     */
    private void retryLogin(CommandLoginRet loginRet, int reason) {
        if (loginRet != null) {
            long timestamp = System.currentTimeMillis() / 1000;
            TokenCheckListener callback = new TokenCheckListener(timestamp, true);
            UserLoginRet lastUserLoginRet = getGuestLoginRet();
            GuestVerifyLoginRequest request = new GuestVerifyLoginRequest(lastUserLoginRet.open_id, lastUserLoginRet.getRegChannel(), callback);
            request.setVisitorSwitch(reason);
            RequestDispatcher.getInstance().send(request);
        }
    }

    private void reportLogin(CommandLoginRet loginRet, long timestamp) {
        Logger2.debug("reportGuestLogin");
        Map<String, String> extraMap = new HashMap<String, String>();
        // If any lookup throws, the map keeps the entries added so far and the event is still
        // reported below.
        try {
            extraMap.put("isFirst", String.valueOf(loginRet.getUserType()));
            extraMap.put("channel", SdkContext.getInstance().getChannelId());
            extraMap.put("regChannel", loginRet.getRegChannel());
            extraMap.put("offerid", SdkContext.getInstance().getOfferId());
            extraMap.put("loginPlatform", "guest");
            extraMap.put("loginType", "6");
            extraMap.put("loginErrorCode", String.valueOf(loginRet.flag));
            extraMap.put("loginResponseErrorCode", String.valueOf(loginRet.errorCode));
            extraMap.put("loginIsVisitor", AntiAddictionManager.getInstance().isVisitorState() ? "1" : "0");
            Logger2.debug("loginIsVisitor" + (AntiAddictionManager.getInstance().isVisitorState() ? "1" : "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flag 0 reports a success and any other flag reports a failure. For example,
        // onVisitorLogin sets flag 0, while the failure branch's 100105 reports a failure.
        int resultCode = loginRet.flag;
        String resultDesc = loginRet.msg;
        String accountId = loginRet.open_id;
        ReportType type = ReportType.Click;
        if (resultCode == 0) {
            EventReporter.reportLoginSuccess(resultCode, resultDesc, 7, accountId, extraMap, timestamp, true, type, "");
        } else {
            EventReporter.reportLoginFail(resultCode, resultDesc, 7, accountId, extraMap, timestamp, true, type, "");
        }
    }

    /**
     * If the database returns null, the cache stays null and every call reads the database again.
     */
    private CommandLoginRet getGuestLoginRet (){
        Logger2.debug("YSDK_USER_GUEST","getGuestLoginRet");
        if (guestLoginRet == null) {
            guestLoginRet = readLoginRetFromDb();
        }
        return guestLoginRet;
    }

    private static final int MSG_LOGINASYNC = 1;
    private static final int MSG_LOGIN_RETRY = 2;

    private class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGINASYNC:
                    Logger2.debug("YSDK_USER_GUEST","loginAsync");

                    requestLogin();
                    break;
                // Acts only when obj is a CommandLoginRet, as posted by onVisitorSwitch.
                case MSG_LOGIN_RETRY:
                    Object obj = msg.obj;
                    if (obj instanceof CommandLoginRet) {
                        retryLogin((CommandLoginRet) obj, msg.arg1);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the handler's looper. It builds the first, non-retry verify request from the stored
     * guest record, then records the login request with LoginReporter.
     */
    private void requestLogin() {

        Logger2.debug("YSDK_DOCTOR", "Guest OK-loginAsync");

        Logger2.debug("YSDK_LOGIN_GUEST", "request guest login");
        long timestamp = System.currentTimeMillis() / 1000;
        TokenCheckListener callback = new TokenCheckListener(timestamp, false);
        UserLoginRet lastUserLoginRet = getGuestLoginRet();
        GuestVerifyLoginRequest request = new GuestVerifyLoginRequest(lastUserLoginRet.open_id, lastUserLoginRet.getRegChannel(), callback);
        RequestDispatcher.getInstance().send(request);
        LoginReporter.requestLogin(0, "1", ePlatform.Guest);
    }

    private CommandLoginRet readLoginRetFromDb() {
        Logger2.debug("YSDK_USER_GUEST", "read Last GuestUserLoginRet Form DB");
        return GuestUserDBHelper.getLatestUserInfo();
    }

    /**
     * The cache is updated before the database write, so later reads see this record even when
     * saveUserInfo returns false.
     */
    private boolean saveLoginRetToDb(CommandLoginRet lastLoginRet) {
        Logger2.debug("YSDK_USER_GUEST", "save saveGuestLoginRetToDB To DB");
        guestLoginRet = lastLoginRet;
        return GuestUserDBHelper.saveUserInfo(lastLoginRet);
    }

    @Override
    public void init() {
        super.init();
        Logger2.debug("YSDK_USER_GUEST", "GuestUserModule init start");

        Looper looper = SdkContext.getInstance().getLooper(0);
        handler = new LoginHandler(looper);

        Logger2.debug("YSDK_USER_GUEST", "GuestUserModule init end");
    }

    @Override
    public Object getUserData() {
        // Same value as the platform set in toUserLoginRet.
        return 7;
    }

    @Override
    public void loginWithLaunchRecord() {

        Logger2.debug("YSDK_DOCTOR", "Guest OK-loginWithLaunchRecord");

    }

    @Override
    public UserLoginRet getLaunchRecord() {
        // Returns a new empty record on each call.
        return new CommandLoginRet();
    }
}
