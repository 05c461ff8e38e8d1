/*
 * Reports H5 URL-share events. The two protected report methods differ only in the event key. Both
 * go through reportShareEvent, which puts the channel, URL and error details into a map and sends
 * it with the logged-in user's platform and open id. isUrlShare tells whether a share result has
 * one of the four URL share types.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class H5ShareReporter {
    protected static void reportNativeShareStatus(int stage, String source, ShareRet.ShareType shareType,
                                                  String errCode, String errMsg) {
        reportShareEvent("YSDK_H5_SHARE_URL_NATIVE_SHARE_STATUS", stage, source,
                shareType, errCode, errMsg);
    }

    private static void reportShareEvent(String key, int stage, String source, ShareRet.ShareType shareType,
                                         String errCode, String errMsg) {
        HashMap<String, String> stageParams = new HashMap<String, String>();
        // shareType must not be null, since its name() is used as the channel value; for example
        // QZoneURL is stored as "QZoneURL".
        stageParams.put("shareChannel", shareType.name());
        stageParams.put("shareURL", source);
        stageParams.put("errCode", errCode);
        stageParams.put("errMsg", errMsg);
        // The login result is read on every report, so each event carries whoever is logged in at
        // the time it is sent.
        UserLoginRet loginRet = LoginManager.getInstance().getUserLoginRet();
        EventReporter.reportEvent(key, stage, "", loginRet.platform, loginRet.open_id, stageParams,
                System.currentTimeMillis(), true);
    }


    protected static boolean isUrlShare(ShareRet shareRet) {
        if (shareRet == null) {
            return false;
        }
        ShareRet.ShareType shareType = shareRet.shareType;
        // A null result, or any type other than these four, gives false.
        return shareType == ShareRet.ShareType.WXTimeLineURL
                || shareType == ShareRet.ShareType.WXFriendURL
                || shareType == ShareRet.ShareType.QQFriendURL
                || shareType == ShareRet.ShareType.QZoneURL;
    }

    protected static void reportNativeChannelClick(int stage, String source, ShareRet.ShareType shareType,
                                                   String errCode, String errMsg) {
        reportShareEvent("YSDK_H5_SHARE_URL_NATIVE_CHANNEL_CLICK", stage,
                source, shareType, errCode, errMsg);
    }
}
