/*
 * Holds an outcome code, a success flag and optional extras.
 */
package com.tencent.ysdk.shell;

import java.util.Map;

public class StatusResult {

    private int code;

    private boolean success;

    private Map extras;

    /**
     * The single-code form counts as success and carries no extras.
     */
    public StatusResult(int code) {
        this(code, true, null);
    }

    public StatusResult(int code, boolean success, Map extras) {
        this.code = code;
        this.success = success;
        this.extras = extras;
    }

    public Map getExtras() {
        return extras;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }
}
