/*
 * Holds the immutable outcome of an acceleration tap, and fillReportMap turns it into three string
 * fields of a report.
 */
package com.tencent.ysdk.shell;

import java.util.Map;

/**
 * Outcome of a tap on "game acceleration": the app store version, whether it is installed and
 * whether the acceleration page was opened.
 */
public class AccelResult {
    /**
     * EMPTY and DEFAULT are the same instance.
     */
    public static final AccelResult EMPTY = new AccelResult("", false, false);
    public static final AccelResult DEFAULT = EMPTY;

    private final String yybVersion;
    private final boolean yybInstalled;
    private final boolean jumped;

    public AccelResult(String yybVersion, boolean yybInstalled, boolean jumped) {
        // A null version is stored as "", so the report never holds null.
        this.yybVersion = yybVersion == null ? "" : yybVersion;
        this.yybInstalled = yybInstalled;
        this.jumped = jumped;
    }

    /**
     * A null result is reported as EMPTY. For example, new AccelResult("8.1", true, false) puts
     * yyb_version "8.1", yyb_installed "1" and jump_success "0". params must be non-null and
     * writable.
     */
    public static void fillReportMap(Map<String, String> params, AccelResult result) {
        AccelResult r = result == null ? EMPTY : result;
        params.put("yyb_version", r.yybVersion);
        params.put("yyb_installed", r.yybInstalled ? "1" : "0");
        params.put("jump_success", r.jumped ? "1" : "0");
    }

    public String getYybVersion() {
        return yybVersion;
    }

    public boolean isYybInstalled() {
        return yybInstalled;
    }

    public boolean isJumped() {
        return jumped;
    }
}
