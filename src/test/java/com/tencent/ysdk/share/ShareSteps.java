package com.tencent.ysdk.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import main.org.cocos2dx.javascript.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The game's and the share apps' parts of a share: a ShareCallBack that records what the game
 * hears ("success|cancel|error shareType retCode extInfo"), the player's QQ/WeChat apps, and
 * their answers handed back as Android would.
 */
final class ShareSteps {
    /**
     * Never cleared here, so every awaitHeard index counts all results since the class loaded.
     * Copy-on-write lets polling read the list while callbacks add to it.
     */
    static final List<String> HEARD = new CopyOnWriteArrayList<>();

    static final ShareCallBack CALLBACK = new ShareCallBack() {
        @Override
        public void onSuccess(ShareRet ret) {
            HEARD.add("success " + describe(ret));
        }

        @Override
        public void onCancel(ShareRet ret) {
            HEARD.add("cancel " + describe(ret));
        }

        @Override
        public void onError(ShareRet ret) {
            HEARD.add("error " + describe(ret));
        }
    };

    private ShareSteps() {
    }

    private static String describe(ShareRet ret) {
        // A null shareType prints as "null" and an empty extInfo leaves two spaces, e.g. "error
        // null -1  cap".
        return ret.shareType + " " + ret.retCode + " " + ret.extInfo + (ret.isFromCap ? " cap" : "");
    }

    /** The player has QQ on the phone. */
    static void installQq() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mobileqq";
        // Robolectric's package manager now reports QQ's package as installed, so code that checks
        // for QQ sees it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The views now shown in windows over the game whose class has the given simple name. */
    static List<View> windows(String simpleName) {
        List<View> found = new ArrayList<>();
        Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Looks through every root view added through the window manager and matches by simple
        // class name, so a panel can be found without holding a reference to it.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.getClass().getSimpleName().equals(simpleName)) {
                found.add(view);
            }
        }
        return found;
    }

    static View awaitWindow(String simpleName) {
        // await gives up after ten seconds, so the list is checked again and null is returned
        // instead of throwing.
        AppHost.await(() -> !windows(simpleName).isEmpty());
        List<View> found = windows(simpleName);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends View> T find(View root, String idName) {
        Context app = RuntimeEnvironment.getApplication();
        // The id is looked up by its resource name in the app's package. The generic return type
        // means the caller's variable type decides the cast.
        return root.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    /** The next result the game hears after `before` results. */
    static String awaitHeard(int before) {
        AppHost.await(() -> HEARD.size() > before);
        // Returns "nothing" instead of throwing on timeout, so the caller's assertEquals shows
        // what was expected.
        return HEARD.size() > before ? HEARD.get(before) : "nothing";
    }

    static BaseReq awaitWxRequest(int before) {
        // before indexes every request sent so far, not just those since the last call.
        AppHost.await(() -> WXAPIFactory.sentRequests().size() > before);
        List<BaseReq> sent = WXAPIFactory.sentRequests();
        return sent.size() > before ? sent.get(before) : null;
    }

    static Bundle awaitQqShare(int before) {
        AppHost.await(() -> Tencent.sharedBundles().size() > before);
        List<Bundle> sent = Tencent.sharedBundles();
        return sent.size() > before ? sent.get(before) : null;
    }

    /** WeChat answers the request through the app's WeChat entry activity. */
    static void wxAnswers(BaseReq req, int errCode) {
        Intent back = new Intent();
        // The transaction ties this answer to req. errCode 0 gets an empty errStr; any other code
        // gets "err N".
        back.putExtra("wx_transaction", req.transaction);
        back.putExtra("wx_errCode", errCode);
        back.putExtra("wx_errStr", errCode == 0 ? "" : "err " + errCode);
        LoginSteps.wxAnswers(back);
    }

    /** QQ's share activity returns to the game: a JSON answer, an error, or (null) the player backing out. */
    static void qqAnswers(int requestCode, String response, Integer errorCode) {
        Intent data = null;
        // With both null no Intent is built and the result is RESULT_CANCELED. If both are given,
        // the response wins.
        if (response != null || errorCode != null) {
            data = new Intent();
            if (response != null) {
                data.putExtra("response", response);
            } else {
                data.putExtra("error_code", errorCode.intValue());
                data.putExtra("error_msg", "share failed");
            }
        }
        // Delivered to the last resumed activity, the one that started QQ's share activity.
        shadowOf(AppHost.top()).callOnActivityResult(requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }
}
