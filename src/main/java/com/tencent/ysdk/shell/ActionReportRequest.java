/*
 * Builds the query for the report_action command from the login data, the package name, the icon
 * version and the action id, and adds the common parameters from buildQuery. Both error and
 * response are only logged, so a failed report has no other effect.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * Tells the icon menu server which tabs / red points the player has seen (cmd=report_action on
 * the menu path), so they are not marked new again. The reply is only logged.
 */
public class ActionReportRequest extends BaseRequest {
    private final String openId;
    private final String accessToken;
    private final ePlatform platform;
    private final String actionId;

    public ActionReportRequest(String openId, String accessToken, ePlatform platform, String actionId) {
        super("/icon/myapp_game_assist_menu");
        this.openId = openId;
        this.accessToken = accessToken;
        this.platform = platform;
        this.actionId = actionId;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("cmd=report_action");
        // Free-text values are URL-encoded; icon version, app id and pf are appended as they are.
        sb.append("&pkg_name=").append(UrlEncoder.encode(SdkContext.getInstance().getCurrentApplication().getPackageName()));
        sb.append("&access_token=").append(UrlEncoder.encode(accessToken));
        sb.append("&icon_version=").append(IconApiImpl.getInstance().getIconVersion());
        sb.append("&action_id=").append(UrlEncoder.encode(actionId));
        sb.append("&openappid=").append(SdkContext.getInstance().getQqAppId());
        sb.append("&pf=").append(platform.val());
        // If buildQuery throws, the exception is logged and buildUrl returns an empty string
        // instead of a URL.
        try {
            // Appended with no separator of its own; CertificationRequest drops the first
            // character of this same result when it starts the query.
            sb.append(buildQuery(platform, openId));
        } catch (Exception e) {
            Logger2.logException("YSDK_ICON", e);
            return "";
        }
        return getUrlPrefix() + "?" + sb;
    }

    @Override
    protected void onError(int code, String responseBody) {
        Logger2.debug("YSDK_ICON", "report action fail " + code + " " + responseBody);
    }

    @Override
    protected void onResponse(int code, JsonWrapper jsonObject) {
        Logger2.debug("YSDK_ICON", "report action ret " + code);
    }
}
