package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/**
 * Events the app store sends back through the pipe (YSDKInnerApi.pipeEventDispatchEvent). Pay
 * answers (event 256 game currency, 4096 goods, or any map with "callback_cmd") go to
 * PayManager.handleCallback. The answer map carries "ret" 0 when handled, -1 otherwise.
 */
public class PipeEventDispatcher {
    public static final int EVENT_PAY_GAME_CURRENCY = 256;
    public static final int EVENT_PAY_GOODS = 4096;

    /**
     * Never returns null. The returned map always holds "ret", and holds "msg" only on failure.
     */
    public static Map dispatch(int eventCode, Map params) {
        Map<String, String> result = new HashMap<>();
        Logger2.debug("YSDK_PIPE", "dispatch event " + eventCode);
        // Any event whose params hold "callback_cmd" counts as a pay answer, whatever its code.
        boolean isPay = eventCode == EVENT_PAY_GAME_CURRENCY || eventCode == EVENT_PAY_GOODS
                || (params != null && params.containsKey("callback_cmd"));
        // A pay event with null params is answered like an unknown event: ret "-1" with a message.
        if (isPay && params != null) {
            PayManager.getInstance().handleCallback(params);
            result.put("ret", "0");
        } else {
            result.put("ret", "-1");
            result.put("msg", "unknown event " + eventCode);
        }
        return result;
    }
}
