package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.shell.ResourceUtil;
import com.tencent.ysdk.shell.WxQrCodePresenter;

/**
 * Shows the WeChat login QR code (layout com_tencent_ysdk_wx_qrcode, with the views
 * QrCodeLoginView looks up). Back cancels the login; the presenter finishes the activity.
 */
public class QRActivity extends Activity {
    private IQRCodePresenter presenter;

    /**
     * A null activity starts nothing. Otherwise the QR page opens as a new activity on top of the
     * caller.
     */
    public static void enterActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getResources(), "com_tencent_ysdk_wx_qrcode", getPackageName()));
        // The layout is set first because the QR login view looks up its views in it when the
        // presenter is created.
        presenter = WxQrCodePresenter.create(this);
        presenter.auth();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back only cancels the login. The activity stays until the
        // presenter finishes it.
        presenter.responseAuthCancel();
    }

    @Override
    protected void onDestroy() {
        // presenter is still null if onCreate failed before it was assigned.
        if (presenter != null) {
            presenter.endAuth();
        }
        super.onDestroy();
    }
}
