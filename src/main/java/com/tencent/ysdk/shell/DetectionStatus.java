/*
 * Holds the state and result of one detection item, which stays valid for five minutes after it is
 * marked checked.
 */
package com.tencent.ysdk.shell;

public class DetectionStatus {
    /**
     * 检测状态
     */
    public DetectStatus state = DetectStatus.UN_DETECT;
    /**
     * 检测内容
     */
    public String content = "";
    /**
     * 检测错误码
     */
    public int errorCode = -1;
    /**
     * 检测结果是否成功
     */
    public boolean enabled = false;
    /**
     * 该项检测提示语
     */
    public String hint = "";
    /**
     * 该项检测的详细结果
     */
    public String detail;
    /**
     * 是否检测过
     */
    private boolean checked;
    /**
     * 该检测项检测时的时间戳
     */
    private long checkTime;

    /**
     * 当前项是否超过有效期
     */
    public boolean isExpired() {
        // Expired until markChecked has run, and again once more than 300000 ms have passed:
        // checked at 1000, it is still valid at 301000 and expired at 301001.
        return !checked || System.currentTimeMillis() - checkTime > 300000;
    }

    /**
     * 标记当前检测项检测时的时间戳
     */
    public void markChecked() {
        checked = true;
        checkTime = System.currentTimeMillis();
    }

}
