/*
 * Drives WeChat login for the SDK shell: it starts an auth request or a QR-code login, logs in
 * again from a token kept in a local table, turns wakeup intents into pending login records, and
 * queries the user's profile. Public entry points post messages to two handlers built in
 * initModule, so initModule must run first. loginHandler handles the first-login request;
 * messageHandler handles local, auto, wakeup, guest and profile work. Each network login wraps a
 * LoginRequest in a LoginResponseCallback, which checks the result, may hand off to anti-addiction
 * rules through RealNameCallback, saves the token and notifies both the report pipeline and the
 * game listener. cachedLoginRet and pendingLoginRet are shared between these paths, and token
 * objects are updated in place as they move through them.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class WXUserModule extends BaseModule implements UserApi {

    /**
     * Set in initModule only when an app id is configured; checkWXEnv and loginAsync call it
     * directly, and getUserData hands it out.
     */
    private IWXAPI wxApi = null;
    /**
     * In-memory copy of the newest stored token, loaded lazily by getWXUserLoginRet and replaced
     * by saveLoginRet. getWXUserLoginRet rewrites its ret, flag and msg in place on every call, so
     * every holder of this object sees the latest validity check.
     */
    private WxToken cachedLoginRet = null;
    /**
     * Token built from the most recent wakeup intent by handleAuthCallback or handleOnReqIntent.
     * launchLoginAsync consumes it and sets it back to null, and getLaunchRecord exposes it until
     * then.
     */
    private WxToken pendingLoginRet = null;

    /**
     * Once set by handleAuthCallback it stays true, and clearLogin does not reset it. Code logins
     * then use type 1 instead of 6, and failed wakeups use 1 instead of 8.
     */
    private boolean fromIntent = false;
    /**
     * Seconds since the epoch of the last refresh sent by refreshToken; starting at 0 means the
     * first refresh is never throttled.
     */
    private long lastRefreshTime = 0;
    /**
     * Game callback for login and relation results; notifyGameLogin and notifyGameRelation skip
     * delivery with a warning while it is null.
     */
    UserListener userListener;
    /**
     * Built on SdkContext looper 0 in initModule; it reacts only to message 1, which starts
     * loginAsync.
     */
    private Handler loginHandler;
    /**
     * Built on SdkContext looper 1 in initModule; messages 2 to 5 reach dispatchMessage through
     * it, including guest retries posted by RealNameCallback.
     */
    private Handler messageHandler;

    /**
     * Maps a login type to its report settings. Keys are boxed Integers, and lookups with an int
     * login type autobox to the same key; a type not listed takes the fallback in
     * notifyLoginResult and reportLoginResponse.
     */
    private static final Map LOGIN_CONFIG_MAP = new HashMap();

    static {
        //首次登录
        LOGIN_CONFIG_MAP.put(1, new LoginLogConfig("YSDK_User_Login_FirstLogin_WX", "1", ReportType.Click));
        //扫码
        LOGIN_CONFIG_MAP.put(12, new LoginLogConfig("YSDK_User_Login_FirstScanLogin_WX", "1", ReportType.Default));

        //本地登录
        LOGIN_CONFIG_MAP.put(2, new LoginLogConfig("YSDK_User_Login_LocalLogin_WX", "2", ReportType.Default));
        // Types 2, 3 and 5 are the check, refresh and failure paths of localLoginAsync and
        // localLoginAsyncInternal, and all three share one report entry.
        LOGIN_CONFIG_MAP.put(3, new LoginLogConfig("YSDK_User_Login_LocalLogin_WX", "2", ReportType.Default));
        LOGIN_CONFIG_MAP.put(5, new LoginLogConfig("YSDK_User_Login_LocalLogin_WX", "2", ReportType.Default));

        //拉起登录
        LOGIN_CONFIG_MAP.put(6, new LoginLogConfig("YSDK_User_Login_LauncherLogin_WX", "4", ReportType.Default));
        // Types 6, 7 and 8 come from launchLoginAsync and requestTicketByCode: code verification
        // without an auth intent, wakeup with a token, and a failed wakeup.
        LOGIN_CONFIG_MAP.put(7, new LoginLogConfig("YSDK_User_Login_LauncherLogin_WX", "4", ReportType.Default));
        LOGIN_CONFIG_MAP.put(8, new LoginLogConfig("YSDK_User_Login_LauncherLogin_WX", "4", ReportType.Default));

        //自动登录
        LOGIN_CONFIG_MAP.put(9, new LoginLogConfig("YSDK_User_Login_TimerLogin_WX", "3", ReportType.Default));
        // Types 9, 10 and 11 are the check, refresh and failure paths of tryLocalAutoLogin;
        // isNotAutoLogin excludes all three, and handleLoginFailure can silence 9 and 10.
        LOGIN_CONFIG_MAP.put(10, new LoginLogConfig("YSDK_User_Login_TimerLogin_WX", "3", ReportType.Default));
        LOGIN_CONFIG_MAP.put(11, new LoginLogConfig("YSDK_User_Login_TimerLogin_WX", "3", ReportType.Default));
    }

    /**
     * Auto-login counterpart of localLoginAsync, using types 9, 10 and 11 instead of 2, 3 and 5. A
     * token with ret 0 is checked with a ticket request, one flagged 102002 gets a throttled
     * refresh, and anything else fails at once with Login_TokenInvalid. The return value feeds
     * LoginReporter: 0 only for the ticket path, -1 for both the refresh and the failure path.
     */
    private int tryLocalAutoLogin(WxToken localLoginRet) {
        boolean noLocalToken = true;

        if ((localLoginRet != null) && (localLoginRet.ret == 0)) {
            Logger.d("YSDK_LOGIN_WX", "local auto login");
            noLocalToken = false;
            Logger.d("YSDK_USER_WX", "REQUEST_TICKET_AUTO_LOGIN");
            LoginRequest request = new LoginRequest();
            request.startTime = System.currentTimeMillis();
            request.loginType = 9;
            request.token = localLoginRet;
            LoginResponseCallback callback = new LoginResponseCallback(request);
            WxTicketRequest ticketRequest = new WxTicketRequest(request.loginType,
                    localLoginRet.open_id, localLoginRet.accessToken,
                    localLoginRet.refreshToken, localLoginRet.getRegChannel(),
                    1, callback);
            RequestDispatcher.getInstance().send(ticketRequest);
        } else if (null != localLoginRet && (102002 == localLoginRet.flag)) {
            // 102002 is the flag getWXUserLoginRet sets when the access token is within 30 minutes
            // of expiry while the refresh token is still usable. The result arrives later through
            // LoginResponseCallback, or not at all if refreshToken drops the call.
            refreshToken(10, localLoginRet);
        } else {
            Logger.d("YSDK_LOGIN_WX", "local auto login fail");
            WxToken failRet = new WxToken();
            failRet.platform = 2;
            failRet.ret = 1;
            failRet.flag = eFlag.Login_TokenInvalid;
            failRet.msg = "wx local token invalid";
            // notifyGameLogin stamps login category 2 onto failRet before notifyLoginResult
            // reports it; the game hears first, the report follows.
            notifyGameLogin(failRet, 11);
            notifyLoginResult(11, failRet, null, System.currentTimeMillis(), true);
        }

        return noLocalToken ? -1 : 0;
    }

    /**
     * Used by setLoginRet for a token supplied from outside. A token without a code is handled as
     * a stored one and goes through localLoginAsync, whose outcome depends on its ret and flag. A
     * token with a code is sent for verification as type 1 or 6.
     */
    private void requestTicketByCode(WxToken token) {
        // TextUtils.isEmpty is true for both null and an empty string, so a token whose code was
        // never set also takes the local path.
        if (TextUtils.isEmpty(token.code)) {
            localLoginAsync(token);

        } else {
            LoginRequest request = new LoginRequest();
            request.startTime = System.currentTimeMillis();
            request.loginType = fromIntent ? 1 : 6;
            request.token = token;
            LoginResponseCallback callback = new LoginResponseCallback(request);
            WxVerifyCodeRequest codeRequest = new WxVerifyCodeRequest("", token.code, request.loginType, callback);
            RequestDispatcher.getInstance().send(codeRequest);
        }
    }

    /**
     * Updates the cache and the table together, so later getWXUserLoginRet calls see this token
     * without a database read. The cache holds the very object passed in, so later in-place edits
     * (for example by RealNameCallback.onAddictLimit) show up in the cached record too.
     */
    private void saveLoginRet(WxToken wxToken) {
        Logger.d("YSDK_USER_WX", "save WXUserLoginRet To DB");
        cachedLoginRet = wxToken;
        WxUserTableModel.saveToken(wxToken);
    }

    /**
     * Handles the WeChat auth response. Only the pending token is set here, and no network request
     * is made. The login itself continues when launchLoginAsync runs after loginWithLaunchRecord. It
     * also sets fromIntent, which makes later code logins use type 1 instead of 6.
     */
    private WakeupRet handleAuthCallback(int errCode, String errMsg, Bundle extras) {
        Logger.d("YSDK_USER_WX", "handleLoginIntent errCode: " + errCode);

        fromIntent = true;

        // A missing open id becomes an empty string, so neither the WakeupRet nor the pending
        // token carries null here.
        String openId = extras.getString("wx_openId");
        openId = (openId == null ? "" : openId);

        String code = extras.getString("wx_code");
        WakeupRet ret = new WakeupRet();
        ret.ret = 0;
        ret.platform = 2;
        ret.open_id = openId;
        ret.flag = 103002;

        // This local shadows the field; the field is replaced only at the end, after every branch
        // has filled in ret, flag and msg.
        WxToken pendingLoginRet = new WxToken();
        pendingLoginRet.open_id = openId;
        pendingLoginRet.code = (code == null ? "" : code);

        // All failure paths keep whatever code the intent carried, and launchLoginAsync picks its
        // branch from the token and code fields, not from ret.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            pendingLoginRet.ret = 0;
            pendingLoginRet.flag = 0;
            pendingLoginRet.msg = "wc code:" + code;
        } else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED || errCode == BaseResp.ErrCode.ERR_UNSUPPORT
                || errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            pendingLoginRet.ret = 1;
            switch (errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    pendingLoginRet.flag = eFlag.WX_UserDeny;
                    pendingLoginRet.msg = "user deny this login:"
                            + ";errCode: " + errCode
                            + ";errMsg: " + errMsg
                    ;
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    pendingLoginRet.flag = eFlag.WX_NotSupportApi;
                    pendingLoginRet.msg = "login api unsupport:"
                            + ";errCode: " + errCode
                            + ";errMsg: " + errMsg
                    ;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    pendingLoginRet.flag = eFlag.WX_UserCancel;
                    pendingLoginRet.msg = "user cancle this login:"
                            + ";errCode: " + errCode
                            + ";errMsg: " + errMsg
                    ;
                    break;
                default:
                    break;
            }
        } else {
            pendingLoginRet.ret = 1;
            pendingLoginRet.flag = eFlag.WX_LoginFail;

            pendingLoginRet.msg = "login failed:"
                    + ";errCode: " + errCode
                    + ";errMsg: " + errMsg
            ;
        }
        // Overwrites any pending token that launchLoginAsync has not yet consumed; only the latest
        // wakeup is kept.
        this.pendingLoginRet = pendingLoginRet;

        return ret;
    }

    /**
     * Returns the cached token after getWXUserLoginRet re-checks its expiry. When the access token
     * is near expiry, toUserLoginRet reports Login_CheckingToken and also starts a background
     * refresh, so this getter can send a network request.
     */
    @Override
    public UserLoginRet getLoginRet(){
        Logger.d("YSDK_USER_WX", "WX OK-getLoginRecord");
        WxToken wxToken = getWXUserLoginRet();
        return toUserLoginRet(wxToken);
    }

    /**
     * Types 2, 3 and 5; notifyGameLogin maps them to login category 1.
     */
    boolean isLocalLoginType(int loginType) {
        return ((loginType == 5)
                || (loginType == 2)
                || (loginType == 3));
    }

    /**
     * Types 9, 10 and 11; notifyGameLogin maps them to login category 2.
     */
    boolean isAutoLoginType(int loginType) {
        return ((loginType == 11)
                || (loginType == 9)
                || (loginType == 10));
    }

    /**
     * Handles intents whose wx_callback extra is onReq. Unlike handleAuthCallback it stores no
     * code and leaves fromIntent alone, and the WakeupRet flag is the raw errCode. The media tag,
     * message extension, country and language are copied only when non-empty, and the whole bundle
     * is passed on as ext_info.
     */
    private WakeupRet handleOnReqIntent(int errCode, String errMsg, Bundle extras) {
        Logger.d("YSDK_USER_WX", "handleOnReqIntent errCode: " + errCode);

        WakeupRet ret = new WakeupRet();
        ret.ret = 0;
        ret.platform = 2;
        ret.flag = errCode;

        String openId = extras.getString("wx_openId");
        openId = (openId == null ? "" : openId);
        ret.open_id = openId;

        WxToken pendingLoginRet = new WxToken();
        pendingLoginRet.open_id = openId;

        if (errCode == BaseResp.ErrCode.ERR_OK) {
            Logger.d("YSDK_USER_WX", "wc onQrcode,code:" + errCode);
            pendingLoginRet.ret = 0;
            pendingLoginRet.flag = 0;
            pendingLoginRet.msg = "wc onQrcode,code:" + errMsg;
        } else {
            pendingLoginRet.ret = 1;
            pendingLoginRet.flag = eFlag.WX_LoginFail;

            pendingLoginRet.msg = "wc onQrcode error, errCode: " + errCode
                    + ";errMsg: " + errMsg
            ;
            Logger.d("YSDK_USER_WX", pendingLoginRet.msg);
        }
        String mediaTagName = extras.getString("wx_mediaTagName");
        if (!StringUtils.isEmpty(mediaTagName)) {
            Logger.d("YSDK_USER_WX", "handleWXCallback mediaTagName : " + mediaTagName);
            ret.media_tag_name = mediaTagName;
        } else {
            Logger.d("YSDK_USER_WX", "handleWXCallback mediaTagName null or empty");
        }
        String messageExt = extras.getString("messageExt");
        if (!StringUtils.isEmpty(messageExt)) {
            Logger.d("YSDK_USER_WX", "handleWXCallback messageExt : " + messageExt);
            ret.message_ext = messageExt;
        }
        String country = extras.getString("country");
        if (!StringUtils.isEmpty(country)) {
            Logger.d("YSDK_USER_WX", "handleWXCallback country : " + country);
            ret.country = country;
        }
        String lang = extras.getString("lang");
        if (!StringUtils.isEmpty(lang)) {
            Logger.d("YSDK_USER_WX", "handleWXCallback lang : " + lang);
            ret.lang = lang;
        }
        //回传透传参数
        ret.ext_info = BooleanStringUtil.fromBundle(extras);

        // Replaces any earlier pending token, including one from handleAuthCallback that
        // launchLoginAsync has not consumed yet.
        this.pendingLoginRet = pendingLoginRet;

        return ret;
    }

    /**
     * Routes an incoming intent to one of the two wakeup handlers and returns null when it is not
     * a WeChat callback for this module. The onReq check comes first, so an onReq intent is
     * handled as such whatever its transaction. Otherwise only the YSDKAuthLogin transaction,
     * which loginAsync puts on its auth request, is accepted.
     */
    @Override
    public WakeupRet parseWakeup(Intent intent) {
        Logger.d("YSDK_DOCTOR", "WX handleIntent");
        Bundle extras = new Bundle();

        try {
            if ((intent != null)
                    && (intent.getExtras() != null)) {
                extras.putAll(intent.getExtras());
            } else {
                Logger.w("YSDK_USER_WX", "WX handleIntent Bundle EMPTY");
                Logger.d("YSDK_LOGIN_WX", "wx handleIntent intent or extras null");
                return null;
            }
        } catch (Exception exception) {
            // If copying throws, the error is only printed and processing continues with whatever
            // the bundle holds; without wx_callback the method then returns null.
            exception.printStackTrace();
        }

        if (!extras.containsKey("wx_callback")) {
            return null;
        }
        String wxCallbackFlag = extras.getString("wx_callback");
        String transaction = extras.getString("wx_transaction");

        // Bundle.getInt yields 0 when the key is missing, so an absent error code is handled as
        // code 0.
        int errCode = extras.getInt("wx_errCode");
        String errMsg = extras.getString("wx_errStr");

        Logger.d("YSDK_USER_WX", "handleWXCallback flag: " + errCode);
        Logger.d("YSDK_USER_WX", "handleWXCallback wxCallbackFlag: " + wxCallbackFlag);
        Logger.d("YSDK_USER_WX", "handleWXCallback transaction: " + transaction);
        if ("onReq".equals(wxCallbackFlag)) {
            WakeupRet ret = handleOnReqIntent(errCode, errMsg, extras);
            Logger.d("YSDK_LOGIN_WX", "wx handleIntent " + ret.ret);
            return ret;
        } else if ("YSDKAuthLogin".equals(transaction)) {
            return handleAuthCallback(errCode, errMsg, extras);
        } else {
            return null;
        }
    }

    /**
     * Deletes the stored login rows and drops both in-memory tokens, so the next getWXUserLoginRet
     * reads the table again. fromIntent and the refresh throttle time are left as they are.
     */
    @Override
    public void clearLogin() {
        Logger.d("YSDK_USER_WX", "logout");
        int userNum = WxUserTableModel.clearLoginInfo();
        cachedLoginRet = null;
        pendingLoginRet = null;
        Logger.d("logoutAsync userNum:" + userNum);
    }

    @Override
    public void setLoginRet(UserLoginRet userLoginRet) {
        // instanceof is false for null, so a null record also gets the immediate
        // Cg_Login_Platform_Not_Support answer with ret -1.
        if (!(userLoginRet instanceof WxToken)) {
            Logger.e("YSDK_CG_LOGIN", "userLoginRet type error");

            WxToken wxToken = new WxToken();
            wxToken.ret = -1;
            wxToken.flag = eFlag.Cg_Login_Platform_Not_Support;
            userListener.OnLoginNotify(wxToken);
            return;
        }
        // Runs on the caller's thread rather than through messageHandler; the request itself goes
        // out through RequestDispatcher.
        requestTicketByCode((WxToken) userLoginRet);
    }

    /**
     * Adds the outcome type under ticket and sends the profile-query event. handleUserInfoResult
     * passes 0 for a server success, 1 for a local-cache hit, 2 for a cache miss and 4 for other
     * failures. queryUserInfoAsync passes 0 for its invalid-token failure. A supplied map is
     * changed in place.
     */
    private void reportUserInfoEvent(int loginType, int retCode, String retMsg, String openId, Map extraParams, long time) {
        if (extraParams == null) {
            extraParams = new HashMap();
        }
        extraParams.put("ticket", loginType + "");
        EventReporter.reportEvent("YSDK_User_UserInfo_WX", retCode, retMsg, 2, openId, extraParams, time, true);
    }

    /**
     * Runs on looper 1 through message 4 and needs a valid cached token. With ret 0 it sends a
     * profile request whose result reaches handleUserInfoResult through UserInfoCallback;
     * otherwise it answers at once with Login_TokenInvalid and no network call. An access token in
     * the 30-minute window before expiry counts as invalid here, because getWXUserLoginRet sets
     * ret 1 for it.
     */
    private void queryUserInfoAsync(UserRelationListener listener) {
        Logger.d("YSDK_USER_WX", "queryUserInfoAsync");

        RelationQuery query = new RelationQuery();
        query.listener = listener;

        WxToken wxToken = getWXUserLoginRet();
        if (wxToken.ret == 0) {
            query.openId = wxToken.open_id;

            UserInfoCallback callback = new UserInfoCallback(query);
            WxUserInfoRequest request = new WxUserInfoRequest(wxToken.open_id, wxToken.accessToken, callback);
            RequestDispatcher.getInstance().send(request);
        } else {
            Logger.d("YSDK_USER_WX", "get local wechat record failed");

            UserRelationRet ret = new UserRelationRet();
            ret.ret = 1;
            ret.flag = eFlag.Login_TokenInvalid;
            ret.msg = "get local wechat record failed";
            ret.info_type = 1;
            ret.platform = 2;

            // A listener passed to queryUserInfo takes priority over the module-wide userListener,
            // the same rule handleUserInfoResult follows.
            if (query.listener != null) {
                Logger.d("notify relation to :" + query.listener.toString());
                query.listener.OnRelationNotify(ret);
            } else {
                notifyGameRelation(ret);
            }
            reportUserInfoEvent(0, ret.flag, ret.msg, wxToken.open_id, null, System.currentTimeMillis());
        }
    }

    /**
     * Sends a ticket request for a stored token with the given type (3 from local paths and
     * toUserLoginRet, 10 from auto login) and last argument 0, where the plain ticket checks pass
     * 1. At most one refresh goes out per 60 seconds: with lastRefreshTime 1000, a call at second
     * 1059 gives 59 and is dropped, and one at 1060 goes out. A dropped or null-token call
     * produces no listener callback.
     */
    private void refreshToken(int type, WxToken localLoginRet) {
        Logger.d("YSDK_USER_WX", "refreshWXToken");
        if (localLoginRet == null) {
            return;
        }
        if ((System.currentTimeMillis() / 1000 - lastRefreshTime) < 60) {
            Logger.d("YSDK_USER_WX", "a refreshWXToken send less than one minute, this one is abandoned");
            return;
        }
        // The throttle time is recorded before the request is sent, so a refresh that later fails
        // still blocks new refreshes for a minute.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        LoginRequest request = new LoginRequest();
        request.startTime = System.currentTimeMillis();
        request.loginType = type;
        request.token = localLoginRet;
        LoginResponseCallback callback = new LoginResponseCallback(request);
        WxTicketRequest ticketRequest = new WxTicketRequest(request.loginType,
                localLoginRet.open_id, localLoginRet.accessToken,
                localLoginRet.refreshToken, localLoginRet.getRegChannel(),
                0, callback);
        RequestDispatcher.getInstance().send(ticketRequest);
    }

    /**
     * Same three-way logic as localLoginAsyncInternal, but for a token handed in by the caller
     * instead of the cached one. Type 2 checks a token with ret 0, type 3 refreshes one flagged
     * 102002, and type 5 reports a failure. LoginReporter gets 0 only when a ticket check was
     * sent, with channel 7 for cloud games or 8 otherwise.
     */
    public void localLoginAsync(WxToken localLoginRet) {
        Logger.d("YSDK_USER_WX", "localLoginAsync");
        boolean noLocalToken = true;

        if ((localLoginRet != null) && (localLoginRet.ret == 0)) {
            Logger.d("YSDK_LOGIN_WX", "wx local login async");

            noLocalToken = false;
            Logger.d("YSDK_USER_WX", "REQUEST_TICKET_CHECK_TOKEN");
            LoginRequest request = new LoginRequest();
            request.startTime = System.currentTimeMillis();
            request.loginType = 2;
            request.token = localLoginRet;
            LoginResponseCallback callback = new LoginResponseCallback(request);
            WxTicketRequest ticketRequest = new WxTicketRequest(request.loginType,
                    localLoginRet.open_id, localLoginRet.accessToken,
                    localLoginRet.refreshToken, localLoginRet.getRegChannel(),
                    1, callback);
            RequestDispatcher.getInstance().send(ticketRequest);
        } else if (null != localLoginRet && (102002 == localLoginRet.flag)) {
            refreshToken(3, localLoginRet);
        } else {
            Logger.d("YSDK_LOGIN_WX", "wx local login async fail");
            WxToken failRet = new WxToken();
            failRet.platform = 2;
            failRet.ret = 1;
            failRet.flag = eFlag.Login_TokenInvalid;
            failRet.msg = "wx local token invalid";
            notifyGameLogin(failRet, 5);
            notifyLoginResult(5, failRet, null, System.currentTimeMillis(), true);
        }
        LoginReporter.report(noLocalToken ? -1 : 0,
                SdkContext.getInstance().isCloudGame() ? "7" : "8",
                ePlatform.WX);
    }

    /**
     * Reached through message 5, which RealNameCallback.onVisitorSwitch posts with the token and
     * the visitor switch. It repeats the type-2 ticket check with isGuest set, so the response
     * callback passes guest mode to the anti-addiction rules and, on a failure that is not
     * silenced, closes the register window. A null token does nothing.
     */
    private void guestLogin(WxToken localLoginRet, int visitorSwitch) {
        if (localLoginRet != null) {
            Logger.d("YSDK_LOGIN_GUEST", "wx guest login visitorSwitch " + visitorSwitch + " , qId " + TextUtils.isEmpty(DeviceIdUtil.getQId()));
            LoginRequest request = new LoginRequest();
            request.startTime = System.currentTimeMillis();
            request.loginType = 2;
            request.token = localLoginRet;
            request.isGuest = true;

            LoginResponseCallback callback = new LoginResponseCallback(request);
            WxTicketRequest ticketRequest = new WxTicketRequest(request.loginType,
                    localLoginRet.open_id, localLoginRet.accessToken,
                    localLoginRet.refreshToken, localLoginRet.getRegChannel(),
                    1, callback);
            ticketRequest.setVisitorSwitch(visitorSwitch);
            RequestDispatcher.getInstance().send(ticketRequest);
        }
    }

    /**
     * Fills the shared report fields for one login result. ticket holds the numeric login type,
     * loginType the report code from LOGIN_CONFIG_MAP, and the two error fields hold the token's
     * flag and the server errorCode. Any exception is logged, and the map keeps the fields already
     * written.
     */
    void putLoginParams(int loginType, WxToken wxLoginRet, String reportLoginType, Map loginParams) {
        try {
            loginParams.put("ticket", loginType + "");
            loginParams.put("isFirst", wxLoginRet.getUserType() + "");
            loginParams.put("channel", SdkContext.getInstance().getChannel());
            loginParams.put("regChannel", wxLoginRet.getRegChannel());
            loginParams.put("offerid", SdkContext.getInstance().getOfferId());
            loginParams.put("loginPlatform","wx");
            loginParams.put("loginType",reportLoginType);
            loginParams.put("loginErrorCode",String.valueOf(wxLoginRet.flag));
            loginParams.put("loginResponseErrorCode",String.valueOf(wxLoginRet.errorCode));

            // The visitor state is read twice, once for the map and once for the log line.
            loginParams.put("loginIsVisitor",  AntiAddictionManager.getInstance().isVisitorState()? "1":"0");
            Logger.d("loginIsVisitor"+(AntiAddictionManager.getInstance().isVisitorState()?"1":"0"));
        } catch (Exception e) {
            Logger.e("YSDK_USER_WX",e);
        }
    }

    /**
     * Picks the report settings for a login type from LOGIN_CONFIG_MAP. Unknown types fall back to
     * the first-login event with login type "0". A null loginParams is replaced by a new map,
     * because putLoginParams writes into it.
     */
    protected void notifyLoginResult(int loginType, WxToken wxLoginRet, Map loginParams, long time, boolean needReport) {
        LoginLogConfig logConfig = LOGIN_CONFIG_MAP.containsKey(loginType) ? (LoginLogConfig) LOGIN_CONFIG_MAP.get(loginType) : null;
        if (logConfig == null) {
            logConfig = new LoginLogConfig("YSDK_User_Login_FirstLogin_WX", "0", ReportType.Default);
        }
        if ("2".equals(logConfig.reportType)) {
            Logger.d("YSDK_USER_WX", "auto login");
            logConfig.loginType = SdkContext.getInstance().isCloudGame() ? "7" : "8";
        }

        Map params = (loginParams == null ? new HashMap() : loginParams);
        putLoginParams(loginType, wxLoginRet, logConfig.loginType, params);
        reportLoginResult(wxLoginRet, time, needReport, logConfig.reportType, params);
    }

    /**
     * Posts message 2 to messageHandler; arg1 1 selects autoLoginAsync and 0 selects
     * localLoginAsyncInternal, both run on looper 1.
     */
    @Override
    public void loginWithLocalRecord(boolean isAutoLogin) {
        Logger.d("YSDK_DOCTOR", "WX OK-loginWithLocalRecord");

        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = isAutoLogin ? 1 : 0;
        messageHandler.sendMessage(msg);
    }

    /**
     * Runs on messageHandler's looper. Message 2 is local or auto login chosen by arg1, 3 is the
     * wakeup login, 4 is the profile query with an optional listener in obj, and 5 is a guest
     * login with the token in obj and the visitor switch in arg1. Any other code is ignored.
     */
    void dispatchMessage(Message message) {
        switch (message.what) {
            case 3:
                launchLoginAsync();
                break;
            case 4:
                UserRelationListener userListener = null;
                // A missing or wrongly typed obj leaves the listener null, and results then go to
                // userListener.
                if ((message.obj != null) && (message.obj instanceof UserRelationListener)) {
                    userListener = (UserRelationListener) message.obj;
                } else {
                    Logger.w("YSDK_USER_WX", "queryUserInfoAsync listener is null");
                }
                queryUserInfoAsync(userListener);
                break;
            case 2:
                if (message.arg1 > 0) {
                    Logger.w("YSDK_USER_WX", "localLoginAsync is auto!!!");
                    autoLoginAsync();
                } else {
                    Logger.w("YSDK_USER_WX", "localLoginAsync is not auto!!!");
                    localLoginAsyncInternal();
                }
                break;
            case 5: {
                Logger.d("YSDK_LOGIN_GUEST", "wx guest login");
                Object obj = message.obj;
                // An obj that is not a token is dropped without any callback.
                if (obj instanceof WxToken) {
                    guestLogin((WxToken) obj, message.arg1);
                }
                break;
            }
        }
    }

    /**
     * Types 1, 6, 7 and 8, mapped to login category 0. Type 12 is in none of the three groups, so
     * notifyGameLogin leaves its category unchanged.
     */
    boolean isCodeLoginType(int loginType) {
        return ((loginType == 1)
                || (loginType == 6)
                || (loginType == 7)
                || (loginType == 8));
    }

    @Override
    public void setUserListener(UserListener userListener) {
        Logger.d("YSDK_DOCTOR", "WX OK-setUserListener");
        this.userListener = userListener;
    }

    @Override
    public void queryUserInfo(UserRelationListener userListener) {
        Logger.d("YSDK_USER_WX", "WX OK-queryUserInfo");

        // The listener travels in obj and may be null; dispatchMessage then falls back to
        // userListener.
        Message msg = messageHandler.obtainMessage(4);
        msg.obj = userListener;
        messageHandler.sendMessage(msg);
    }

    /**
     * A null result is replaced by a failure with flag -1, so the game always receives an object.
     */
    private void notifyGameRelation(UserRelationRet ret) {
        if (ret == null) {
            ret = new UserRelationRet();
            ret.ret = 1;
            ret.flag = -1;
            ret.msg = "notify game relation ret is null";
        }
        Logger.d("YSDK_USER_WX", "notifyGameRelation:" + ret.toString());

        if (userListener != null) {
            userListener.OnRelationNotify(ret);
            Logger.d("YSDK_USER_WX", "mWXUserListener.OnRelationNotify");
        } else {
            Logger.w("YSDK_USER_WX", "mWXUserListener not set");
        }
    }

    /**
     * Stamps the login category onto the token itself, converts it, and delivers it. Because the
     * token is changed in place, the caller's object, which can be cachedLoginRet, keeps the new
     * category afterwards. Conversion goes through toUserLoginRet, so a token flagged 102002 also
     * triggers refreshToken(3, cachedLoginRet).
     */
    public void notifyGameLogin(WxToken wxLoginRet, int wxLoginType) {
        if (wxLoginRet == null) {
            wxLoginRet = new WxToken();
            wxLoginRet.ret = 1;
            wxLoginRet.flag = eFlag.WX_LoginFail;
            wxLoginRet.msg = "notify game login ret is null";
        }
        if (isCodeLoginType(wxLoginType)) {
            wxLoginRet.setLoginType(0);
        } else if (isLocalLoginType(wxLoginType)) {
            wxLoginRet.setLoginType(1);
        } else if (isAutoLoginType(wxLoginType)) {
            wxLoginRet.setLoginType(2);
        }

        Logger.d("YSDK_USER_WX", "notifyGameLogin:" + wxLoginRet.toString());

        if (userListener != null) {
            Logger.d("YSDK_LOGIN_WX", "notify login ret " + wxLoginRet.ret + " , flag " + wxLoginRet.flag);
            UserLoginRet userLoginRet = toUserLoginRet(wxLoginRet);
            userListener.OnLoginNotify(userLoginRet);
            Logger.d("YSDK_USER_WX", "mWXUserListener.OnLoginNotify");
        } else {
            Logger.w("YSDK_USER_WX", "mWXUserListener not set");
        }
    }

    /**
     * Chooses success or failure reporting by flag alone, not by ret: flag 0 counts as success and
     * any other flag as failure.
     */
    void reportLoginResult(WxToken wxLoginRet, long time, boolean needReport, ReportType reportType, Map loginParams) {
        int retCode = wxLoginRet.flag;
        String retMsg = wxLoginRet.msg;
        String openId = wxLoginRet.open_id;

        if (retCode == 0) {
            EventReporter.reportLoginSuccess(retCode, retMsg, 2, openId, loginParams, time, needReport, reportType, "");
        } else {
            EventReporter.reportLoginFail(retCode, retMsg, 2, openId, loginParams, time, needReport, reportType, "");
        }
    }

    /**
     * Carries the open id and optional listener of one profile query from queryUserInfoAsync to
     * handleUserInfoResult; openId stays empty when the token check fails.
     */
    static class RelationQuery {
        public String openId = "";
        public UserRelationListener listener = null;
    }

    /**
     * Adapts the dispatcher's untyped callback to handleUserInfoResult; onResult casts to
     * WxUserInfoResponse, so it belongs only on profile requests.
     */
    private class UserInfoCallback implements ObjectCallback {
        private RelationQuery query;

        public UserInfoCallback(RelationQuery query) {
            this.query = query;
        }

        public void onUserInfoResult(WxUserInfoResponse response) {
            handleUserInfoResult(response, query);
        }

        @Override
        public void onResult(Object object) {
            onUserInfoResult((WxUserInfoResponse) object);
        }
    }

    /**
     * Turns a profile response into a UserRelationRet and one report event. Server success with a
     * person gives ret 0, and success without a person gives Relation_RelationNoPerson. For the
     * four listed error codes the profile in the local table is used if it has an open id, else
     * flag 100105, and every other error gives 100105. type records which path ran, for
     * reportUserInfoEvent.
     */
    private void handleUserInfoResult(WxUserInfoResponse response, RelationQuery query) {
        Logger.d("YSDK_USER_WX", response.toString());
        UserRelationRet result = new UserRelationRet();
        result.info_type = 1;
        result.platform = 2;
        int retCode = 0;
        String retMsg = null;
        int type = 0;
        String openId = null;
        long time = 0;

        if (response.ret == 0) {
            if (response.personInfo != null) {
                result.ret = 0;
                result.flag = 0;
                result.msg = "wx query user info succ!";
                result.persons.add(response.personInfo);
                retCode = result.flag;
                retMsg = result.msg;
                openId = query.openId;
                time = System.currentTimeMillis();
                type = 0;
            } else {
                result.ret = 1;
                result.flag = eFlag.Relation_RelationNoPerson;
                result.msg = response.toString();
                retCode = result.flag;
                retMsg = result.msg;
                openId = query.openId;
                time = System.currentTimeMillis();
                type = 4;
            }
        } else {
            switch (response.errorCode) {
                case 100000:
                case 100101:
                case 100102:
                case -65:
                    // The stored profile is looked up by the open id captured when the query
                    // started, not by whatever login is current now.
                    PersonInfo info = WxUserTableModel.queryUserInfo(query.openId);
                    if ((info == null) || (StringUtils.isEmpty(info.openId))) {
                        result.ret = 1;
                        result.flag = 100105;
                        result.msg = "wx query user info from local cache failed!" + response.toString();
                        retCode = result.flag;
                        retMsg = result.msg;
                        openId = query.openId;
                        time = System.currentTimeMillis();
                        type = 2;
                    } else {
                        result.ret = 0;
                        result.flag = 0;
                        result.msg = "wx query user info succ from local cache!";
                        result.persons.add(info);
                        retCode = result.flag;
                        retMsg = result.msg;
                        openId = query.openId;
                        time = System.currentTimeMillis();
                        type = 1;
                    }
                    break;
                default:
                    result.ret = 1;
                    result.flag = 100105;
                    result.msg = response.toString();
                    retCode = result.flag;
                    retMsg = result.msg;
                    openId = query.openId;
                    time = System.currentTimeMillis();
                    type = 4;
                    break;
            }
        }
        // The event is reported before the listener is called, so a listener that throws cannot
        // skip the report.
        reportUserInfoEvent(type, retCode, retMsg, openId, null, time);
        if (query.listener != null) {
            Logger.d("notify relation to :" + query.listener.toString());
            query.listener.OnRelationNotify(result);
        } else {
            notifyGameRelation(result);
        }
    }

    /**
     * Handles the verification response of every network login sent in this class, whether ticket
     * check, refresh, code verification or guest retry. It holds the LoginRequest, so the login
     * type, start time, guest flag and token of the original call are available when the response
     * arrives.
     */
    protected class LoginResponseCallback implements ObjectCallback {
        private LoginRequest loginRequest;

        public LoginResponseCallback(LoginRequest request) {
            loginRequest = request;
        }

        @Override
        public void onResult(Object object) {
            // The cast expects a WxVerifyResponse for both WxTicketRequest and WxVerifyCodeRequest
            // results.
            handleResponse((WxVerifyResponse) object);
        }

        /**
         * Copies the server fields into the request's token, which for local and auto logins is
         * cachedLoginRet itself.
         */
        private void handleLoginSuccess(WxVerifyResponse response) {
            loginRequest.token.updateFromResponse(response);
            // For types other than 9, 10 and 11 the token is saved and its result reported before
            // the anti-addiction check, so the record is stored even when the check takes over;
            // auto logins are saved only after the check passes.
            if (isNotAutoLogin(loginRequest)) {
                saveLoginRet(loginRequest.token);
                notifyLoginResult(loginRequest.loginType, loginRequest.token, null, loginRequest.startTime, true);
            }
            // When checkLoginRules returns true it has taken over, and the final result reaches
            // the game later through RealNameCallback instead of the lines below.
            if (AntiAddictionManager.getInstance().checkLoginRules(response.judgeLoginData, response.visitorLoginData, new RealNameCallback(loginRequest), loginRequest.isGuest)) {
                return;
            }
            // Reached only when no anti-addiction rule applies: the token is saved, the result
            // reported and the game notified, in that order.
            saveLoginRet(loginRequest.token);

            notifyLoginResult(loginRequest.loginType, loginRequest.token, null, loginRequest.startTime, true);
            notifyGameLogin(loginRequest.token, loginRequest.loginType);
        }

        /**
         * Reports every raw response, success or not, before it is interpreted. Exceptions are
         * logged and never stop handleResponse.
         */
        private void reportLoginResponse(WxVerifyResponse response) {
            try {
                Map loginParams = new HashMap();
                loginParams.put("wx_login_request", loginRequest.token.toString());
                loginParams.put("wx_login_response_errcode", String.valueOf(response.errorCode));
                loginParams.put("loginType", String.valueOf(loginRequest.token.getLoginType()));
                long nowTime = System.currentTimeMillis() / 1000;
                // The remaining token lifetime in seconds; the expiries are stored in seconds.
                long atk_expires_second = loginRequest.token.accessTokenExpire - nowTime;
                loginParams.put("wx_login_atk_expire_second", String.valueOf(atk_expires_second));

                // With nowTime 1,000,000 and refreshTokenExpire 1,604,800 this gives 604,800; an
                // already expired token gives a negative number.
                long rtk_expires_second = loginRequest.token.refreshTokenExpire - nowTime;
                loginParams.put("wx_login_rtk_expire_second", String.valueOf(rtk_expires_second));

                // Only the report type is taken from the config here; the event name is fixed.
                LoginLogConfig logConfig = LOGIN_CONFIG_MAP.containsKey(loginRequest.loginType) ? (LoginLogConfig) LOGIN_CONFIG_MAP.get(loginRequest.loginType) : null;
                if (logConfig == null) {
                    logConfig = new LoginLogConfig("YSDK_User_Login_FirstLogin_WX", "0", ReportType.Default);
                }
                EventReporter.reportEventWithType("YSDK_Wx_Login_Response", response.errorCode, response.msg, 2, response.openId, loginParams, loginRequest.startTime, true, logConfig.reportType, "");
            } catch (Exception e) {
                Logger.e("YSDK_USER_WX",e);
            }
        }

        /**
         * Returns true when the failure is silenced: an auto-login check or refresh (type 9 or 10)
         * failing with one of the four listed error codes only advances the YSDKAutoLogin progress
         * counter, and the game hears nothing. Any other failure is reported and sent to the game
         * as flag 100105 with the server's errorCode, message and open id, and false is returned.
         */
        private boolean handleLoginFailure(WxVerifyResponse response) {
            if (((9 == loginRequest.loginType)
                    || (10 == loginRequest.loginType))
                    && ((100000 == response.errorCode)
                    || (100101 == response.errorCode)
                    || (100102 == response.errorCode)
                    || (-65 == response.errorCode))) {
                ProgressCounter counter = AutoLoginScheduler.getInstance().getProgressCounter("YSDKAutoLogin");
                if (counter != null) {
                    counter.computeRemaining();
                }
                return true;
            } else {
                // Built fresh, so the request's token is left as it was; only the server's open
                // id, error code and message go into the failure.
                WxToken wxToken = new WxToken();
                wxToken.ret = 1;
                wxToken.flag = 100105;
                wxToken.errorCode = response.errorCode;
                wxToken.msg = response.msg;
                wxToken.open_id = response.openId;
                notifyLoginResult(loginRequest.loginType, wxToken, null, loginRequest.startTime, true);
                notifyGameLogin(wxToken, loginRequest.loginType);

                return false;
            }
        }

        /**
         * Entry for every login response: report first, then success or failure handling, and for
         * a guest login whose failure was not silenced, close the register window afterwards.
         */
        public void handleResponse(WxVerifyResponse response) {

            Logger.d("YSDK_USER_WX", "loginType:" + loginRequest.loginType);
            Logger.d("YSDK_USER_WX", response.toString());

            reportLoginResponse(response);
            Logger.d("YSDK_LOGIN_WX", "wx check token " + response.ret + " , flag " + response.errorCode);
            if (response.ret == 0) {
                this.handleLoginSuccess(response);
            } else {
                if (this.handleLoginFailure(response)) {
                    return;
                }

                // Runs after handleLoginFailure has already notified the game of the failure.
                if (loginRequest.isGuest) {
                    AntiAddictionManager.getInstance().onRegisterWindowClose();
                }
            }
        }
    }

    /**
     * False only for types 9, 10 and 11; handleLoginSuccess uses it to save and report non-auto
     * logins before the anti-addiction check.
     */
    private boolean isNotAutoLogin(LoginRequest loginRequest) {
        return !((9 == loginRequest.loginType)
                || (10 == loginRequest.loginType)
                || (11 == loginRequest.loginType));
    }

    /**
     * Receives the anti-addiction outcome for one login and finishes it. Each method edits
     * request.token in place: the two real-name cases turn it into a failure, onCheckPassed into a
     * saved success, and onAddictLimit saves it as it is but marks addiction instructions.
     * onVisitorSwitch restarts the login as a guest through message 5.
     */
    protected class RealNameCallback implements AntiAddictCallback {
        private LoginRequest request;

        public RealNameCallback(LoginRequest request) {
            this.request = request;
        }

        @Override
        public void onRealNameRequired() {
            WxToken wxToken = request.token;
            wxToken.ret = 1;
            wxToken.flag = eFlag.Login_NeedRegisterRealName;
            wxToken.msg = "user need register realname";
            // The game is notified before the report here, the reverse of the order in
            // handleLoginSuccess.
            notifyGameLogin(wxToken, request.loginType);
            notifyLoginResult(request.loginType, wxToken, null, request.startTime, true);
        }

        @Override
        public void onRealNameNotRegistered() {
            WxToken wxToken = request.token;
            wxToken.ret = 1;
            wxToken.flag = eFlag.Login_NotRegisterRealName;
            wxToken.msg = "user not register realname";
            notifyGameLogin(wxToken, request.loginType);
            notifyLoginResult(request.loginType, wxToken, null, request.startTime, true);
        }

        @Override
        public void onCheckPassed() {
            // ret and flag are forced to 0 before saving, so reportLoginResult counts this as a
            // success.
            WxToken wxToken = request.token;
            wxToken.ret = 0;
            wxToken.flag = 0;
            wxToken.msg = "visitor login";
            saveLoginRet(wxToken);
            notifyGameLogin(wxToken, request.loginType);
            notifyLoginResult(request.loginType, wxToken, null, request.startTime, true);
        }

        /**
         * Posting to messageHandler moves the guest retry to looper 1; the game gets no result
         * until that new request answers.
         */
        @Override
        public void onVisitorSwitch(int visitorSwitch) {
            Message msg = new Message();
            msg.what = 5;
            msg.arg1 = visitorSwitch;
            msg.obj = request.token;
            messageHandler.sendMessage(msg);
        }

        /**
         * saveLoginRet runs before hasAddictInstructions is set, but the cache holds the same
         * object, so the cached token shows the mark too; ret, flag and msg keep what
         * updateFromResponse wrote.
         */
        @Override
        public void onAddictLimit(AntiAddictRet antiAddictRet) {
            saveLoginRet(request.token);

            request.token.hasAddictInstructions = true;
            notifyGameLogin(request.token, request.loginType);
            notifyLoginResult(request.loginType, request.token, null, request.startTime, true);
        }
    }

    /**
     * State of one login attempt, created per request and read by LoginResponseCallback and
     * RealNameCallback. Every creator here replaces the default token, and startTime is the
     * wall-clock time later used as the report time.
     */
    protected class LoginRequest {
        public WxToken token = new WxToken();
        public int loginType = 0;
        public long startTime;
        public boolean isGuest = false;
    }

    /**
     * Forwards every message to dispatchMessage on the looper it was built with.
     */
    private class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            WXUserModule.this.dispatchMessage(msg);
        }
    }

    /**
     * Kept apart from MessageHandler on its own looper; message 1 starts loginAsync and anything
     * else is ignored.
     */
    private class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Logger.d("YSDK_USER_WX", "loginAsync");
                loginAsync();
            }
        }
    }

    /**
     * Returns 0 or WX_NotInstall; loginAsync switches on this value.
     */
    private int checkWXEnv() {
        Logger.d("YSDK_USER_WX", "checkWXEnv");
        if (!wxApi.isWXAppInstalled()) {
            Logger.d("weixin not install");
            return eFlag.WX_NotInstall;
        }
        return 0;
    }

    /**
     * Loads the newest token once, then re-derives its validity from its two expiry times, in
     * seconds, on every call. The refresh token must be more than a day from expiry and the access
     * token more than 30 minutes. With now 1,000,000 and refreshTokenExpire 1,050,000, 1,050,000 −
     * 86,400 = 963,600 is passed, so the token is invalid; with refreshTokenExpire 2,000,000 and
     * accessTokenExpire 1,001,000, 1,001,000 − 1,800 = 999,200 is passed, so flag 102002 asks for
     * a refresh.
     */
    private WxToken getWXUserLoginRet() {
        Logger.d("YSDK_USER_WX", "getWXUserLoginRet");
        try {
            WxToken wxLoginRet;
            long currentTime;
            if (cachedLoginRet == null) {
                cachedLoginRet = readLastLoginRetFromDb();
            }

            currentTime = System.currentTimeMillis() / 1000;
            wxLoginRet = cachedLoginRet;
            // Both sub-branches set the same ret and flag; they differ only in the message, chosen
            // by whether a refresh token is stored at all.
            if (currentTime > (wxLoginRet.refreshTokenExpire - 24 * 60 * 60)) {
                if (!StringUtils.isEmpty(wxLoginRet.refreshToken)) {
                    Logger.d("YSDK_USER_WX", "UserLoginRet flag：102003;wx refresh token expired！");
                    cachedLoginRet.ret = 1;
                    cachedLoginRet.flag = eFlag.Login_TokenInvalid;
                    cachedLoginRet.msg = "wx refresh token expired!";
                } else {
                    Logger.d("YSDK_USER_WX", "UserLoginRet flag：3100;get login ret failed, on login recrod in db! ");
                    cachedLoginRet.ret = 1;
                    cachedLoginRet.flag = eFlag.Login_TokenInvalid;
                    cachedLoginRet.msg = "get login ret failed, on login recrod in db!";
                }
            } else if (currentTime > (wxLoginRet.accessTokenExpire - 30 * 60)) {
                wxLoginRet.ret = 1;
                wxLoginRet.flag = 102002;
                wxLoginRet.msg = "wx access token expired！";
            } else {
                wxLoginRet.ret = 0;
                wxLoginRet.flag = 0;
                wxLoginRet.msg = "wx login succ！";
            }
            return cachedLoginRet;
        } catch (Exception e) {
            Logger.e("YSDK_USER_WX", "getWXUserLoginRet " + e.getMessage());
            WxToken wxLoginRet = new WxToken();
            wxLoginRet.ret = 1;
            wxLoginRet.flag = 102002;
            wxLoginRet.msg = "wx access token expired！";
            return wxLoginRet;
        }
    }

    /**
     * Consumes the pending wakeup token on looper 1 through message 3. A token with both access
     * and refresh tokens is checked as type 7; otherwise a non-empty code is verified as type 1 or
     * 6; otherwise the game gets a failure as type 1 or 8. In that last case an existing pending
     * token keeps the flag and message its wakeup handler set.
     */
    private void launchLoginAsync() {
        Logger.d("YSDK_USER_WX", "launchLoginAsync");
        Logger.d("YSDK_LOGIN_WX", "wx launch login");

        // Read once into a local; the field is cleared at the end whichever branch ran, so each
        // wakeup token is used at most once.
        WxToken localLoginRet = pendingLoginRet;

        if ((localLoginRet != null)
                && (!StringUtils.isEmpty(localLoginRet.accessToken))
                && (!StringUtils.isEmpty(localLoginRet.refreshToken))) {
            Logger.d("YSDK_USER_WX", "REQUEST_TICKET_WAKEUP_TOKEN_LOGIN");
            Logger.d("YSDK_LOGIN_WX", "wx check token");
            LoginRequest request = new LoginRequest();
            request.token = localLoginRet;
            request.startTime = System.currentTimeMillis();
            request.loginType = 7;
            LoginResponseCallback callback = new LoginResponseCallback(request);
            WxTicketRequest ticketRequest = new WxTicketRequest(request.loginType,
                    localLoginRet.open_id, localLoginRet.accessToken,
                    localLoginRet.refreshToken, localLoginRet.getRegChannel(),
                    0, callback);
            RequestDispatcher.getInstance().send(ticketRequest);
        } else if ((localLoginRet != null) && (!StringUtils.isEmpty(localLoginRet.code))) {
            Logger.d("YSDK_USER_WX", "REQUEST_TICKET_WAKEUP_CODE_LOGIN");
            Logger.d("YSDK_LOGIN_WX", "wx check first token");
            LoginRequest request = new LoginRequest();
            request.startTime = System.currentTimeMillis();
            request.loginType = fromIntent ? 1 : 6;
            request.token = localLoginRet;
            LoginResponseCallback callback = new LoginResponseCallback(request);
            WxVerifyCodeRequest codeRequest = new WxVerifyCodeRequest("", localLoginRet.code, request.loginType, callback);
            RequestDispatcher.getInstance().send(codeRequest);
        } else {
            WxToken wxLoginRet;
            int loginType;
            if (localLoginRet != null) {
                Logger.d("YSDK_USER_WX", "wx login failed");
                // Same object as localLoginRet; ret is forced to 1 and platform to 2, while flag
                // and msg stay as the wakeup handler set them.
                wxLoginRet = pendingLoginRet;
                wxLoginRet.ret = 1;
                wxLoginRet.platform = 2;
                loginType = fromIntent ? 1 : 8;
            } else {
                Logger.d("YSDK_USER_WX", "wake up login failed, token is not good!");
                wxLoginRet = new WxToken();
                wxLoginRet.ret = 1;
                wxLoginRet.platform = 2;
                wxLoginRet.msg = "wake up login failed, token is not good!";
                loginType = fromIntent ? 1 : 8;
            }
            notifyGameLogin(wxLoginRet, loginType);
            notifyLoginResult(loginType, wxLoginRet, null, System.currentTimeMillis(), true);
        }
        pendingLoginRet = null;
    }

    /**
     * Starts a first login on looper 0 after startLogin. With WeChat installed it sends an auth
     * request whose transaction YSDKAuthLogin later lets parseWakeup route the reply to
     * handleAuthCallback, and the login goes on through loginWithLaunchRecord. A false sendReq is
     * reported at once as a type-1 failure. Without WeChat the game is not notified; a type-12
     * result is reported and the QR-code screen opens instead.
     */
    private void loginAsync() {
        Logger.d("YSDK_USER_WX", "loginAsync");
        int loginType = 1;
        ApiCallReporter.report();

        int code = checkWXEnv();
        WxToken wxLoginRet = new WxToken();
        wxLoginRet.platform = 2;
        Logger.d("YSDK_USER_WX", "code :" + code);
        switch (code) {
            default:
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
                req.state = "none";
                req.transaction = "YSDKAuthLogin";
                Logger.d("YSDK_USER_WX", "wexin sendReq");
                boolean wxSendReqRet = wxApi.sendReq(req);
                Logger.d("YSDK_USER_WX", "lauchWXPlatForm wx SendReqRet: " + wxSendReqRet);
                Logger.d("YSDK_LOGIN_WX", "wx sendReq " + wxSendReqRet);

                if (!wxSendReqRet) {
                    wxLoginRet.ret = 1;
                    wxLoginRet.flag = eFlag.WX_LoginFail;
                    wxLoginRet.msg = "Weixin login fail, sendReq false";
                    notifyGameLogin(wxLoginRet, loginType);
                    notifyLoginResult(loginType, wxLoginRet, null, System.currentTimeMillis(), true);
                }
                // Reported under channel 1 whether or not the request was sent, with 0 for sent
                // and -1 for not sent.
                LoginReporter.report(wxSendReqRet ? 0 : -1, "1", ePlatform.WX);
                break;

            case eFlag.WX_NotSupportApi:
                Logger.d("YSDK_LOGIN_WX", "wx not supportApi");
                wxLoginRet.ret = 1;
                wxLoginRet.flag = eFlag.WX_NotSupportApi;
                wxLoginRet.msg = "Weixin API NOT Support";
                notifyGameLogin(wxLoginRet, loginType);
                notifyLoginResult(loginType, wxLoginRet, null, System.currentTimeMillis(), true);
                LoginReporter.report(-1, "1", ePlatform.WX);
                break;

            case eFlag.WX_NotInstall:
                Logger.d("YSDK_LOGIN_WX", "wx not install");
                Logger.d("YSDK_USER_WX", "WX NotInstall Enter QRCode");
                wxLoginRet.flag = eFlag.WX_NotInstall;
                wxLoginRet.msg = "Weixin NOT Installed";
                // Type 12 selects the scan-login report entry; no login category is stamped, since
                // notifyGameLogin is not called on this path.
                notifyLoginResult(12, wxLoginRet, null, System.currentTimeMillis(), true);
                launchQRCodeActivity();
                break;
        }
    }

    /**
     * getWXUserLoginRet uses this only when nothing is cached yet.
     */
    private WxToken readLastLoginRetFromDb() {
        Logger.d("YSDK_USER_WX", "read Last WXUserLoginRet Form DB");
        return WxUserTableModel.queryLatestToken();
    }

    /**
     * Opens the QR login screen from the current activity and reports channel 5 with 0 as soon as
     * the screen is launched; the scan result is not handled in this method.
     */
    private void launchQRCodeActivity() {
        Logger.d("YSDK_USER_WX", "lauchQRCodeActivity ");
        Logger.d("YSDK_LOGIN_WX", "wx scanLogin");
        QRActivity.enterActivity(SdkContext.getInstance().getActivity());
        LoginReporter.report(0, "5", ePlatform.WX);
    }

    /**
     * Builds the game-facing result and appends two UserToken entries, type 3 for the access token
     * and type 4 for the refresh token, each carrying its expiry in seconds.
     */
    private UserLoginRet toUserLoginRet(WxToken wxLoginRet) {
        Logger.d("YSDK_USER_WX", "WXUserLoginRet2UserLoginRet");
        UserLoginRet ret = new UserLoginRet(wxLoginRet);
        ret.platform = 2;
        UserToken accessToken;
        UserToken refreshToken;
        if (wxLoginRet != null) {
            accessToken = new UserToken();
            accessToken.type = 3;
            accessToken.value = wxLoginRet.accessToken;
            accessToken.expiration = wxLoginRet.accessTokenExpire;
            ret.token.add(accessToken);

            refreshToken = new UserToken();
            refreshToken.type = 4;
            refreshToken.value = wxLoginRet.refreshToken;
            refreshToken.expiration = wxLoginRet.refreshTokenExpire;
            ret.token.add(refreshToken);

            // A token flagged 102002 is shown as Login_CheckingToken and a type-3 refresh starts.
            // The refresh uses cachedLoginRet rather than the argument and is subject to the
            // one-minute throttle in refreshToken.
            if (102002 == wxLoginRet.flag) {
                Logger.d("YSDK_USER_WX", "getWXUserLoginRet, access token expired, ysdk auto refresh");
                ret.flag = eFlag.Login_CheckingToken;
                ret.msg = wxLoginRet.msg + "ysdk Login_CheckingToken now";
                refreshToken(3, cachedLoginRet);
            }
        }

        return ret;
    }

    /**
     * Returns the pending wakeup token, or null before any wakeup, after launchLoginAsync has
     * consumed it, or after clearLogin.
     */
    @Override
    public UserLoginRet getLaunchRecord() {
        return pendingLoginRet;
    }

    /**
     * Must run before any method that posts messages, because both handlers are created here. The
     * WeChat API is created and registered only for a non-empty app id. The last step warms
     * cachedLoginRet and evaluates its expiry.
     */
    @Override
    public void initModule() {
        Logger.d("YSDK_USER_WX", "WXUserModule init start");

        String wxAppId = SdkContext.getInstance().getWxAppId();
        if (!StringUtils.isEmpty(wxAppId)) {
            this.wxApi = WXAPIFactory.createWXAPI(SdkContext.getInstance().getContext(), wxAppId);
            this.wxApi.registerApp(wxAppId);
        } else {
            Logger.e("appid may be null");
        }
        Logger.d("YSDK_USER_WX", "WeixinSDKVersionName: android 6.8.23");
        Logger.d("YSDK_USER_WX", "WeixinSDKVersionCode: 638064384");

        Logger.d("YSDK_USER_WX", "WeixinClient: " + SdkContext.getInstance().getPlatformClient(ePlatform.WX));
        Looper loginLooper = SdkContext.getInstance().getLooper(0);
        loginHandler = new LoginHandler(loginLooper);
        Looper messageLooper = SdkContext.getInstance().getLooper(1);
        messageHandler = new MessageHandler(messageLooper);

        // getWXUserLoginRet already fills cachedLoginRet; on an exception it returns a fresh
        // token, which this assignment then caches.
        cachedLoginRet = getWXUserLoginRet();

        Logger.d("YSDK_USER_WX", "WXUserModule init start");
    }

    @Override
    protected void release() {
        WxSessionCleaner.clear();
    }

    /**
     * Only the module name is set here; all other setup waits for initModule.
     */
    public WXUserModule() {
        moduleName = "user_wx";
    }

    /**
     * Runs on looper 1 for message 2 with arg1 1; channel 3 receives tryLocalAutoLogin's 0 or -1.
     */
    public void autoLoginAsync() {
        Logger.d("YSDK_USER_WX", "autoLoginAsync");
        LoginReporter.report(tryLocalAutoLogin(getWXUserLoginRet()), "3", ePlatform.WX);
    }

    /**
     * Runs on looper 1 for message 2 with arg1 0, on the cached token as judged by
     * getWXUserLoginRet. Branches and reports match localLoginAsync, but the request token is
     * cachedLoginRet itself, so response handling updates the cache object directly.
     */
    public void localLoginAsyncInternal() {
        Logger.d("YSDK_USER_WX", "localLoginAsync");

        WxToken localLoginRet = getWXUserLoginRet();

        boolean noLocalToken = true;

        if ((localLoginRet != null) && (localLoginRet.ret == 0)) {
            Logger.d("YSDK_LOGIN_WX", "wx local login async");

            noLocalToken = false;
            Logger.d("YSDK_USER_WX", "REQUEST_TICKET_CHECK_TOKEN");
            LoginRequest request = new LoginRequest();
            request.startTime = System.currentTimeMillis();
            request.loginType = 2;
            request.token = localLoginRet;
            LoginResponseCallback callback = new LoginResponseCallback(request);
            WxTicketRequest ticketRequest = new WxTicketRequest(request.loginType,
                    localLoginRet.open_id, localLoginRet.accessToken,
                    localLoginRet.refreshToken, localLoginRet.getRegChannel(),
                    1, callback);
            RequestDispatcher.getInstance().send(ticketRequest);
        } else if (null != localLoginRet && (102002 == localLoginRet.flag)) {
            refreshToken(3, localLoginRet);
        } else {
            Logger.d("YSDK_LOGIN_WX", "wx local login async fail");
            WxToken failRet = new WxToken();
            failRet.platform = 2;
            failRet.ret = 1;
            failRet.flag = eFlag.Login_TokenInvalid;
            failRet.msg = "wx local token invalid";
            notifyGameLogin(failRet, 5);
            notifyLoginResult(5, failRet, null, System.currentTimeMillis(), true);
        }
        LoginReporter.report(noLocalToken ? -1 : 0,
                SdkContext.getInstance().isCloudGame() ? "7" : "8",
                ePlatform.WX);
    }

    /**
     * Only logs; WeChat tokens are refreshed through refreshToken instead.
     */
    @Override
    public void refreshLogin() {
        Logger.d("YSDK_DOCTOR", "WX not support this kind of login");
    }

    /**
     * Always returns false; WeChat replies arrive as intents through parseWakeup, not as activity
     * results.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Posts message 1 to loginHandler, so loginAsync runs on looper 0 rather than on the caller's
     * thread.
     */
    @Override
    public void startLogin() {
        Logger.d("YSDK_DOCTOR", "WX OK-login");

        Message msg = new Message();
        msg.what = 1;
        loginHandler.sendMessage(msg);
    }

    /**
     * Returns the WeChat API object, or null when no app id was configured.
     */
    @Override
    public Object getUserData() {
        return wxApi;
    }

    /**
     * Report settings for one login type: loginType is the report code written by putLoginParams,
     * and reportType is passed on to the event reporter.
     */
    static class LoginLogConfig {
        private String loginType;
        private ReportType reportType;

        public LoginLogConfig(String eventName, String loginType, ReportType reportType) {
            this.loginType = loginType;
            this.reportType = reportType;
        }
    }

    /**
     * Posts message 3, so launchLoginAsync consumes the pending wakeup token on looper 1.
     */
    @Override
    public void loginWithLaunchRecord() {
        Logger.d("YSDK_DOCTOR", "WX OK-loginWithLaunchRecord");

        Message msg = new Message();
        msg.what = 3;
        messageHandler.sendMessage(msg);
    }
}
