/*
 * Turns a JSON game-info string into a CGInfo through CGInfo.Builder and keeps the raw string as
 * its source. Missing keys fall back to optString's "" and optInt's 0. An empty string or a parse
 * failure is logged, and the shared CGInfo.getInstance() is returned instead, so callers get an
 * object rather than an exception.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class GameInfoParser {
    @NonNull
    public CGInfo parseGameInfo(String gameInfo) {
        String errorMsg = "";
        if (!TextUtils.isEmpty(gameInfo)) {
            try {
                JSONObject object = new JSONObject(gameInfo);

                CGInfo.Builder builder = new CGInfo.Builder()
                        .setSource(gameInfo)
                        .setHostAppid(object.optString("hostAppid"))
                        .setHostUserId(object.optString("hostUserID"))
                        .setHostUserToken(object.optString("hostUserToken"))
                        .setHostUserType(object.optInt("hostUserType"))
                        .setCloudUserId(object.optString("cloudUserID"))
                        .setCloudUserToken(object.optString("cloudToken"))
                        .setData(object.optString("extraData"))
                        .setPayToken(object.optString("cloudPayToken"))
                        .setLoginChannel(object.optInt("loginChannel"))
                        .setOfferId(object.optString("offerid"))
                        .setProxyCode(object.optString("cloudProxyCode"))
                        .setRefreshToken(object.optString("refreshToken"));

                // loginMode is the only field with a non-zero default. An absent key gives 1,
                // while a present key is read as is, so {"loginMode":0} gives 0.
                if (object.has("loginMode")) {
                    builder.setLoginMode(object.optInt("loginMode"));
                } else {
                    builder.setLoginMode(1);
                }

                return builder.build();
            } catch (Exception e) {
                errorMsg = e.getMessage();
            }
        } else {
            errorMsg = "gameInfo is empty";
        }
        // errorMsg is either the caught exception's message or the empty-input note.
        Logger.info("YSDK_CG_LOGIN", errorMsg);
        return CGInfo.getInstance();
    }
}
