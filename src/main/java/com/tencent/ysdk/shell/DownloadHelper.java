package com.tencent.ysdk.shell;

/**
 * Types of the forum share download a page binds (DownloadTask).
 */
public class DownloadHelper {
    /** Callback held by a DownloadTask; nothing calls into it yet. */
    public interface DownloadCallback {
    }
}
