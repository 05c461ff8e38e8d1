package com.tencent.ysdk.shell;

/**
 * 状态与进度回调
 *
 */
public abstract interface StatusListener
{
	/**
	 * 错误信息
	 *
	 * @param info
	 */
    void onInfo(StatusInfo info);

    /**
     * 状态进度
     * @param state 状态
     * @param progress 当前进度
     * @param total 总进度
     */
    void onProgress(int state, int progress, int total);

}
