// Stand-in for the QQ connect SDK (com.tencent.tauth): only what YSDK calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * login starts QQ's sign-in activity for a result (signInAnswer plays QQ's part); share see
 * shareToQQ. The sign-in answer is handed in through onActivityResultData, as an Intent whose "response" extra
 * holds the answer's JSON (or "error_code"/"error_msg" for a failure); a missing Intent or
 * RESULT_CANCELED is a cancel.
 */
public class Tencent {
    public static final int ERROR_NOT_AVAILABLE = -6;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    private static final List<Bundle> SHARES = new CopyOnWriteArrayList<>();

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

    /** The request code of QQ's sign-in activity; its answer comes back through onActivityResultData. */
    public static final int REQUEST_LOGIN = 11101;
    public static final String ACTION_LOGIN = "com.tencent.tauth.LOGIN";

    /**
     * Starts QQ's sign-in activity for a result (the Intent names the app id and scope); without an
     * activity the sign-in is not available and the listener hears onError.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (activity == null) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available", scope));
            }
            return -1;
        }
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("appid", appId).putExtra("scope", scope),
                REQUEST_LOGIN);
        return 0;
    }

    /**
     * QQ's part of a sign-in: the answer to a login Intent for the QQ account, as the "response"
     * JSON onActivityResultData reads: openid derived from the app id and account, tokens from both.
     */
    public static Intent signInAnswer(Intent loginIntent, String account) {
        String appId = loginIntent.getStringExtra("appid");
        String openId = digest("openid|" + appId + "|" + account);
        try {
            JSONObject answer = new JSONObject().put("ret", 0).put("openid", openId)
                    .put("access_token", digest("atk|" + openId)).put("expires_in", "7776000")
                    .put("pay_token", digest("ptk|" + openId)).put("pf", "desktop_m_qq-" + appId + "-android")
                    .put("pfkey", digest("pfkey|" + openId));
            return new Intent().putExtra("response", answer.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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

    /** The share Bundles handed to QQ so far, oldest first. */
    public static List<Bundle> sharedBundles() {
        return new ArrayList<>(SHARES);
    }

    /**
     * With the QQ app installed the share is kept (sharedBundles) and its answer comes back through
     * onActivityResultData, request code REQUEST_QQ_SHARE / REQUEST_QZONE_SHARE, as from QQ's
     * activity; without it the share fails at once.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "QQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "Qzone");
    }

    private void share(Activity activity, Bundle params, IUiListener listener, String target) {
        boolean installed = false;
        try {
            installed = activity != null
                    && activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0) != null;
        } catch (Exception e) {
            installed = false;
        }
        if (installed) {
            // A kept share starts no activity and calls no listener. The QQ SDK instead opens QQ's
            // share screen; here the answer must be handed in through onActivityResultData.
            SHARES.add(params);
        } else if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, target + " share is not available", null));
        }
    }
}
