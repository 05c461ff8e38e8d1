/*
 * Requests the menu for one tag from the "/icon/myapp_game_assist_menu" path. buildUrl joins fixed
 * and URL-encoded query parameters with the common parameters from buildQuery. The network layer
 * then calls onResponse or onError. Both wrap the outcome in a GameAssistMenuResponse and hand it
 * to the same listener, so the caller sees success and failure through one onResult.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

public class GameAssistMenuRequest extends BaseRequest {

    private ePlatform platform;
    private String openId;
    private String accessToken;
    private String menuTag;
    private ObjectCallback listener;

    public GameAssistMenuRequest(ePlatform platform, String openId, String accessToken, String menuTag, ObjectCallback listener) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.menuTag = menuTag;
        this.listener = listener;
    }

    @Override
    protected void onResponse(int code, JsonWrapper result) {
        BaseResponse response = new GameAssistMenuResponse();
        response.setResult(code, result);
        // The listener may be null; the response is still built and filled, just not delivered.
        if (null != listener) {
            listener.onResult(response);
        }
    }

    @Override
    protected void onError(int code, String error) {
        BaseResponse response = new GameAssistMenuResponse();
        response.setError(code, error);
        if (null != listener) {
            listener.onResult(response);
        }
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("cmd").append("=").append("get_menu");
        sb.append("&");
        sb.append("pkg_name").append("=").append(UrlEncoder.encode(SdkContext.getInstance().getCurrentApplication().getPackageName()));
        sb.append("&");
        sb.append("access_token").append("=").append(UrlEncoder.encode(accessToken));
        sb.append("&");
        sb.append("icon_version").append("=").append(IconApiImpl.getInstance().getIconVersion());
        sb.append("&");
        sb.append("menu_tag").append("=").append(UrlEncoder.encode(menuTag));
        sb.append("&");
        sb.append("openappid").append("=").append(SdkContext.getInstance().getQqAppId());
        sb.append("&");
        // platform must be non-null. platform.val() runs outside the try below, so a null here
        // throws out of buildUrl instead of producing the empty string.
        sb.append("pf").append("=").append(platform.val());
        // The logged text holds only the parameters built so far, without the common ones from
        // buildQuery or the URL prefix.
        Logger.debug(sb.toString());
        // If buildQuery throws, buildUrl returns "" after a warning, not a URL lacking the common
        // parameters.
        try {
            sb.append(buildQuery(this.platform, this.openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getUrlPrefix() + "?" + sb.toString();
    }
}
