package com.tencent.ysdk.shell;

/**
 * A menu tab's extra part as seen by reports: its tag.
 */
public interface TabHolder {
    /**
     * Sent as tab_tag; TabWindowFactory falls back to the tab type when no tag is set.
     */
    String getTag();
}
