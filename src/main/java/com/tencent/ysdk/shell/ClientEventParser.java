/*
 * Turns a JSON client event string into a Task by passing its eventType and data to
 * CgCommandFactory. A static set of traceIds, shared by all instances, makes a repeated traceId
 * return the empty command. Null input and any parse or creation exception also yield the
 * EmptyCgCommand instance.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ClientEventParser {
    private static final Set<String> seenTraceIds = new HashSet<>();

	public Task parseEvent(String eventStr) {
        if (eventStr == null) {
            return EmptyCgCommand.getInstance();
        }

        try {
            JSONObject eventObj = new JSONObject(eventStr);
            String eventType = eventObj.optString("eventType");
            String data = eventObj.optString("data");

            // 解析 traceId
            String traceId = eventObj.optString("traceId");
            // 已执行过的指令不再处理
            if (!TextUtils.isEmpty(traceId)) {
                if (seenTraceIds.contains(traceId)) {
                    Logger2.debug("YSDK_CG_LOGIN", "this command is executed:" + traceId);
                    return EmptyCgCommand.getInstance();
                }
            }
            // The traceId is recorded before the command is created, so if creation throws, that
            // traceId is still skipped next time. Events without a traceId are never deduplicated.
            if(!TextUtils.isEmpty(traceId))
            {
                seenTraceIds.add(traceId);
                Logger2.debug("YSDK_CG_LOGIN","add this command:" + traceId);
            }

            // 创建命令
            return CgCommandFactory.create(eventType, data);
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "parse client event fail." + e.getMessage());
            return EmptyCgCommand.getInstance();
        }
	}
}
