/*
 * Stand-in for the Midas billing SDK (com.tencent.midas.*), an outside SDK that is not rebuilt here:
 * the fields every pay request carries.
 */
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public int gameLogo;
    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String zoneId = "";
    public String pf = "";
    public String pfKey = "";
    public String saveValue = "";
    public boolean isCanChange = true;
    public int resId;
    public byte[] resData = new byte[0];
    public String acctType = "";
    public String reserv = "";
    public String remark = "";
    public String mallType = "";
    public String h5Url = "";
    public MpInfo mpInfo = new MpInfo();
    public ExtendInfo extendInfo = new ExtendInfo();

    public static class MpInfo {
        public String payChannel = "";
        public String discountType = "";
        public String discountUrl = "";
        public String drmInfo = "";
        public String discoutId = "";
        public String extras = "";
    }

    public static class ExtendInfo {
        public String unit = "";
        public boolean isShowNum = true;
        public boolean isShowListOtherNum = true;
    }
}
