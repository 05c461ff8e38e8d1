/*
 * Parses a server JSON reply into a return code, a trace id and a list of SingleInstructionModel
 * objects, one built from each array element. All parsing happens in the constructor, and any
 * throwable is logged and swallowed, which leaves the fields as far as they were filled.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginJudgeModel {
    public int retCode;
    public String traceId;
    public List<SingleInstructionModel> instructions;

    public LoginJudgeModel(JSONObject jsonObject) {
        // The value -1 marks a null object or one without "ret"; both cases return before any
        // other field is set, so traceId and instructions stay null.
        this.retCode = -1;
        if (jsonObject == null) {
            return;
        }
        try {
            if (!jsonObject.has("ret")) {
                return;
            }
            this.retCode = jsonObject.optInt("ret");
            if (jsonObject.has("msg")) {
                jsonObject.optString("msg");
            }
            if (jsonObject.has("traceId")) {
                this.traceId = jsonObject.optString("traceId");
            }
            if (jsonObject.has("context")) {
                jsonObject.optString("context");
            }
            if (jsonObject.has("instructions")) {
                JSONArray jsonArray = jsonObject.optJSONArray("instructions");
                // instructions stays null, not empty, when the array is absent or has no elements.
                if (jsonArray != null && jsonArray.length() > 0) {
                    this.instructions = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws on an element that is not an object; the catch then
                        // leaves the list holding only the elements before it.
                        SingleInstructionModel instruction = new SingleInstructionModel(jsonArray.getJSONObject(i));
                        this.instructions.add(instruction);
                    }
                }
            }
        } catch (Throwable t) {
            Logger.e("LoginJudgeModel parse json error");
        }
    }
}
