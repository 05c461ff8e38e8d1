package com.tencent.ysdk.module.icon;

import android.app.Activity;

/**
 * Public API of the game-assistant float icon.
 */
public interface IIconApi {
    /** Icon protocol version (YSDK_ICON_VERSION, sent to the server and the menu pages). */
    String getIconVersion();

    /** Version of the icon component, put into the web view user agent. */
    String getVersion();

    /**
     * Called from the matching lifecycle events of the game's activity.
     */
    void onActivityStart(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
