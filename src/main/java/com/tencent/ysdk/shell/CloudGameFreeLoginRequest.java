/*
 * Builds the signed CloudCheckLoginV2 request for a cloud-game login. The constructor assembles
 * the JSON body from the CGInfo source plus host, device, channel and pay fields. It fixes the
 * request time in seconds and signs method, path, content type, secret id, time and body with
 * HMAC-SHA256. customizeConnection sends those same values as headers, and buildUrl adds the host
 * user id as the query. Success and failure both reach the listener as a LoginResponse.
 */
package com.tencent.ysdk.shell;

import android.util.Base64;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudGameFreeLoginRequest extends BaseRequest {
    private String loginJson;
    private ObjectCallback listener;
    private String requestTime;
    private String authDigest;
    private String hostUserId;

    @Override
    protected String buildUrl() {
        // Stays empty if buildQuery throws, so the URL then ends in a bare "?".
        String path = "";
        try {
            path = buildQuery(ePlatform.QQ, hostUserId);
        } catch (Exception ignored) {
        }

        // The query needs its "?" (the params begin with "&"; without it the path was malformed).
        return ServerUrlHelper.getCmdUrl("CloudCheckLoginV2") + "?" + path;
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper response) {
        // Both this and onError hand the listener a LoginResponse, so callers read success and
        // failure through one type; a null listener drops the result.
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.parseJson(response);
        if (this.listener != null) {
            this.listener.onResult(loginResponse);
        }

    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setError(errorCode, errorMsg);
        if (this.listener != null) {
            this.listener.onResult(loginResponse);
        }
    }

    @Override
    public void customizeConnection(HttpURLConnection connection) {
        super.customizeConnection(connection);
        // These header values must equal the fields signed in the constructor: "json", "ysdk" and
        // requestTime are the same strings joined into authSource.
        connection.setRequestProperty("Content-Type", "json");
        connection.setRequestProperty("Auth-Secret-ID", "ysdk");
        connection.setRequestProperty("Auth-Secret-Digest", this.authDigest);
        connection.setRequestProperty("Auth-Request-Time", String.valueOf(this.requestTime));
    }

    public CloudGameFreeLoginRequest(CGInfo info, ObjectCallback listener) {
        super("");
        if (null != info) {
            try {
                Logger2.debug("YSDK_CG_LOGIN", "cgInfo= " + info.toString());

                // Taken once, in whole seconds, so the signed string and the Auth-Request-Time
                // header carry the same value.
                this.requestTime = String.valueOf(System.currentTimeMillis() / 1000L);
                // Starts from the source JSON so its own keys are kept; the puts below add fields
                // or overwrite them.
                JSONObject loginInfo = new JSONObject(info.getSource());
                loginInfo.put("hostAppid", info.getHostAppid());
                this.hostUserId = info.getHostUserId();
                loginInfo.put("hostUserID", this.hostUserId);
                loginInfo.put("imei", DeviceIdUtil.getImei());
                loginInfo.put("channel", YSDKApi.getChannelId());
                loginInfo.put("regchannel", YSDKApi.getRegisterChannelId());
                loginInfo.put("platform", "yybcloudgame");
                loginInfo.put("version", YSDKApi.getVersion());
                loginInfo.put("openappid", SdkContext.getInstance().getAppId());
                loginInfo.put("offerid", info.getOfferId());
                loginInfo.put("loginMode", info.getLoginMode());
                loginInfo.put("cloudPayToken", info.getPayToken());
                this.loginJson = loginInfo.toString();
            } catch (JSONException e) {
                // On a parse or put failure the raw source is sent unchanged, and the failure is
                // reported with ret -1.
                FreeLoginResult result = new FreeLoginResult();
                result.ret = -1;
                result.flag = 103101;
                result.msg = "request exception:" + e.toString() + ", loginInfo:" + info.getSource();
                FreeLoginReporter.report(result, System.currentTimeMillis() / 1000L);
                this.loginJson = info.getSource();
                Logger2.logException("sandbox", e);
            }
        } else {
            // With no info the body is empty and hostUserId stays null.
            this.loginJson = "";
        }

        // the request body carries the cloud pay token, so it is not written to the log
        Logger2.debug("YSDK_FREE_LOGIN", "CloudGameFreeloginRequest>>");
        Logger2.debug("YSDK_CG_LOGIN", "CloudGameFreeloginRequest>>");

        // Body bytes and the signed text below both come from loginJson, so they stay identical.
        body = StringUtil.toBytes(this.loginJson);

        // NO_WRAP (was DEFAULT): a header value may not end in the line break DEFAULT appends.
        // Signed string, joined with newlines: method, path, content type, secret id, time in
        // seconds, then the body.
        String authSource = StringUtil.join("\n", new String[]{"POST", "/cmd/CloudCheckLoginV2",
                "json", "ysdk", this.requestTime, this.loginJson});
        authDigest = Base64.encodeToString(CryptoUtil.hmacSha256(StringUtil.toBytes(authSource), StringUtil.toBytes("CLOUD_GAME_SECRET_PLACEHOLDER")), Base64.NO_WRAP);
        // Assigned last; onResponse and onError read it.
        this.listener = listener;
    }
}
