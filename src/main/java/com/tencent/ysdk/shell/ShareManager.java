/*
 * A lazily created singleton that keeps no share state: every call fetches the module named
 * "share" from ModuleManager at that moment and passes the arguments on unchanged. Because nothing
 * is cached, a module loaded after earlier calls is used by the next one. Calls made before that
 * are lost rather than queued, so a callback or capturer registered then is not kept. Results of
 * shares reach the caller only through the ShareCallBack registered on the module.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * Entry to sharing for the API, the JS bridge and intent handling. Every call goes to the "share"
 * module (ShareModule), loaded on first use; while modules are not loaded yet the call is dropped
 * with a warning.
 */
public class ShareManager implements IShareApi, ShareService {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    private ShareManager() {
    }

    /**
     * Returns null both when no module is registered under "share" and when the registered one is
     * some other type; each caller treats null as "do nothing".
     */
    private ShareModule module() {
        BaseModule module = ModuleManager.getInstance().getModule("share");
        if (module instanceof ShareModule) {
            return (ShareModule) module;
        }
        Logger2.warn("YSDK_SHARE", "share module is not loaded");
        return null;
    }

    @Override
    public void share(Bitmap bmp, String title, String description, String extInfo) {
        // share opens the module's channel panel, while the shareTo and shareURLTo methods go
        // straight to one channel.
        ShareModule module = module();
        if (module != null) {
            module.share(bmp, title, description, extInfo);
        }
    }

    @Override
    public void shareToWXFriend(Bitmap bmp, String title, String description, String extInfo) {
        ShareModule module = module();
        if (module != null) {
            module.shareToWXFriend(bmp, title, description, extInfo);
        }
    }

    @Override
    public void shareToWXTimeline(Bitmap bmp, String title, String description, String extInfo) {
        ShareModule module = module();
        if (module != null) {
            module.shareToWXTimeline(bmp, title, description, extInfo);
        }
    }

    @Override
    public void shareToQQFriend(Bitmap bmp, String title, String description, String extInfo) {
        ShareModule module = module();
        if (module != null) {
            module.shareToQQFriend(bmp, title, description, extInfo);
        }
    }

    @Override
    public void shareToQZone(Bitmap bmp, String title, String description, String extInfo) {
        ShareModule module = module();
        if (module != null) {
            module.shareToQZone(bmp, title, description, extInfo);
        }
    }

    @Override
    public void shareURLToWXFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        ShareModule module = module();
        if (module != null) {
            module.shareURLToWXFriend(thumbUrl, pageUrl, title, description, extInfo);
        }
    }

    @Override
    public void shareURLToWXTimeline(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        ShareModule module = module();
        if (module != null) {
            module.shareURLToWXTimeline(thumbUrl, pageUrl, title, description, extInfo);
        }
    }

    @Override
    public void shareURLToQQFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        ShareModule module = module();
        if (module != null) {
            module.shareURLToQQFriend(thumbUrl, pageUrl, title, description, extInfo);
        }
    }

    @Override
    public void shareURLToQZone(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        ShareModule module = module();
        if (module != null) {
            module.shareURLToQZone(thumbUrl, pageUrl, title, description, extInfo);
        }
    }

    /**
     * Passed on whatever the request code is; the module itself picks out QQ's share codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ShareModule module = module();
        if (module != null) {
            module.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /** True when the intent was WeChat's answer to a share (and has been handled). */
    @Override
    public boolean checkWXCallBack(Intent intent) {
        ShareModule module = module();
        // False when the module is missing, so the intent is then reported as not being a share
        // answer.
        return module != null && module.checkWXCallBack(intent);
    }

    @Override
    public void regShareCallBack(ShareCallBack callBack) {
        ShareModule module = module();
        if (module != null) {
            module.regShareCallBack(callBack);
        }
    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer screenCapturer) {
        ShareModule module = module();
        if (module != null) {
            module.setScreenCapturer(screenCapturer);
        }
    }

    @Override
    public void captureScreen() {
        // With no module, nothing is captured and no error reaches any ShareCallBack, unlike a
        // capture that fails inside the module.
        ShareModule module = module();
        if (module != null) {
            module.captureScreen();
        }
    }
}
