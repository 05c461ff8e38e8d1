/*
 * Contract for the user login module. It covers UI, platform, automatic and relaunch login, along
 * with listener registration and async delivery of login results. It also offers lookups of the
 * current result, platform and registration channel, plus user info queries and logout. Finally,
 * it has hooks the host forwards for activity pause, resume, results and new intents.
 */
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

public interface IUserModule {
    void init();

    void loginWithUi(@NonNull YsdkLoginConfig config, @NonNull IYsdkLoginCallback callback);

    void loginWithPlatform(ePlatform platform);

    void autoLogin();

    void relaunchLogin();

    boolean restartLogin(boolean fromStart);

    void setUserListener(UserListener userListener);

    void notifyLoginAsync(UserLoginRet userLoginRet);

    UserLoginRet getCurrentLoginRet();

    ePlatform getLoginPlatform();

    void onPause(Activity activity);

    void onResume(Activity activity);

    void queryUserInfo(ePlatform platform, UserRelationListener userRelationListener);

    ePlatform getSpecialPlatform();

    void logout();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void handleIntent(Intent intent);

    String getRegChannel();
}
