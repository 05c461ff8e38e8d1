// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): only what YSDK calls.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The API tells whether the WeChat app is installed; no request reaches WeChat here: sendReq
 * keeps each request (sentRequests) and answers whether WeChat is installed. WeChat's answer is
 * handed back as WeChat does: answer starts the app's WeChat entry activity with it.
 */
public class WXAPIFactory {
    private static final List<BaseReq> SENT = new CopyOnWriteArrayList<>();
    private static volatile Context appContext;
    private static volatile String registeredAppId;

    private WXAPIFactory() {
    }

    /** The requests sent to WeChat so far, oldest first. */
    public static List<BaseReq> sentRequests() {
        return new ArrayList<>(SENT);
    }

    /**
     * WeChat's part of a sign-in: the intent that brings the game back after the WeChat account
     * authorised a SendAuth.Req (wx_callback onResp, the request's transaction, wx_errCode 0 and a
     * one-time code naming the account), which answer hands to the app.
     */
    public static Intent authAnswer(com.tencent.mm.opensdk.modelmsg.SendAuth.Req req, String account) {
        return new Intent().putExtra("wx_callback", "onResp")
                .putExtra("wx_transaction", req.transaction).putExtra("wx_errCode", 0)
                .putExtra("wx_code", account + "." + Long.toHexString(System.nanoTime()));
    }

    /**
     * WeChat hands its answer to the app that registered: it starts the app's activity that the
     * app id's scheme resolves to (VIEW, DEFAULT) with the answer's extras. Returns the started
     * intent, or null when the app declares no such entry activity.
     */
    public static Intent answer(Intent answer) {
        Intent entry = new Intent(Intent.ACTION_VIEW, Uri.parse(registeredAppId + "://oauth"))
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage(appContext.getPackageName());
        ResolveInfo info = appContext.getPackageManager().resolveActivity(entry, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            return null;
        }
        entry.setClassName(info.activityInfo.packageName, info.activityInfo.name).putExtras(answer)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(entry);
        return entry;
    }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        appContext = context.getApplicationContext();
        registeredAppId = appId;
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // This only checks that the id is non-empty; nothing is registered with WeChat.
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    // Only the package's presence is checked; the WeChat SDK also checks the
                    // installed app's signature.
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
