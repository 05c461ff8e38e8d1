// Stand-in for the QQ connect SDK (com.tencent.tauth): only what YSDK calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * No QQ sign-in or share is available here: login and share answer onError at once. A sign-in
 * answer can still be handed in through onActivityResultData, as an Intent whose "response" extra
 * holds the answer's JSON (or "error_code"/"error_msg" for a failure); a missing Intent or
 * RESULT_CANCELED is a cancel.
 */
public class Tencent {
    public static final int ERROR_NOT_AVAILABLE = -6;

    private final String appId;
    private String openId = "";
    private String accessToken = "";
    private long expiresAtMillis = 0;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted, String deviceModel) {
    }

    public String getAppId() {
        return appId;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available", scope));
        }
        return -1;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data == null || resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data.getStringExtra("response");
        if (!TextUtils.isEmpty(response)) {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (Exception e) {
                listener.onError(new UiError(-4, "bad response", response));
            }
            return true;
        }
        listener.onError(new UiError(data.getIntExtra("error_code", -1),
                data.getStringExtra("error_msg"), data.getStringExtra("error_detail")));
        return true;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresAtMillis;
    }

    public void logout(Context context) {
        openId = "";
        accessToken = "";
        expiresAtMillis = 0;
    }

    public void setOpenId(String openId) {
        this.openId = openId == null ? "" : openId;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * @param expiresInSeconds seconds from now, as a decimal string
     */
    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken == null ? "" : accessToken;
        try {
            expiresAtMillis = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
        } catch (NumberFormatException e) {
            expiresAtMillis = 0;
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ share is not available", null));
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "Qzone share is not available", null));
        }
    }
}
