/*
 * Builds a debug panel that is shown as an application-panel window. The constructor inflates the
 * layout, looks up every control by resource name and sends all clicks to onClick, which
 * dispatches on view identity. The environment buttons only change the domain setting kept by
 * DebugToolManager, so they take effect after a restart. The anti-addiction buttons build
 * instruction JSON and pass it to AntiAddictionManager.handleResult, and the timer-login view
 * passes a failed login result to LoginManager. showOnWindow fills the info texts and attaches the
 * panel or updates its layout, and removeFromWindow detaches it through the WindowManager that
 * showOnWindow stored.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugPanel extends LinearLayout implements View.OnClickListener {

	/**
	 * Kept for the Toasts that onClick shows.
	 */
	private Context context;
	/**
	 * Taken from DebugToolManager in showOnWindow and reused by removeFromWindow, so the panel is
	 * detached from the same manager it was added to.
	 */
	private WindowManager windowManager;

	private Button closeButton; // 关闭按钮
	private Button formalButton; // 切换至正式按钮
	private Button testButton; // 切换至沙箱按钮
	private Button clearButton; // 清除调试配置按钮
	private TextView infoText; // 调试信息
	private Button copyButton; // 复制调试信息按钮
	private TextView removeIcon; // 移除调试悬浮球按钮
	/**
	 * This button and the next seven each send one simulated instruction through
	 * sendAntiAddictInstruction: the four login buttons pass apiCode 1 and the four time buttons
	 * pass apiCode 2.
	 */
	private Button tipsButton;
	private Button halfHoursLogoutButton;
	private Button loginOpenUrlOneButton;
	private Button loginOpenUrlTwoButton;
	private Button timeTipsButton;
	private Button timeLogoutButton;
	private Button timeOpenUrlOneButton;
	private Button timeOpenUrlTwoButton;
	/**
	 * Held as a plain View because only its clicks are used; a click sends a failed login result.
	 */
	private View timerLoginView;

	public DebugPanel(Context context) {
		super(context);
		this.context = context;
		// 绑定视图
		LayoutInflater.from(context).inflate(
				ResourceUtil.findLayoutId("com_tencent_ysdk_debug_config_view_v2"), this);
		// Each id is resolved by name at runtime through ResourceUtil; a view missing from the
		// inflated layout makes findViewById return null for that field.
		closeButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_config_close_button"));
		formalButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_config_formal_button"));
		testButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_config_test_button"));
		clearButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_config_clear_button"));
		infoText = (TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_config_info_text"));
		copyButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_config_copy_button"));
		removeIcon = (TextView) findViewById(ResourceUtil
				.findViewId("com_tencent_ysdk_debug_config_remove_icon"));
		tipsButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_loginantiaddictuon_tips_button"));
		halfHoursLogoutButton = (Button) findViewById(ResourceUtil
				.findViewId("com_tencent_ysdk_debug_loginantiaddictuon_logout_halfhours_button"));
		loginOpenUrlOneButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_one_button"));
		loginOpenUrlTwoButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_two_button"));
		timeTipsButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_timeantiaddictuon_tips_button"));
		timeLogoutButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_timeantiaddictuon_logout_button"));
		timeOpenUrlOneButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_timeantiaddictuon_openurl_one_button"));
		timeOpenUrlTwoButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_timeantiaddictuon_openyrl_two_button"));
		timerLoginView = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_timer_login"));


		// A local view, set once here, so it shows the environment name as it was when the panel
		// was built.
		TextView envView = (TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_debug_env_val"));
		envView.setText(EnvProvider.getEnvName());

		// 绑定事件
		this.setOnClickListener(this);
		// Every control shares this one listener, so onClick must tell the views apart by
		// reference.
		closeButton.setOnClickListener(this);
		formalButton.setOnClickListener(this);
		testButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		removeIcon.setOnClickListener(this);

		tipsButton.setOnClickListener(this);
		halfHoursLogoutButton.setOnClickListener(this);
		loginOpenUrlOneButton.setOnClickListener(this);
		loginOpenUrlTwoButton.setOnClickListener(this);
		timeTipsButton.setOnClickListener(this);
		timeLogoutButton.setOnClickListener(this);
		timeOpenUrlOneButton.setOnClickListener(this);
		timeOpenUrlTwoButton.setOnClickListener(this);
		timerLoginView.setOnClickListener(this);

		// Aligns the children to the start edge, which follows the layout direction.
		setGravity(Gravity.START);
	}

	/**
	 * 从界面上消失
	 */
	public void removeFromWindow() {
		// windowManager is set only by showOnWindow, so calling this before the panel was ever shown does
		// nothing.
		if (windowManager != null) {
			windowManager.removeView(this);
		}
	}

	@Override
	public void onClick(View view) {
		// A click on the panel itself matches no branch and does nothing.
		if (view == closeButton) {
			removeFromWindow();
		} else if (view == testButton) {
			// Only the stored domain setting changes; the running process keeps its current domain
			// until the app restarts.
			DebugToolManager.getInstance().setTestDomain();
			Toast.makeText(context, "已切换至沙箱环境，重启应用生效", Toast.LENGTH_LONG)
					.show();
		} else if (view == formalButton) {
			DebugToolManager.getInstance().setFormalDomain();
			Toast.makeText(context, "已切换至正式环境，重启应用生效", Toast.LENGTH_LONG)
					.show();
		} else if (view == clearButton) {
			DebugToolManager.getInstance().resetDebugHttpDomain();
			Toast.makeText(context,
					"已清除环境配置，以ysdkconf中配置生效，重启应用生效", Toast.LENGTH_LONG)
					.show();
		} else if (view == copyButton) {
			// Newlines become commas so the multi-line debug info is copied as one line, e.g.
			// "a\nb" becomes "a,b".
			DebugToolManager.getInstance().copyToClipboard(
					DebugToolManager.getInstance().getDebugInfo()
							.replace("\n", ","));
			Toast.makeText(context, "已复制进剪切板", Toast.LENGTH_LONG).show();
		} else if (view == removeIcon) {
			// Only the debug floating ball is removed; as the toast says, it comes back on the
			// next launch.
			DebugToolManager.getInstance().removeIcon();
			Toast.makeText(context, "已移除调试页面的悬浮球，重启应用仍会展现",
					Toast.LENGTH_LONG).show();
		} else if (view == tipsButton) {

			// The number comes from getPlayedSeconds at click time and is joined into the message
			// text.
			String message = "您今天的游戏时长为" + getPlayedSeconds() + "秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。";
			// The arguments are, in order, apiCode and then the JSON values type, title, msg,
			// modal and ruleFamily, followed by the url string as written.
			sendAntiAddictInstruction(1, 1, "登录-游戏温馨提示", message, 0, "xg_work_tip", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
		} else if (view == halfHoursLogoutButton) {
			String message = "您今天的游戏时长为" + getPlayedSeconds() + "秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和示例公司最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。";
			// Same as the tip button except for type 2, modal 1, a different message and a
			// different ruleFamily.
			sendAntiAddictInstruction(1, 2, "登录-游戏温馨提示", message, 1, "xg_work_noplay", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
		} else if (view == loginOpenUrlOneButton) {
			// Both login open-url buttons send type 3; they differ only in msg, modal and
			// ruleFamily.
			sendAntiAddictInstruction(1, 3, "登录-游戏温馨提示", "登录时长OPENURl==1", 0, "xg_holiday_tip", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");

		} else if (view == loginOpenUrlTwoButton) {
			sendAntiAddictInstruction(1, 3, "登录-游戏温馨提示", "登录时长OPENURl != 1", 1, "xg_holiday_noplay", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");

		} else if (view == timeTipsButton) {

			String message = "您今天的游戏时长为" + getPlayedSeconds() + "秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。";
			// The time group repeats the login group's type and modal pattern with apiCode 2, and
			// all four of its buttons use the same ruleFamily.
			sendAntiAddictInstruction(2, 1, "时长-游戏温馨提示", message, 0, "xg_alltime_noplaytime", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
		} else if (view == timeLogoutButton) {
			String message = "您今天的游戏时长为" + getPlayedSeconds() + "秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和示例公司最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。";
			sendAntiAddictInstruction(2, 2, "时长-游戏温馨提示", message, 1, "xg_alltime_noplaytime", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
		} else if (view == timeOpenUrlOneButton) {
			sendAntiAddictInstruction(2, 3, "时长-游戏温馨提示", "登录时长OPENURl==1", 0, "xg_alltime_noplaytime", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");

		} else if (view == timeOpenUrlTwoButton) {
			sendAntiAddictInstruction(2, 3, "时长-游戏温馨提示", "登录时长OPENURl != 1", 1, "xg_alltime_noplaytime", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");

		} else if (view == timerLoginView) {
			//测试定时刷新登录态的失败
			UserLoginRet ret = new UserLoginRet();
			// flag -1, ret -1 and login type 2 make up the failed result; notifyLoginResult
			// receives it with no real login request behind it.
			ret.flag = -1;
			ret.ret = -1;
			ret.setLoginType(2);
			ret.msg = "测试定时刷新登录态失败";
			LoginManager.getInstance().notifyLoginResult(ret);
		}
	}

	/**
	 * Returns AntiAddictionManager.getRemainTime unchanged; callers put that value where their
	 * messages show a number of seconds.
	 */
	private int getPlayedSeconds() {
		return AntiAddictionManager.getInstance().getRemainTime();
	}

	/**
	 * 展现于某个窗口之上
	 *
	 */
	public void showOnWindow() {
		// Any Throwable from the view lookup, the text fill or the window call is swallowed, so a
		// failure leaves the panel unshown and nothing is logged.
		try {
			// 调试信息
			final TextView domainInfoText = (TextView) findViewById(ResourceUtil
					.findViewId("com_tencent_ysdk_debug_config_current_domain_text"));
			// Both texts are fetched fresh from DebugToolManager each time: the SDK info goes to
			// the domain text and the debug info to infoText.
			domainInfoText.setText(DebugToolManager.getInstance().getSdkInfo());
			infoText.setText(DebugToolManager.getInstance().getDebugInfo());

			// 悬浮窗口参数
			windowManager = DebugToolManager.getInstance().getWindowManager();
			// The application panel window type.
			final android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
			// WRAP_CONTENT in both directions sizes the window to the panel's content, and
			// TRANSLUCENT gives the window a pixel format with alpha.
			params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			params.format = PixelFormat.TRANSLUCENT;
			// Adding an attached view again throws, so an attached panel only gets its layout
			// updated; calling showOnWindow again therefore just refreshes the info texts.
			if (getParent() == null) {
				windowManager.addView(this, params);
			} else {
				windowManager.updateViewLayout(this, params);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 模拟防沉迷指令下发
	 */
	private void sendAntiAddictInstruction(int apiCode, int type, String title, String msg, int modal, String ruleFamily, String url) {
		try {
			// The instruction is built as a JSONObject and wrapped in SingleInstructionModel, then
			// in AntiAddictRet with an empty second argument, before handleResult gets it along
			// with apiCode.
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("title", title);
			json.put("msg", msg);
			json.put("modal", modal);
			json.put("ruleFamily", ruleFamily);
			json.put("url", url);
			SingleInstructionModel model = new SingleInstructionModel(json);
			AntiAddictRet ret = new AntiAddictRet(model, "");
			AntiAddictionManager.getInstance().handleResult(apiCode, ret);
		} catch (JSONException e) {
			// A JSONException is only logged under the tag DebugConfigView, and no instruction
			// reaches AntiAddictionManager.
			Logger2.log("DebugConfigView", "模拟防沉迷指令下发异常");
			Logger2.log("DebugConfigView", e.getLocalizedMessage());
		}
	}

}
