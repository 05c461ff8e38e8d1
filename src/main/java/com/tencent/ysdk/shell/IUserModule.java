package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

/**
 * Contract for the user login module. It covers login, the stored login result, the current
 * platform, logout and the activity and intent hooks.
 */
public interface IUserModule {
    void init();

    /**
     * Both the login config and the callback are required non-null.
     */
    void login(@NonNull YsdkLoginConfig accountType, @NonNull IYsdkLoginCallback callback);

    void setUserListener(UserListener userListener);

    void setLoginRet(UserLoginRet userLoginRet);

    boolean loginWithLocalRecord(boolean autoLoginCallback);

    UserLoginRet getLoginRet();

    ePlatform getCurrentPlatform();

    void onPause(Activity activity);

    void setUserRelationListener(ePlatform uePlatform, UserRelationListener userRelationListener);

    ePlatform getPlatform();

    void setPlatform(ePlatform ePlatform);

    void logout();

    void onActivityResult(int i, int i2, Intent intent);

    void handleIntent(Intent intent);

    void setActivity(Activity activity);

    void clearLoginState();

    String getUserId();
}
