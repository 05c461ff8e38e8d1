/*
 * Singleton whose constructor registers a login listener. After a successful login it pulls cloud
 * settings and then starts the hot update, both with code 1.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

public class LoginStateManager {
	protected void onLoginStateChanged(int code){
		CloudSettingsManager.getInstance().pullCloudSettings(code);
		//请求热更接口
		HotUpdateManager.getInstance().start(code);
	}

	public static LoginStateManager getInstance() {
		if(instance == null){
			synchronized(LoginStateManager.class){
				if(instance == null) {
					instance = new LoginStateManager();
				}
			}
		}
		return instance;
	}

	static private volatile LoginStateManager instance = null;


	private class LoginObserver implements LoginNotifyListener {
		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			// Only a result with ret 0 and flag 0 triggers the refresh; every other notification
			// is ignored.
			if(ret.ret == 0) {
				if (ret.flag == 0) {
					onLoginStateChanged(1);
				}
			}
		}
	}

	private LoginStateManager(){
		LoginObserver observer = new LoginObserver();
		LoginManager.addLoginNotifyListener(observer);
	}
}
