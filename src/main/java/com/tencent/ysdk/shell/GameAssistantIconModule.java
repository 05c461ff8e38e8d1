/*
 * Shows and removes the floating game-assistant icon according to login results. After onInit, a
 * successful login of type 0 or 1 posts message 1 to a handler on SDK looper 1, which sends an
 * icon-config request. The response callback stores the config in IconManager and, if no show is
 * pending, posts message 2 with the icon name to a handler on looper 0, which queues a
 * floating-window command to open it. A failed login while shown posts message 3 to remove the
 * icon. Most public entry points check YSDK_ICON_SWITCH (default on) and skip their work when it
 * is off.
 */
package com.tencent.ysdk.shell;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowCommand;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowController;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameAssistantIconModule extends BaseModule implements IconService {

	/**
	 * Created in onInit only when the icon switch is on; handles show (2) and remove (3) messages
	 * on looper 0.
	 */
	private Handler mainHandler = null;
	/**
	 * Runs the icon-config request on looper 1 when it receives message 1; created alongside
	 * mainHandler.
	 */
	private Handler createHandler = null;	
	/**
	 * Set when a show is posted, before the icon actually appears; cleared by removeIcon and
	 * onDestroy so that a later response can show the icon again.
	 */
	private boolean shown = false;
	private String iconVersion = "";

	public GameAssistantIconModule() {
		moduleName = "icon";
	}

	/**
	 * Message 2 shows the icon using msg.obj as its name, and message 3 removes it; other codes
	 * are ignored.
	 */
	private class ShowHandler extends Handler {
		public ShowHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				showGameAssistantAsync(msg.obj);
				break;
			case 3:
				removeIcon();
				break;
			}

		}
	}

	private class CreateHandler extends Handler {
		public CreateHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				requestIconConfig();
			}
		}
	}

	/**
	 * onResult casts the result to IconResponse, so a result of any other type throws
	 * ClassCastException.
	 */
	private class IconResponseCallback implements ObjectCallback {
		@Override
		public void onResult(Object result) {
			onIconResponse((IconResponse) result);
		}

		/**
		 * Every response is reported first. On errorCode 0, the source, tab, red-point and icon
		 * data are copied into the IconManager singleton. An empty tab list marks the icon not
		 * showable, but the show message is still posted.
		 */
		public void onIconResponse(IconResponse response) {
			Logger2.info("YSDK ICON", response.toString());
			reportMenuResponse(response);
			if (response.errorCode == 0) {
				IconManager.getInstance().setSourceType(response.sourceType);
				IconManager.getInstance().setTabTag(response.tabTag);
				IconManager.getInstance()
						.setRedPointStatus(response.redPointStatus);
				IconManager.getInstance().setTabSource(response.tabSource);
				IconManager.getInstance().setTabs(response.tabs);
				IconManager.getInstance().setIconInfo(response);
				if (response.tabs.size() == 0) {
					// 菜单是空 不展示了
					IconManager.getInstance().setShowable(false);
				}

				// Only the first successful response since the last removal posts a show.
				// onIconShown(1) runs at once, before the handler has shown anything.
				if (!shown) {
					showGameAssistant(response.iconName);
					onIconShown(1);
					shown = true;
				}

			} else {
				Logger2.info("YSDK ICON",
						"load icon get bad response, don't show icon");
			}
		}
	}

	/**
	 * Empty hook that is called with 1 after a show is posted; subclasses can override it.
	 */
	public void onIconShown(int code) {
	}

	/**
	 * A null response reports only the null-response error code. Otherwise, is_tab_valid and
	 * icon_can_be_showed come from the state IconManager holds at call time, while tab_status is
	 * resolved from the response's own tabs.
	 */
	private void reportMenuResponse(IconResponse response) {
		Map<String, String> data = new HashMap<String, String>();
		String reportTabStatus = "";
		String reportErrCode = "";
		// 数据异常
		if (response == null) {
			reportErrCode = String.valueOf(ErrorCodes.ErrorCode.ICON_CONFIG_RESPONSE_NULL);
			data.put("error_code",reportErrCode);
		}else{
			// 展示菜单
			reportErrCode = String.valueOf(response.errorCode);
			List<?> tabs = IconManager.getInstance().getTabs();
			boolean isTabValid = true;
			if (tabs == null || tabs.isEmpty()){
				isTabValid = false;
			}
			data.put("is_tab_valid", isTabValid ? "1" : "0");
			data.put("icon_can_be_showed", IconManager.getInstance().isIconShowable() ? "1" : "0");
			data.put("request_status", String.valueOf(0));
			data.put("error_code",reportErrCode);
			data.put("icon_source",String.valueOf(response.getSource()));
			reportTabStatus = AccelParams.TabStatusResolver.resolve(response.tabs);
			data.put("tab_status", reportTabStatus);
		}

		ReportUtil.reportEventWithType("YSDK_Icon_Request_Receive", 0, "reportGetMenuResponse", data,
				ReportType.Default, "icon");
	}

	/**
	 * Reached through message 3. Hides the icon, clears shown so the next successful response can
	 * post a show, and reports the removal with the current icon source.
	 */
	private void removeIcon() {
		FloatIconWindowManager.getInstance().hideIcon();
		shown = false;

		Map<String,String> data = new HashMap<>();
		data.put("icon_source", String.valueOf(IconManager.getInstance().getIconSource()));
		ReportUtil.reportEventWithType("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync", data, ReportType.Click, "icon");
	}

	/**
	 * Wraps openBrowser in a FloatingWindowCommand and hands it to FloatingWindowController, which
	 * decides when doExecute runs. Exceptions while building or queueing the command are logged,
	 * not thrown.
	 */
	private void showGameAssistantAsync(Object param) {
		Logger2.info("YSDK ICON", "showGameAssistantAsync " + (null == param));
		try {
			// A null or non-String argument becomes an empty name.
			final String name = (null != param && param instanceof String ? (String) param
					: "");
			FloatingWindowTask task = new FloatingWindowCommand(1) {
				@Override
				protected void doExecute() {
					FloatIconWindowManager.getInstance().openBrowser(name);
				}
			};
			FloatingWindowController.getInstance().addCommand(task);
		} catch (Exception e) {
			Logger2.error("YSDK ICON", e);
		}
	}

	@Override
	public void notifyStateChange(String key, boolean isCheck) {
		Log.d(YsdkConstants.TAG, "Icon notifyStateChange need Show RedPoint:" + isCheck);
		FloatIconWindowManager.getInstance().notifyStateChange();
	}

	/**
	 * Hides the icon directly on the calling thread rather than through mainHandler, then clears
	 * shown.
	 */
	@Override
	public void onDestroy() {
		if (SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
			Logger2.info("YSDK ICON", "onDestroy");
			FloatIconWindowManager.getInstance().hideIcon();
			shown = false;
		} else {
			Logger2.warn("onDestroy icon module is closed");
		}
	}

	@Override
	public void removeGameAssistant() {
		if (SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
			Logger2.info("YSDK ICON", "removeGameAssistant");
			mainHandler.sendEmptyMessage(3);
		} else {
			Logger2.warn("createGameAssistant icon module is closed");
		}
	}

	private void showGameAssistant(String name) {
		Logger2.info("YSDK ICON", "showGameAssistant");
		Message msg = new Message();
		msg.what = 2;
		msg.obj = name;
		mainHandler.sendMessage(msg);
	}

	/**
	 * Handlers and the login listener are set up only when the switch is on; with it off at init,
	 * logins do not reach this module.
	 */
	@Override
	public void onInit() {
		super.onInit();
		if (SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
			iconVersion = SwitchConfig.getString("YSDK_ICON_VERSION", "YSDK_2");
			Looper mainLooper = SdkContext.getInstance().getLooper(0);
			mainHandler = new ShowHandler(mainLooper);

			Looper createLooper = SdkContext.getInstance().getLooper(1);
			createHandler = new CreateHandler(createLooper);

			// 监听登陆
			LoginManager.addLoginListener(new LoginListener());
		} else {
			Logger2.debug("YSDK ICON", "icon is closed_init");
		}
	}

	@Override
	public String getIconVersion() {
		if (SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
			Logger2.info("YSDK ICON", "getIconVersion");
			return iconVersion;
		} else {
			Logger2.warn("createGameAssistant icon module is closed");

			return "";
		}
	}

	@Override
	public void onPause() {
		if (SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
			Logger2.info("YSDK ICON", "onPause");
			FloatIconWindowManager.getInstance().onPause();
		} else {
			Logger2.warn("onPause icon module is closed");
		}
	}

	@Override
	public void onResume() {
		if (SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
			Logger2.info("YSDK ICON", "onResume");
			FloatIconWindowManager.getInstance().onResume();
		} else {
			Logger2.warn("onResume icon module is closed");
		}
	}

	/**
	 * Posts message 1 so that the network request is made from looper 1.
	 */
	@Override
	public void createGameAssistant() {
		if (SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true)) {
			Logger2.info("YSDK ICON", "createGameAssistant");
			createHandler.sendEmptyMessage(1);
		} else {
			Logger2.warn("createGameAssistant icon module is closed");
		}
	}

	private void reportCreateRequest() {
		ReportUtil.reportEventWithType("YSDK_Icon_Request",
				0, "createGameAssistantAsync", null, ReportType.Default, "icon");
	}

	/**
	 * Takes credentials from the current login result and sends an IconRequest whose callback
	 * drives the rest of the show path. The request is sent with IconManager's version, not the
	 * cached iconVersion field.
	 */
	private void requestIconConfig() {
		// 申请菜单
		IconResponseCallback callback = new IconResponseCallback();
		UserLoginRet ret = LoginManager.getInstance().getLoginRet();

		// 平台 7 使用 payToken
		String accessToken = ePlatform.PLATFORM_ID_GUEST == ret.platform ? ret.getPayToken() : ret.getAccessToken();
		IconRequest request = new IconRequest(
				ePlatform.getEnum(ret.platform), ret.open_id, accessToken,
				IconManager.getInstance().getIconVersion(), callback);
		RequestDispatcher.getInstance().send(request);
		reportCreateRequest();
	}

	/**
	 * Null results are ignored. ret 0 with flag 0 requests the config only for login types 0 and
	 * 1; any other ret or flag removes the icon if it is shown. For example, ret 0, flag 0, type 2
	 * does nothing.
	 */
	private class LoginListener implements LoginNotifyListener {
		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			if (null != ret) {
				if (ret.ret == 0 && ret.flag == 0) {
					if (ret.getLoginType() == 0
							|| 1 == ret.getLoginType()) {
						createGameAssistant();
					}
				} else {
					if (shown) {
						removeGameAssistant();
					}

				}
			}
		}
	}

	@Override
	public void showIconBubble(MsgItem item) {
		Logger2.info(YsdkConstants.TAG, "showIconBubble");
		FloatIconWindowManager.getInstance().showBubble(item);
	}

}
