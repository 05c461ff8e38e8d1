package com.tencent.ysdk.shell;

/**
 * Receives progress, error and final results from a long-running task.
 */
public interface ProgressCallback {
    public void onFinished(float avgPingTime, float lossRate, float highDelayRate);

    public void onError(Exception e);

    public void onProgress(float pingTime, int progress);
}
