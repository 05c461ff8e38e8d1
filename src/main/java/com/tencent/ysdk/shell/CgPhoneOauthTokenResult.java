/*
 * Reads phone-login gateway token data from an Intent into an immutable value. fromIntent never
 * returns null: a null intent, a false supportPhoneOauthLogin flag, or a missing tokenList or
 * msgId all give the shared EMPTY instance, whose supported is false and whose fields are null.
 * Only a complete intent yields a new object with supported set to true.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 免手机号登录获取token信息
 */
public class CgPhoneOauthTokenResult {

    /**
     * Shared sentinel for every unusable intent, so callers can check isSupported or compare by
     * identity.
     */
    public static final CgPhoneOauthTokenResult EMPTY = new CgPhoneOauthTokenResult();


    /**
     * 是否支持免手机号登录
     */
    private boolean supported;
    /**
     * （消息ID）本次请求的标识编号
     */
    private String msgId;

    /**
     * 此次请求对应的网关Token信息
     */
    private String tokenList;

    /**
     * Private so that instances come only from EMPTY or fromIntent.
     */
    private CgPhoneOauthTokenResult() {
    }


    @NonNull
    public static CgPhoneOauthTokenResult fromIntent(Intent intent) {
        if (intent == null) {
            return EMPTY;
        }
        if (!(intent.getBooleanExtra("supportPhoneOauthLogin", false))) {
            Logger2.debug("YSDK.CGPhoneOauthGetGwTokenListResult", "generateFromIntent isSupportPhoneOauthLogin false");
            return EMPTY;
        }
        String tokenList = intent.getStringExtra("tokenList");
        String msgId = intent.getStringExtra("msgId");
        if (TextUtils.isEmpty(tokenList) || TextUtils.isEmpty(msgId)) {
            Logger2.debug("YSDK.CGPhoneOauthGetGwTokenListResult", "generateFromIntent but tokenList or msgId is null");
            return EMPTY;
        }
        CgPhoneOauthTokenResult result = new CgPhoneOauthTokenResult();
        result.supported = true;
        result.msgId = msgId;
        result.tokenList = tokenList;
        return result;
    }

    public boolean isSupported() {
        return supported;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTokenList() {
        return tokenList;
    }

    @Override
    public String toString() {
        return "CGPhoneOauthGetGwTokenListResult{" +
            "isSupportCGPhoneOauthLogin=" + supported +
            ", msgId='" + msgId + '\'' +
            ", tokenList='" + tokenList + '\'' +
            '}';
    }
}
