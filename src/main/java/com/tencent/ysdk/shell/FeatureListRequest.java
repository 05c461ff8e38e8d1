/*
 * Builds the immersive menu request URL on the icon menu path from the package name, access token,
 * current icon version, QQ app id, platform and BaseRequest's shared query. A server response and
 * an error are both wrapped in a new ImmersiveMenuParser and handed to the callback. Callers
 * therefore inspect one parser type and tell failure by its ret.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * Asks for the immersive icon entries (cmd=get_immersive_menu on the icon menu path); the
 * callback always gets an ImmersiveMenuParser, with ret != 0 on failure.
 */
public class FeatureListRequest extends BaseRequest {
    private final ePlatform platform;
    private final String openId;
    private final String accessToken;
    private final ObjectCallback callback;

    public FeatureListRequest(ePlatform platform, String openId, String accessToken, ObjectCallback callback) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("cmd=get_immersive_menu");
        // The package name and token are URL-encoded; icon version, app id and pf are appended as
        // they are.
        sb.append("&pkg_name=").append(UrlEncoder.encode(SdkContext.getInstance().getCurrentApplication().getPackageName()));
        sb.append("&access_token=").append(UrlEncoder.encode(accessToken));
        sb.append("&icon_version=").append(ImmersiveIconManager.getInstance().getIconVersion());
        sb.append("&openappid=").append(SdkContext.getInstance().getQqAppId());
        sb.append("&pf=").append(platform.val());
        try {
            // If buildQuery throws, the exception is logged and the whole URL becomes "".
            sb.append(buildQuery(platform, openId));
        } catch (Exception e) {
            Logger2.logException("YSDK IMMERSIVE ICON", e);
            return "";
        }
        // The prefix is BaseRequest's for the path passed to super.
        return getUrlPrefix() + "?" + sb;
    }

    @Override
    protected void onResponse(int code, JsonWrapper jsonObject) {
        ImmersiveMenuParser parser = new ImmersiveMenuParser();
        parser.setResult(code, jsonObject);
        // With a null callback, the parsed result is dropped.
        if (callback != null) {
            callback.onResult(parser);
        }
    }

    @Override
    protected void onError(int code, String responseBody) {
        ImmersiveMenuParser parser = new ImmersiveMenuParser();
        parser.setError(code, responseBody);
        if (callback != null) {
            callback.onResult(parser);
        }
    }
}
