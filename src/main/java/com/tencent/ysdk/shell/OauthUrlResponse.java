/*
 * Parses the phone-auth gateway reply: msgId, requestId, and each urlList entry that PhoneGateway
 * accepts as valid. If no valid entry remains, the inherited ret, errorCode and msg fields are set
 * to an error.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OauthUrlResponse extends JsonResponse {
    private final List urls = new ArrayList();
    private String msgId = "";
    private String requestId = "";

    public List getUrls() {
        return urls;
    }

    @Override
    protected void parseJson(@Nullable JSONObject jw) {
        // A null object returns before the empty check, so the error fields are left as they were.
        if (jw == null) {
            return;
        }
        msgId = jw.optString("msgId");
        requestId = jw.optString("requestId");
        // optJSONArray gives null when urlList is missing or is not an array, and that ends in the
        // empty-list error below.
        JSONArray array = jw.optJSONArray("urlList");
        if (array != null) {
           for (int i =0; i < array.length(); i++) {
               PhoneGateway gateway = PhoneGateway.fromJson(array.optJSONObject(i));
               if (PhoneGateway.isValid(gateway)) {
                   urls.add(gateway);
               }
           }
        }

        if (urls.size() == 0) {
            ret = 104000;
            errorCode = 104003;
            msg = "phone oauth gw url empty";
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "OauthUrlResponse{ret=" + ret + ", msg='" + msg + "', urls=" + urls.size()
                + ", msgId='" + msgId + "', requestId='" + requestId + "'}";
    }
}
