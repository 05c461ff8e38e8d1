/*
 * Parses a user-check reply. The base fields are read first, and only when ret is 0 are the
 * first-login flag, open id, keys, platform, registration channel and two optional nested JSON
 * objects read. A non-zero ret logs the raw reply and leaves the string fields empty, as set by
 * the constructor, and the nested objects null.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.SdkContext;

import org.json.JSONObject;

public class UserCheckResponse extends BaseResponse2
{

    public UserCheckResponse()
    {
        message = "";
        openId = "";
        openKey = "";
        platform = "";
        platformKey = "";
        regChannel = "";
    }

    public JSONObject getJudgeLoginData()
    {
        return judgeLoginData;
    }

    public JSONObject getVisitorLoginData()
    {
        return visitorLoginData;
    }

    private void parseUserCheck(JsonWrapper json)
    {
        // Any failure stops parsing at that point: fields already read keep their values, and the
        // rest keep their defaults.
        try
        {
            firstFlag = json.getInt("first");
            message = json.getString("msg");
            openId = json.getString("openid");
            openKey = json.getString("openkey");
            platform = json.getString("pf");
            platformKey = json.getString("pfKey");
            regChannel = json.getString("regChannel");
            if (json.has("judgeLoginData"))
            {
                String judgeData = json.getString("judgeLoginData");
                // The nested data arrives as a JSON string. An empty value or the text "null"
                // leaves the object null, so getJudgeLoginData may return null.
                if (!TextUtils.isEmpty(judgeData) && !"null".equalsIgnoreCase(judgeData))
                {
                    judgeLoginData = new JSONObject(judgeData);
                }
            }
            if (json.has("visitorLoginData"))
            {
                // Uses optString here instead of getString, with the same handling of empty and
                // "null" values, so getVisitorLoginData may also return null.
                String visitorData = json.optString("visitorLoginData");
                if (!TextUtils.isEmpty(visitorData) && !"null".equalsIgnoreCase(visitorData))
                {
                    visitorLoginData = new JSONObject(visitorData);
                }
            }
            if (SdkContext.getInstance().isDebugMode())
            {
                Logger2.debug("YSDK_RSP", "parseQQUserCheckSuccRespones: " + json.toString());
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void parseResponse(JsonWrapper json)
    {
        super.parseBase(json);
        if (ret == 0)
        {
            parseUserCheck(json);
            return;
        } else
        {
            Logger2.warn("YSDK_USER_GUEST", json.toString());
            return;
        }
    }

    public int firstFlag;
    private JSONObject judgeLoginData;
    public String message;
    public String openId;
    public String openKey;
    public String platform;
    public String platformKey;
    public String regChannel;
    private JSONObject visitorLoginData;
}
