package com.tencent.ysdk.module.share.impl;

/**
 * Result of one share. retCode is 0 on success; isFromCap tells a screenshot share.
 */
public class ShareRet {

    public enum ShareType {
        /**
         * Adding or reordering names changes the ordinal() values.
         */
        WXFriend, WXTimeLine, QQFriend, QZone, BBS,
        WXFriendURL, WXTimeLineURL, QQFriendURL, QZoneURL
    }

    public ShareType shareType;
    public boolean isFromCap;
    public int retCode;
    public String retMsg = "";
    public String extInfo = "";

    /**
     * Leaves shareType null and retCode 0, and a retCode of 0 reads as success.
     */
    public ShareRet() {
    }

    public ShareRet(ShareType shareType, boolean isFromCap, int retCode, String retMsg, String extInfo) {
        this.shareType = shareType;
        this.isFromCap = isFromCap;
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.extInfo = extInfo;
    }
}
