/*
 * Holds the nickname, avatar URL and downloaded avatar bitmap for one openId as a lazily built
 * singleton. setUserInfo fills it. getNickname, getAvatarUrl and showAvatar hand data out only
 * when the given or logged-in open_id matches the stored openId. showAvatar shows a cached bitmap
 * directly or starts AvatarDownloader, which fills avatarBitmap for later calls.
 */
package com.tencent.ysdk.shell.framework;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.StringUtils;

public class UserAvatarCache {
    private static volatile UserAvatarCache instance = null;
    private String openId = "";
    private String nickname = "";
    /**
     * Package-private so AvatarDownloader and AvatarApplier can read the URL and store or read the
     * bitmap.
     */
    String avatarUrl = "";
    Bitmap avatarBitmap = null;

    public String getNickname() {
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRet();
        if (StringUtils.a(userLoginRet.open_id) || !userLoginRet.open_id.equals(this.openId)) {
            return "";
        }
        return this.nickname;
    }

    private UserAvatarCache() {
    }

    public static UserAvatarCache getInstance() {
        // Double-checked locking; the volatile field makes the built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (UserAvatarCache.class) {
                if (instance == null) {
                    instance = new UserAvatarCache();
                }
            }
        }
        return instance;
    }

    public void clearInstance() {
        // The next getInstance builds a fresh, empty cache.
        instance = null;
    }

    public String getAvatarUrl(String openId) {
        return (StringUtils.a(openId) || !openId.equals(this.openId)) ? "" : this.avatarUrl;
    }

    public void showAvatar(final ImageView imageView) {
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRet();
        if (StringUtils.a(userLoginRet.open_id) || !userLoginRet.open_id.equals(this.openId)) {
            return;
        }
        // Without a bitmap, each call starts a new download thread, unless StringUtils.a holds for
        // avatarUrl.
        if (this.avatarBitmap != null) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(UserAvatarCache.this.avatarBitmap);
                }
            });
        } else if (!StringUtils.a(this.avatarUrl)) {
            new Thread(new AvatarDownloader(this, imageView)).start();
        }
    }

    public void setUserInfo(String newOpenId, String newNickname, String newAvatarUrl) {
        // The check compares references, not string contents. A newly built but equal openId still
        // replaces the fields. The cached avatarBitmap is dropped with them.
        if (StringUtils.a(newOpenId) || this.openId != newOpenId) {
            this.openId = newOpenId;
            this.nickname = newNickname;
            this.avatarUrl = newAvatarUrl;
            this.avatarBitmap = null;
        }
    }
}
