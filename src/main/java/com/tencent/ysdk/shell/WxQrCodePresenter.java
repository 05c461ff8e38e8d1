/*
 * Drives a QR-code login through the WeChat OpenSDK's IDiffDevOAuth, where another device scans
 * the code. auth prepares the QrCodeLoginView and asks QrCodeRequester for the signed parameters;
 * on success, requestQRCode starts the OAuth. The OAuth listener shows the QR image, marks the
 * scan, and on finish hides the view and passes the result to responseAuthResult. Both the success
 * path and the cancel path package the outcome as an Intent with wx_* extras, pass it to
 * SdkContext.handleIntent, report it and finish the hosting activity. Each stage sends a
 * YSDK_User_Login_FirstScanLogin_WX_* event through reportQrEvent.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.ysdk.module.user.impl.wx.qrcode.IQRCodePresenter;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class WxQrCodePresenter  implements IQRCodePresenter {

    public Activity getActivity() {
        return activity;
    }

    public static WxQrCodePresenter create(Activity activity) {
        return new WxQrCodePresenter(activity);
    }

    /**
     * errCode and code come from onAuthFinish; code is also reported as the ticket.
     */
    public void responseAuthResult(int errCode, String errStr, String code) {
        Logger2.log("QRCode", "QRAuth responseAuthResult");
        Logger2.log("YSDK_LOGIN_WX", "wx responseAuthResult " + errCode + " , errStr : " + errStr);
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The extras carry the callback name, result code, message, transaction tag and auth
            // code for handleIntent.
            intent.putExtra("wx_callback", "onResp");
            intent.putExtra("wx_errCode", errCode);
            intent.putExtra("wx_errStr", errStr);
            intent.putExtra("wx_transaction", "YSDKAuthLogin");
            intent.putExtra("wx_code", code);

            // Reported before handleIntent, so the result event is sent even if handling throws.
            reportQrEvent("YSDK_User_Login_FirstScanLogin_WX_RESULT", code, errCode, errStr, null, System.currentTimeMillis(), true);
            Logger2.log("YSDK_LOGIN_WX", "wx handleIntent");

            SdkContext.getInstance().handleIntent(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The activity finishes on every path, including exceptions.
            this.activity.finish();
        }
    }

    protected void reportQrEvent(String event, String ticket, int errorCode, String errorMsg, Map data, long incTs, boolean isLogin) {
        Map finalData;
        // A passed-in map is filled in place; otherwise a new one is used.
        if (data != null) {
            finalData = data;
        }
        else {
            finalData = new HashMap();
        }
        try {
            // "" + ticket turns a null ticket into the text "null".
            finalData.put("ticket", "" + ticket);
            finalData.put("channel", SdkContext.getInstance().getChannel());
            finalData.put("offerid", SdkContext.getInstance().getOfferId());
            finalData.put("loginPlatform", "wx");
            finalData.put("loginType", "5");
            finalData.put("loginErrorCode", String.valueOf(errorCode));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        EventReporter.reportUserEvent(event, errorCode, errorMsg, finalData, incTs, isLogin);
        // Only the final result event gets a second report: YSDK_User_Login_Success when errorCode
        // equals WechatAuth_Err_OK's code, otherwise YSDK_User_Login_Fail, both of type Click.
        if (event.equals("YSDK_User_Login_FirstScanLogin_WX_RESULT")) {
            ReportType reportType = ReportType.Click;
            if (errorCode == OAuthErrCode.WechatAuth_Err_OK.getCode()) {
                event = "YSDK_User_Login_Success";
                reportType = ReportType.Click;
            }
            else {
                event = "YSDK_User_Login_Fail";
                reportType = ReportType.Click;
            }
            EventReporter.reportUserEventWithType(event, errorCode, errorMsg, finalData, incTs, isLogin, reportType, "");
        }
    }

    private void requestQRCode(String appId, String schemaInfo, String noncestr, String timestamp, String signature) {
        Logger2.log("QRCode", "QRAuth requestQRCode");
        Logger2.log("YSDK_LOGIN_WX", "wx auth");
        // Created once and reused by later calls; endAuth finds it non-null only after this point.
        if (this.diffDevOAuth == null) {
            this.diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        }
        this.diffDevOAuth.auth(appId, schemaInfo, noncestr, timestamp, signature, new OAuthListener() {
            @Override
            public void onAuthGotQrcode(String path, byte[] qrCodeData) {
                Logger2.log("QRCode", "QRCode Path :" + path);
                // Logs a length of 0 for null data instead of throwing; the data is passed to the
                // view unchanged.
                Logger2.log("QRCode", "QRCode byte length :" + (qrCodeData == null ? 0 : qrCodeData.length));
                qrCodeView.showQrCode(qrCodeData);
                qrCodeView.show();
            }

            @Override
            public void onQrcodeScanned() {
                qrCodeView.onScanned();
                reportQrEvent("YSDK_User_Login_FirstScanLogin_WX_SCAN", "", 0, "",
                        null, System.currentTimeMillis(), true);
            }

            @Override
            public void onAuthFinish(OAuthErrCode errCode, String authCode) {
                Logger2.log("YSDK_LOGIN_WX", "wx auth finish " + errCode.name());
                // The view is hidden before the result is forwarded, and responseAuthResult then
                // finishes the activity.
                WxQrCodePresenter.this.qrCodeView.hide();
                WxQrCodePresenter.this.responseAuthResult(errCode.getCode(), errCode.name(), authCode);
            }

        });
    }

    private QrCodeLoginView qrCodeView;

    private QrCodeRequester qrCodeRequester;

    private Activity activity;

    public WxQrCodePresenter(Activity activity) {
        this.activity = activity;
        this.qrCodeView = new QrCodeLoginView(this);
        this.qrCodeRequester = new QrCodeRequester(this);
    }

    private void requestQRCodeParam() {
        Logger2.log("QRCode", "QRAuth requestQRCodeParam");
        this.qrCodeRequester.request(new QrCodeRequester.Callback() {
            @Override
            public void onSuccess(String appId, String schemaInfo, String noncestr, String timestamp, String signature) {
                Logger2.log("YSDK_LOGIN_WX", "wx request qr succ");
                requestQRCode(appId, schemaInfo, noncestr, timestamp, signature);
                // The request event is reported with error code 0 after the OAuth has been
                // started.
                reportQrEvent("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST", "", 0, "",
                        null, System.currentTimeMillis(), true);
            }

            @Override
            public void onFail(int ret, String err) {
                Logger2.log("YSDK_LOGIN_WX", "wx request qr fail " + ret + " , msg " + err);
                // On failure the view is still shown, without a QR image, and the failure code and
                // message are reported.
                qrCodeView.show();
                Logger2.logError("QRCode", "ErrCode: " + ret + " Err:" + err);
                reportQrEvent("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST", "",
                        ret, err, null, System.currentTimeMillis(), true);
            }
        });
    }

    @Override
    public void auth() {
        Logger2.log("QRCode", "QRAuth Start");
        Logger2.log("YSDK_LOGIN_WX", "wx qr auth");
        try {
            // If prepare or the parameter request throws, START is reported with -1000; START with
            // 0 is sent only when both return normally.
            this.qrCodeView.prepare();
            this.requestQRCodeParam();
            reportQrEvent("YSDK_User_Login_FirstScanLogin_WX_START", "",
                    0, "", null, System.currentTimeMillis(), true);
        }
        catch (Exception e) {
            e.printStackTrace();
            reportQrEvent("YSDK_User_Login_FirstScanLogin_WX_START", "",
                    -1000,
                    "Native Exception", null, System.currentTimeMillis(), true);
        }
    }

    private IDiffDevOAuth diffDevOAuth;
    @Override
    public void endAuth() {
        Logger2.log("QRCode", "QRAuth Stop");
        // Null if requestQRCode never ran, in which case there is nothing to stop.
        if (this.diffDevOAuth != null) {
            this.diffDevOAuth.stopAuth();
            this.diffDevOAuth.removeAllListeners();
        }
    }

    @Override
    public void responseAuthCancel() {
        Logger2.log("QRCode", "QRAuth responseAuthCancel");
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("wx_callback", "onResp");
            // Cancel sends WechatAuth_Err_Cancel's code and name with an empty auth code and an
            // empty ticket.
            OAuthErrCode errCode = OAuthErrCode.WechatAuth_Err_Cancel;
            intent.putExtra("wx_errCode", errCode.getCode());
            intent.putExtra("wx_errStr", errCode.name());
            intent.putExtra("wx_transaction", "YSDKAuthLogin");
            intent.putExtra("wx_code", "");
            // Here handleIntent runs before the report, so an exception in it skips the report;
            // the activity still finishes.
            SdkContext.getInstance().handleIntent(intent);
            reportQrEvent("YSDK_User_Login_FirstScanLogin_WX_RESULT", "",
                    errCode.getCode(), errCode.name(), null, System.currentTimeMillis(), true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            this.activity.finish();
        }
    }
}
