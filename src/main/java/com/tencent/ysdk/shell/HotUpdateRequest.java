/*
 * Requests /config/pull_config for the logged-in user and always answers the callback with a
 * PullConfigResponse. On success it is parsed from the body; on error it carries the code and
 * body. The callback therefore sees one type either way.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Pulls the hot-update configuration (data.sdk_conf with ysdk_rules and plugin_rules) and hands a
 * PullConfigResponse to the callback, also on failure.
 */
public class HotUpdateRequest extends BaseRequest {
    private final ObjectCallback callback;

    public HotUpdateRequest(ObjectCallback callback) {
        super("/config/pull_config");
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        // Platform and open_id come from the current login record, so the query describes whoever
        // is logged in when the URL is built.
        return getUrlPrefix() + "?" + buildQuery(ePlatform.getEnum(ret.platform), ret.open_id);
    }

    @Override
    protected void onResponse(int code, JsonWrapper json) {
        PullConfigResponse response = new PullConfigResponse();
        response.parse(code, json);
        deliver(response);
    }

    @Override
    protected void onError(int code, String responseBody) {
        PullConfigResponse response = new PullConfigResponse();
        response.setError(code, responseBody);
        deliver(response);
    }

    private void deliver(PullConfigResponse response) {
        if (callback != null) {
            callback.onResult(response);
        }
    }
}
