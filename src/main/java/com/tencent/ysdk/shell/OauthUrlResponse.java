package com.tencent.ysdk.shell;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OauthUrlResponse extends JsonResponse {
    private final List urls = new ArrayList();

    public List getUrls() {
        return urls;
    }

    @Override
    protected void parseJson(@Nullable JSONObject jw) {
        if (jw == null) {
            return;
        }
        JSONArray array = jw.optJSONArray("urlList");
        if (array != null) {
           for (int i =0; i < array.length(); i++) {
               PhoneGateway url = PhoneGateway.fromJson(array.optJSONObject(i));
               if (PhoneGateway.isValid(url)) {
                   urls.add(url);
               }
           }
        }

        if (urls.size() == 0) {
            ret = 104000;
            errorCode = 104003;
            msg = "phone oauth gw url empty";
        }
    }
}
