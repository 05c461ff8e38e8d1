package com.tencent.ysdk.shell;

import android.util.Base64;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signed POST to CloudCheckLoginV2; the body and the HMAC digest are computed once, in the
 * constructor.
 */
public class CloudGameFreeLoginRequest extends BaseRequest {
    private String loginJson;
    private ObjectCallback callback2;
    private String requestTime;
    private String authDigest;
    private String hostUserId;

    @Override
    protected String buildUrl() {
        String path = "";
        try {
            // If query building fails, the request goes out without query parameters.
            path = buildQuery(ePlatform.QQ, hostUserId);
        } catch (Exception localException) {
        }

        // The query needs its "?" (the params begin with "&"; without it the path was malformed).
        return ServerUrlHelper.getCmdUrl("CloudCheckLoginV2") + "?" + path;
    }

    @Override
    protected void onResponse(int paramInt, JsonWrapper paramJsonWrapper) {
        LoginResponse localLoginResponse = new LoginResponse();
        localLoginResponse.parseJson(paramJsonWrapper);
        if (this.callback2 != null) {
            this.callback2.onResult(localLoginResponse);
        }

    }

    @Override
    protected void onError(int paramInt, String paramString) {
        LoginResponse localLoginResponse = new LoginResponse();
        localLoginResponse.setError(paramInt, paramString);
        if (this.callback2 != null) {
            this.callback2.onResult(localLoginResponse);
        }
    }

    @Override
    public void customizeConnection(HttpURLConnection paramHttpURLConnection) {
        super.customizeConnection(paramHttpURLConnection);
        paramHttpURLConnection.setRequestProperty("Content-Type", "json");
        paramHttpURLConnection.setRequestProperty("Auth-Secret-ID", "ysdk");
        paramHttpURLConnection.setRequestProperty("Auth-Secret-Digest", this.authDigest);
        // requestTime and the Content-Type and Secret-ID values have to match the signed string
        // built in the constructor, or the digest won't verify.
        paramHttpURLConnection.setRequestProperty("Auth-Request-Time", String.valueOf(this.requestTime));
    }

    /**
     * A null info gives an empty body and a null hostUserId and requestTime, and the signed string
     * is built from those values.
     */
    public CloudGameFreeLoginRequest(CGInfo info, ObjectCallback paramObjectCallback) {
        super("");
        if (null != info) {
            try {
                Logger2.debug("YSDK_CG_LOGIN", "cgInfo= " + info.toString());

                this.requestTime = String.valueOf(System.currentTimeMillis() / 1000L);
                JSONObject localJSONObject = new JSONObject(info.getSource());
                localJSONObject.put("hostAppid", info.getHostAppid());
                this.hostUserId = info.getHostUserId();
                localJSONObject.put("hostUserID", this.hostUserId);
                localJSONObject.put("imei", DeviceIdUtil.getImei());
                localJSONObject.put("channel", YSDKApi.getChannelId());
                localJSONObject.put("regchannel", YSDKApi.getRegisterChannelId());
                localJSONObject.put("platform", "yybcloudgame");
                localJSONObject.put("version", YSDKApi.getVersion());
                localJSONObject.put("openappid", SdkContext.getInstance().getAppId());
                localJSONObject.put("offerid", info.getOfferId());
                localJSONObject.put("loginMode", info.getLoginMode());
                localJSONObject.put("cloudPayToken", info.getPayToken());
                this.loginJson = localJSONObject.toString();
            } catch (JSONException e) {
                // A malformed source JSON is reported as flag 103101, and the raw source is then
                // sent unchanged as the body.
                FreeLoginResult result = new FreeLoginResult();
                result.ret = -1;
                result.flag = 103101;
                result.msg = "request exception:" + e.toString() + ", loginInfo:" + info.getSource();
                FreeLoginReporter.report(result, System.currentTimeMillis() / 1000L);
                this.loginJson = info.getSource();
                Logger2.logException("sandbox", e);
            }
        } else {
            this.loginJson = "";
        }

        // the request body carries the cloud pay token, so it is not written to the log
        Logger2.debug("YSDK_FREE_LOGIN", "CloudGameFreeloginRequest>>");
        Logger2.debug("YSDK_CG_LOGIN", "CloudGameFreeloginRequest>>");

        body = StringUtil.toBytes(this.loginJson);

        // NO_WRAP (was DEFAULT): a header value may not end in the line break DEFAULT appends.
        // Signed string, joined with newlines: method, path, content type, secret id, time in
        // seconds, then the body.
        String authSource = StringUtil.join("\n", new String[]{"POST", "/cmd/CloudCheckLoginV2",
                "json", "ysdk", this.requestTime, this.loginJson});
        authDigest = Base64.encodeToString(CryptoUtil.hmacSha256(StringUtil.toBytes(authSource), StringUtil.toBytes("CLOUD_GAME_SECRET_PLACEHOLDER")), Base64.NO_WRAP);
        callback2 = paramObjectCallback;
    }
}
