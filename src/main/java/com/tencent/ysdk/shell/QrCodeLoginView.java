/*
 * Drives the three views of the QR-code login screen: the code image, a tip text and a loading
 * indicator. The loading and qrShown flags make every show and hide call idempotent, and the tip
 * text changes only while a code is displayed. The short methods prepare, show, onScanned and hide
 * map presenter events onto these operations.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QrCodeLoginView {

    private ImageView qrCodeImage;
    private TextView tipsText;
    private ProgressBar loadingBar;
    private boolean qrShown;
    private boolean loading;

    public void showLoading() {
        if (loading) {
            return;
        }
        loading = true;
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        loadingBar.setVisibility(View.INVISIBLE);
    }

    public void showQrCode(byte[] data) {
        // A second code is ignored until hideQrCode has cleared qrShown. A null payload is ignored
        // as well.
        if (qrShown || data == null) {
            return;
        }
        qrCodeImage.setVisibility(View.VISIBLE);
        // Undecodable bytes give a null bitmap, which clears the image, yet qrShown still becomes
        // true.
        Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
        qrCodeImage.setImageBitmap(image);
        qrShown = true;
        tipsText.setText("请用手机微信扫描二维码登录");
    }

    /** Waiting for the code: loading shown. */
    public void prepare() {
        showLoading();
    }

    /** The code (or the failure to get one) is there: loading hidden. */
    public void show() {
        hideLoading();
    }

    public void onScanned() {
        showAuthorizeTip();
    }

    public void hide() {
        hideQrCode();
    }

    public void hideQrCode() {
        if (!qrShown) {
            return;
        }
        qrShown = false;
        qrCodeImage.setVisibility(View.INVISIBLE);
        tipsText.setText("");
    }

    public void showAuthorizeTip() {
        // The authorization tip replaces the scan tip only while a code is shown, so a scan event
        // that arrives after hideQrCode is ignored.
        if (!qrShown) {
            return;
        }
        tipsText.setText("请在手机上完成授权操作");
    }

    public QrCodeLoginView(WxQrCodePresenter presenter) {
        Activity activity = presenter.getActivity();
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        // Views are found by resource name at runtime in the presenter's activity, so that
        // activity must already have its layout set, or findViewById returns null and later calls
        // fail.
        qrCodeImage = activity.findViewById(
                ResourceUtil.getViewId(resources, "com_tencent_ysdk_qrCodeIm", packageName));
        tipsText = activity.findViewById(
                ResourceUtil.getViewId(resources, "com_tencent_ysdk_tipsTv", packageName));
        loadingBar = activity.findViewById(
                ResourceUtil.getViewId(resources, "com_tencent_ysdk_loadingIm", packageName));
    }

}
