package com.tencent.ysdk.shell;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.framework.SdkContext;


/**
 * The "launchGift" module: a game started from the app store (com.tencent.android.qqdownloader)
 * has a launch gift; the gift page (YSDK_LAUNCH_GIFT_URL in ysdkconf.ini) opens in the SDK
 * browser with the game's player id.
 */
public class LaunchGiftModule extends BaseModule implements LaunchGiftImpl {
    private static final String TAG = "YSDK LAUNCH GIFT";

    private OnLaunchGiftListener listener;
    private String gameUID = "";

    public LaunchGiftModule() {
        moduleName = "launchGift";
    }

    @Override
    public boolean checkLaunchGift() {
        boolean hasGift = isLaunchedFromAppStore();
        Logger2.debug(TAG, "checkLaunchGift " + hasGift);
        // Read once into a local, so a concurrent regOnLaunchGiftListener(null) cannot null it
        // between the check and the call.
        OnLaunchGiftListener l = listener;
        if (l != null) {
            l.onLaunchGiftResult(hasGift);
        }
        return hasGift;
    }

    /**
     * False when there is no current activity; otherwise true only when the referrer's host is the
     * app store package.
     */
    private boolean isLaunchedFromAppStore() {
        Activity activity = SdkContext.getInstance().getActivity();
        if (activity == null) {
            return false;
        }
        Uri referrer = activity.getReferrer();
        return referrer != null && AppInstallChecker.YYB_PACKAGE.equals(referrer.getHost());
    }

    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener listener) {
        this.listener = listener;
    }

    @Override
    public void setGameUID(String gameUID) {
        // Null is stored as empty, so showLaunchGiftView always appends game_uid with a string
        // value.
        this.gameUID = gameUID == null ? "" : gameUID;
    }

    @Override
    public void showLaunchGiftView() {
        String url = SwitchConfig.getString("YSDK_LAUNCH_GIFT_URL", "");
        if (TextUtils.isEmpty(url)) {
            Logger2.warn(TAG, "YSDK_LAUNCH_GIFT_URL not set, no gift page");
            return;
        }
        // The player id goes in the page's query (the browser's cookies are only set for its own domain).
        url = Uri.parse(url).buildUpon().appendQueryParameter("game_uid", gameUID).build().toString();
        UrlLauncher.commonJump(SdkContext.getInstance().getCurrentApplication(), url, 8);
    }
}
