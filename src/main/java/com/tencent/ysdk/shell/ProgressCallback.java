package com.tencent.ysdk.shell;

/**
 * Receives progress, error and status updates from a long-running task.
 */
public interface ProgressCallback {
    public void onProgress(float progress, float total, float time);

    public void onError(Exception e);

    public void onStatus(float status, int a);
}
