package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

/**
 * Full-screen H5 pay page. The page itself settles the payment with the server, so when the
 * dialog closes the listener learns only that the trade status is unknown (Pay_Status_Unknown)
 * and the game should query its balance.
 */
public class H5PayDialog extends Dialog {
    private static final String TAG = "YSDK.H5PayDialog";

    private final String url;
    private final String extraInfo;
    private PayListener listener;

    private H5PayDialog(Activity activity, String url, String extraInfo, PayListener listener) {
        super(activity);
        setOwnerActivity(activity);
        this.url = url;
        this.extraInfo = extraInfo;
        this.listener = listener;
        // Every way the dialog closes (back key, the dismiss in onCreate, the owner dismissing it)
        // ends here, so the listener is told on close.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyClosed();
            }
        });
    }

    /** Goods ordered by the game server: the page is its goodsTokenUrl. */
    public static Dialog createBuyGoods(Activity activity, PayBuyGoodsPara para, PayListener listener) {
        return new H5PayDialog(activity, para.goodsTokenUrl, "", listener);
    }

    /** Recharge of offerId's game currency with productId on the server's H5 pay page. */
    public static Dialog createRecharge(Activity activity, String offerId, String productId, PayListener listener) {
        String url = Uri.parse(ServerUrlHelper.getCmdUrl("MidasH5Pay")).buildUpon()
                .appendQueryParameter("offerid", offerId)
                .appendQueryParameter("productid", productId)
                .build().toString();
        return new H5PayDialog(activity, url, "", listener);
    }

    public static Dialog build(Activity activity, PayBuyGoodsPara para, PayListener listener) {
        return createBuyGoods(activity, para, listener);
    }

    /** Shows urlStr; outsideExtraInfo is handed back in the PayRet's extendInfo. */
    public static Dialog build(Activity activity, String urlStr, String outsideExtraInfo, PayListener listener) {
        return new H5PayDialog(activity, urlStr, outsideExtraInfo, listener);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A dialog window wraps its content by default; MATCH_PARENT here makes the page fill the
        // screen.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // An empty URL closes the dialog at once, which still sends the unknown-status result.
        if (TextUtils.isEmpty(url)) {
            Logger2.error(TAG, "empty pay url");
            dismiss();
            return;
        }
        webView.loadUrl(url);
    }

    /** Tells the listener once. */
    private void notifyClosed() {
        // Clearing the field before the call makes a second dismiss a no-op, so the game gets
        // exactly one result.
        PayListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        PayRet ret = new PayRet();
        // ret 1 with Pay_Status_Unknown: the outcome is not known here, so the game has to check
        // its balance.
        ret.ret = 1;
        ret.flag = eFlag.Pay_Status_Unknown;
        ret.msg = "h5 pay page closed";
        // A null extra info becomes an empty extendInfo.
        ret.extendInfo = extraInfo == null ? "" : extraInfo;
        EventReporter.reportPayResult(ret);
        l.OnPayNotify(ret);
    }
}
