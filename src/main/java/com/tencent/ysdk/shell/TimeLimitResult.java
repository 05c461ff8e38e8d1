/*
 * Parses a timing query or report response. parseCommon fills ret, and only when ret is 0 are
 * traceId, instructions and duration read. Each instruction object becomes one
 * SingleInstructionModel in the list.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 防沉迷计时查询或上报结果封装
 */
public class TimeLimitResult extends BaseResponse {

    private int duration;
    private String traceId;
    private List instructions;

    public List getInstructions() {
        return instructions;
    }

    @Override
    public void parseResponse(JsonWrapper jsonWrapper) {
        AntiAddictionManager.getInstance().log("返回数据: " + jsonWrapper.toString());
        super.parseCommon(jsonWrapper);
        // On a non-zero ret every field keeps its default: duration 0, traceId and instructions
        // null.
        if (ret == 0) {
            try {
                if (jsonWrapper.has("traceId")) {
                    traceId = jsonWrapper.optString("traceId");
                }
                if (jsonWrapper.has("context")) {
                    jsonWrapper.optString("context");
                }
                if (jsonWrapper.has("instructions")) {
                    JSONArray jsonArray = jsonWrapper.getJSONArray("instructions");
                    // A missing or empty array leaves instructions null rather than an empty list,
                    // so callers of getInstructions must handle null.
                    if (jsonArray.length() > 0) {
                        instructions = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SingleInstructionModel model = new SingleInstructionModel(jsonArray.getJSONObject(i));
                            instructions.add(model);
                        }
                    }
                }

                if (jsonWrapper.has("duration")) {
                    duration = jsonWrapper.optInt("duration");
                }

            } catch (JSONException e) {
                // A JSON error stops parsing at that point. Models parsed before it stay in the
                // list, and a later duration is left at 0.
                Logger.error("JudgeTimingResponse parse json error");
            }
        }
    }

    public int getDuration() {
        return duration;
    }

    public String getTraceId() {
        return traceId;
    }

}
