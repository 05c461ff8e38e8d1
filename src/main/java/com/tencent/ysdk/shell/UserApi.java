package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Login state and listener API. getLoginRet is the current result and getLaunchRecord the one a
 * wake-up or launch brought.
 */
public interface UserApi {
	void startLogin();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	void refreshLogin();

	void loginWithLocalRecord(boolean enabled);

	void setUserListener(UserListener listener);

	void loginWithLaunchRecord();

	void queryUserInfo(UserRelationListener listener);

	void setLoginRet(UserLoginRet ret);

	UserLoginRet getLoginRet();

	UserLoginRet getLaunchRecord();

	/**
	 * 平台唤醒处理
	 */
	WakeupRet parseWakeup(Intent intent);

	/**
	 * 退出登录态
	 */
	void clearLogin();


	Object getUserData();
}
