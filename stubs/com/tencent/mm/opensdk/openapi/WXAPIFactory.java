// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): only what YSDK calls.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The API tells whether the WeChat app is installed; no request reaches WeChat here: sendReq
 * keeps each request (sentRequests) and answers whether WeChat is installed. WeChat's answer is
 * handed back to the game as WeChat would, through the intent that brings the game back.
 */
public class WXAPIFactory {
    private static final List<BaseReq> SENT = new CopyOnWriteArrayList<>();

    private WXAPIFactory() {
    }

    /** The requests sent to WeChat so far, oldest first. */
    public static List<BaseReq> sentRequests() {
        return new ArrayList<>(SENT);
    }

    /**
     * WeChat's part of a sign-in: the intent that brings the game back after the WeChat account
     * authorised a SendAuth.Req (wx_callback onResp, the request's transaction, wx_errCode 0 and a
     * one-time code naming the account), as the game hands it to the SDK's handleIntent.
     */
    public static android.content.Intent authAnswer(com.tencent.mm.opensdk.modelmsg.SendAuth.Req req, String account) {
        return new android.content.Intent().putExtra("wx_callback", "onResp")
                .putExtra("wx_transaction", req.transaction).putExtra("wx_errCode", 0)
                .putExtra("wx_code", account + "." + Long.toHexString(System.nanoTime()));
    }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                SENT.add(req);
                return isWXAppInstalled();
            }
        };
    }
}
