/*
 * Turns a real-name certification reply into a CertificationRect after parseCommon has filled ret,
 * msg and resultType.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

import org.json.JSONObject;

public class CertificationResponse extends BaseResponse2 {
    private CertificationRect rect;

    /**
     * 获取实名认证结果
     */
    public CertificationRect getRect() {
        // Falls back to code -1 with the server message when parseBody has not set a rect.
        if (this.rect == null) {
            this.rect = new CertificationRect(-1, this.msg);
        }
        return this.rect;
    }

    @Override
    public void parseBody(JsonWrapper jsonObject) {
        AntiAddictionManager.getInstance().log("返回数据: " + jsonObject.toString());
        super.parseCommon(jsonObject);
        // A nonzero ret or resultType 1 keeps ret and msg as the result.
        if (this.resultType == 1 || this.ret != 0) {
            this.rect = new CertificationRect(this.ret, this.msg);
            return;
        }
        if (jsonObject.has("traceId")){
            jsonObject.optString("traceId");
        }
        JSONObject certInfo = jsonObject.optJSONObject("certInfo");
        // A successful reply without certInfo maps to Certification_No_Found_Error.
        if (certInfo == null) {
            this.rect = new CertificationRect(eFlag.Certification_No_Found_Error, "certification no found");
            return;
        }
        // optInt yields 0 for an absent field.
        int isRealName = certInfo.optInt("isRealName");
        int adultType = certInfo.optInt("adultType");
        this.rect = new CertificationRect(isRealName, adultType);
    }
}
