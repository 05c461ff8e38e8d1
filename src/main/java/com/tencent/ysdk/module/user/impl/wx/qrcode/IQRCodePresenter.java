package com.tencent.ysdk.module.user.impl.wx.qrcode;

/**
 * WeChat QR-code login on a device without WeChat: show a code, wait for the scan, answer.
 */
public interface IQRCodePresenter {
    void auth();

    /**
     * Stops waiting for the scan. responseAuthCancel reports a cancelled login.
     */
    void endAuth();

    void responseAuthCancel();
}
