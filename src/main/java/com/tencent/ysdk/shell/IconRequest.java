package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The icon module's menu request: GameAssistMenuRequest (cmd=get_menu) with the last menu tag.
 * The icon version it sends is IconApiImpl's, the same the module passes in.
 */
public class IconRequest extends GameAssistMenuRequest {
    public IconRequest(ePlatform platform, String openId, String accessToken, String iconVersion, ObjectCallback callback) {
        // The tab tag sent is the last one IconManager stored, "" before any reply.
        super(platform, openId, accessToken, IconManager.getInstance().getTabTag(), callback);
    }
}
