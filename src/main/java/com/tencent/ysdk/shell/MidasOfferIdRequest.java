/*
 * Requests the pay offer id from the server. The constructor builds a JSON body holding the device
 * id, the app id, the current open id and, for guest or QQ logins, a pay token sent as openkey.
 * buildUrl targets the GetMidasOfferid command. A server reply and an error both end as one
 * OfferIdResponse passed to the callback, when there is one.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasOfferIdRequest extends BaseRequest
{

    public MidasOfferIdRequest(ObjectCallback callback)
    {
        super("GetMidasOfferIdRequest");
        listener = callback;
        JSONObject params = new JSONObject();
        try
        {
            params.put("qimei", DeviceIdUtil.getQimei());
            params.put("appid", SdkContext.getInstance().getAppId());
            params.put("openid", LoginManager.getInstance().getLoginRet().open_id);
            String payToken;
            // Logins on other platforms send no openkey, so optString returns empty below and the
            // log text is left unmasked.
            if (LoginManager.getInstance().getPlatform() == ePlatform.Guest)
            {
                payToken = GuestLoginHelper.getInstance().getLoginInfo().getPayToken();
                params.put("openkey", payToken);
            } else
            if (LoginManager.getInstance().getPlatform() == ePlatform.QQ)
            {
                payToken = CloudConfig.getInstance().getPayToken();
                params.put("openkey", payToken);
            }
        }
        catch (JSONException e)
        {
            Logger2.logException("sandbox_pay", e);
        }
        // the pay token is masked before the request is logged
        String logText = params.toString();
        String openKey = params.optString("openkey");
        if (!openKey.isEmpty())
        {
            logText = logText.replace(openKey, "***");
        }
        Logger2.debug("sandbox_pay", "GetMidasOfferIdRequest: " + logText);
        // The body is built from the unmasked JSON; only the logged copy has the token replaced.
        body = StringUtils.encode(params.toString());
    }

    @Override
    protected String buildUrl()
    {
        return ServerUrlHelper.getCmdUrl("GetMidasOfferid");
    }

    @Override
    protected void onError(int code, String message)
    {
        // The error path builds an empty response carrying the code and message, so the callback
        // always receives an OfferIdResponse.
        BaseResponse2 response = new OfferIdResponse();
        response.setError(code, message);
        if (listener != null)
        {
            listener.onResult(response);
        }
    }

    @Override
    protected void onResponse(int code, JsonWrapper json)
    {
        OfferIdResponse response = new OfferIdResponse();
        response.parseResponse(json);
        if (listener != null)
        {
            listener.onResult(response);
        }
    }

    private ObjectCallback listener;
}
