package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.ysdk.shell.framework.SdkContext;

import org.json.JSONObject;

/**
 * Turns an event from the cloud host (eventType + data) into a command; unknown types give the
 * empty command. The type names are not in the tree; they follow YSDK_PHONE_OAUTH_LOGIN_GET_TOKEN_LIST_EVENT.
 */
public class CgCommandFactory {
    static final String AUTH_LOGIN_CANCEL_OR_FAIL = "YSDK_CG_AUTH_LOGIN_CANCEL_OR_FAIL_EVENT";
    static final String DEBUG_POPUP = "YSDK_CG_DEBUG_POPUP_EVENT";
    static final String PHONE_TOKEN_LIST_RESULT = "YSDK_PHONE_OAUTH_LOGIN_GET_TOKEN_LIST_RESULT_EVENT";

    /**
     * Null and unknown types give the shared empty command, never null, so callers can always
     * execute the result.
     */
    public static Task create(String eventType, String data) {
        if (eventType == null) {
            return EmptyCgCommand.getInstance();
        }
        switch (eventType) {
            case AUTH_LOGIN_CANCEL_OR_FAIL:
                return new AuthLoginCancelCommand(data);
            case DEBUG_POPUP:
                return new PopupTask(data);
            case PHONE_TOKEN_LIST_RESULT:
                return new TokenListResultCommand(data);
            default:
                return EmptyCgCommand.getInstance();
        }
    }

    /**
     * Hands the cloud side's gateway token list to the waiting one-click login as the
     * YSDK_CG_PHONE_OAUTH_GET_GW_TOKEN_LIST_RESULT broadcast (extras as CgPhoneOauthTokenResult
     * reads them).
     */
    static class TokenListResultCommand extends NamedBase {
        TokenListResultCommand(String data) {
            super(data);
        }

        @Override
        public void execute() {
            // The event data went to the super constructor and is read back as name.
            JSONObject json;
            try {
                // Null or malformed data falls back to an empty object.
                json = new JSONObject(name == null ? "" : name);
            } catch (Exception e) {
                json = new JSONObject();
            }
            // The broadcast is sent even for bad data. In that case it carries false and empty
            // strings, so the waiting login still gets an answer.
            Intent intent = new Intent("com.tencent.ysdk.YSDK_CG_PHONE_OAUTH_GET_GW_TOKEN_LIST_RESULT");
            intent.putExtra("supportPhoneOauthLogin", json.optBoolean("supportPhoneOauthLogin"));
            intent.putExtra("tokenList", json.optString("tokenList"));
            intent.putExtra("msgId", json.optString("msgId"));
            LocalBroadcastHelper.getInstance(SdkContext.getInstance().getContext()).sendBroadcast(intent);
        }
    }
}
