/*
 * Base for requests that look up a phone number from a list of SMS tokens. Subclasses choose the
 * dataType and build the response. The URL carries that type, the URL-encoded token list and
 * message id, and then common and platform parameters. Success and failure both go to the optional
 * callback; on failure it gets a response from createResponse with the error set.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.common.ePlatform;

public abstract class PhoneNumberRequest extends HttpRequest
{

    public PhoneNumberRequest(@NonNull String tokenList, String msgId, ObjectCallback callback)
    {
        super("/sms/get_phone_number");
        this.tokenList = tokenList;
        this.msgId = msgId;
        listener = callback;
    }

    @Override
    protected String buildUrl()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        builder.append("&");
        builder.append("dataType");
        builder.append("=");
        builder.append(getDataType());
        builder.append("&");
        builder.append("tokenList");
        builder.append("=");
        builder.append(UrlEncoder.encode(tokenList));
        builder.append("&");
        builder.append("msgID");
        builder.append("=");
        builder.append(UrlEncoder.encode(msgId));
        // CommonParamsUtil appends into the same builder. The platform query from buildQuery is
        // added only after the builder is logged, so it never appears in the log.
        CommonParamsUtil.appendParams(builder);
        String commonParams;
        try
        {
            commonParams = buildQuery(ePlatform.Phone, "");
        }
        catch (Exception exception)
        {
            Logger2.error("YSDK_DOCTOR", "\u83B7\u53D6URL\u901A\u7528\u53C2\u6570\u5F02\u5E38");
            return "";
        }
        Logger2.debug("YSDK.Phone", builder.toString());
        return getBaseUrl() + builder.append(commonParams).toString();
    }

    protected abstract int getDataType();

    @Override
    protected void onFailure(int code, String message)
    {
        Logger2.debug("YSDK.Phone", "getPhone statusCode= " + code);
        BaseResponse2 response = createResponse();
        response.setError(code, message);
        // The listener is read once into a local so that the null check and the call use the same
        // object.
        ObjectCallback callback = listener;
        if (callback != null)
        {
            callback.onResult(response);
        }
    }

    @Override
    protected void onSuccess(BaseResponse2 response)
    {
        ObjectCallback callback = listener;
        if (callback != null)
        {
            callback.onResult(response);
        }
    }

    protected ObjectCallback listener;
    protected String msgId;
    private String tokenList;
}
