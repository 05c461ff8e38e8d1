package com.tencent.ysdk.shell;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Reads the cloud-game launch info an activity was started with (string extra "gameInfo", the
 * JSON GameInfoParser reads) and answers the web pages' questions about the session.
 */
public class SdkDelegate {
    public static final String EXTRA_GAME_INFO = "gameInfo";

    public static void onActivityIntent(Intent intent) {
        // A null intent leaves the current cloud info as it is.
        if (intent == null) {
            return;
        }
        try {
            String gameInfo = intent.getStringExtra(EXTRA_GAME_INFO);
            // An absent or empty extra keeps the previous cloud info; it is never cleared here.
            if (!TextUtils.isEmpty(gameInfo)) {
                CloudConfig.getInstance().setCgInfo(new GameInfoParser().parseGameInfo(gameInfo));
            }
        } catch (Exception e) {
            // Parse failures are only logged, and the earlier cloud info stays in place.
            Logger2.warn("YSDK_CG_LOGIN", "read launch intent failed: " + e.getMessage());
        }
    }

    /** The app-store guid of the cloud session ("" outside a cloud game). */
    public static String getChannelName() {
        return CloudConfig.getInstance().getCgInfo().getYybInfo().getGuid();
    }

    public static String getOpenId() {
        // This is read from the current login on each call, so it changes with the logged-in
        // account.
        return LoginManager.getInstance().getLoginRet().open_id;
    }
}
