/*
 * Shows a pushed message as a popup view. bindMsg copies the item's texts, push URL, ids and
 * bubble command into the view and starts a thread that downloads the banner image. Every way of
 * closing it (close icon, push button, a tap on the popup root, or Back) sends an action report
 * through ErrorReporter and a click report through EventReporter. It is then removed from the
 * activity's WindowManager, but only if it has a parent.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息盒子弹窗，支持展现图文/文本，用于弹窗展示推送
 *
 */

public class MsgBoxPopView extends RelativeLayout implements View.OnClickListener {

	private TextView titleText;
	private TextView contentText;
	private Button pushButton;
	private ImageView closeIcon;
	private RelativeLayout contentLayout;

	/**
	 * Stays null unless bindMsg gets a non-empty push URL; in that case the push button does not
	 * jump anywhere.
	 */
	private String pushUrl;
	private ImageView bannerImage;
	/**
	 * messageId, bgPicUrl and bussinessId hold the values from the last bindMsg and go into every
	 * action report.
	 */
	private String messageId;
	private String bgPicUrl;
	private String bussinessId;
	private IBubbleCommand bubbleCommand;

	/**
	 * 绑定事件
	 */
	private void bindClickListeners() {
		closeIcon.setOnClickListener(this);
		pushButton.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		this.setOnClickListener(this);
		this.requestFocus();
	}

	/**
	 * 窗口消失
	 */
	private void dismiss() {
		// The parent check means a second dismiss does nothing, because removeView throws for a
		// view that is not attached.
		if (getParent() != null) {
			((WindowManager) SdkContext.getInstance().getActivity()
					.getSystemService(Context.WINDOW_SERVICE))
					.removeView(MsgBoxPopView.this);
		}
	}

	/**
	 * 弹窗页面上报
	 * @param actionType
	 */
	private void reportAction(int actionType) {
		String subUrl = ErrorReporter.buildSubUrl(bgPicUrl,
				messageId, bussinessId);
		ErrorReporter.reportAction(subUrl, actionType, "2");
	}

	/**
	 * 弹窗事件上报
	 * 
	 * @param clickType
	 */
	public void reportClick(int clickType) {
		Map map = new HashMap<String, String>();
		map.put("click_type", String.valueOf(clickType));
		map.put("pushId", String.valueOf(messageId));
		EventReporter.reportEvent("YSDK_MsgBox_POP_CLICK",
				0, "pop click", map);
	}

	public void bindMsg(final MsgItem item) {
		// Each value is applied only when it is non-empty, so an empty field keeps the layout's
		// default or a value from an earlier bindMsg.
		if (!StringUtil.isEmpty(item.getTitle())) {
			titleText.setText(item.getTitle());
		}
		if (!StringUtil.isEmpty(item.getText())) {
			contentText.setText(item.getText());
		}

		if (!StringUtil.isEmpty(item.getPushButtonText())) {
			pushButton.setText(item.getPushButtonText());
		}

		if (!StringUtil.isEmpty(item.getPushButtonUrl())) {
			pushUrl = item.getPushButtonUrl();
		}

		if (!StringUtil.isEmpty(item.getBgPicUrl())) {
			// Cleared first so that a rebound view does not show the old banner while the new one
			// downloads.
			bannerImage.setImageBitmap(null);
			bgPicUrl = item.getBgPicUrl();
			// The network read runs off the UI thread; only the decoded bitmap is posted back,
			// because views may only be changed on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL bannerUrl = new URL(bgPicUrl);
						long start = SystemClock.elapsedRealtime();
						final Bitmap bitmap;
						// try-with-resources closes the stream even when decoding throws.
						try (java.io.InputStream in = bannerUrl.openStream()) {
							bitmap = BitmapFactory.decodeStream(in);
						}
						// decodeStream returns null for data it cannot decode; in that case there
						// is no cost report and no image update.
						if (bitmap != null) {
							long end = SystemClock.elapsedRealtime();
							// cost covers the open, download and decode in milliseconds; for
							// example, start 1000 and end 1350 gives 350.
							long cost = end - start;
							// Reads the ids from the item, because the messageId and bussinessId
							// fields are only set after the thread starts.
							String subUrl = ErrorReporter.buildSubUrl(
									bgPicUrl, item.getMessageId(),
									item.getBussinessId());
							ErrorReporter.reportCost(cost, subUrl, "2");

							bannerImage.post(new Runnable() {
								public void run() {
									bannerImage.setImageBitmap(bitmap);
								}
							});
						}
					} catch (Exception e) {
						// Any failure, such as a malformed URL or an I/O error, is printed and the
						// banner stays empty.
						e.printStackTrace();
					}
				}

			}).start();

		}
		messageId = item.getMessageId();
		bussinessId = item.getBussinessId();
		// May be null; the close branch checks for null before executing it.
		bubbleCommand = item.getBubbleCommand();
	}

	/**
	 * 构造弹窗并加载布局
	 * 
	 */
	public MsgBoxPopView(Context context) {
		super(context);
		// 绑定界面
		LayoutInflater.from(context).inflate(
				ResourceUtil.findLayoutId("com_tencent_ysdk_msgbox_popwindow_view"), this);
		// findViews must run before bindClickListeners, which uses the fields it fills.
		findViews();
		bindClickListeners();
	}

	private void findViews() {
		closeIcon = (ImageView) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_forcepop_xx"));
		titleText = (TextView) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_forcepop_title"));
		contentText = (TextView) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_forcepop_content"));
		pushButton = (Button) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_forcepop_button"));
		contentLayout = (RelativeLayout) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_forcepop_layout"));
		bannerImage = (ImageView) this.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_forcepop_banner"));
	}

	/**
	 * 实现返回键不反回应用界面的功能
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is handled, so one press sends one pair of reports.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			reportClick(4);
			reportAction(3);
			dismiss();
			return true;

		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 响应用户的点击操作
	 */
	@Override
	public void onClick(View view) {
		int clickType;
		// The action is reported before dismiss, and the bubble command runs after the view has
		// been removed.
		if (view.getId() == ResourceUtil.findViewId("com_tencent_ysdk_icon_forcepop_xx")) {
			clickType = 1;
			reportAction(1);
			dismiss();
			if (bubbleCommand != null) {
				bubbleCommand.execute();
			}
		} else if (view == pushButton) {
			clickType = 2;
			reportAction(4);
			if (!StringUtil.isEmpty(pushUrl)) {
				UrlLauncher.commonJump(SdkContext.getInstance()
						.getCurrentApplication(), pushUrl, 4);
			}

			// The same removal as dismiss, written out inline after the jump.
			if (getParent() != null) {
				((WindowManager) SdkContext.getInstance().getActivity()
						.getSystemService(Context.WINDOW_SERVICE))
						.removeView(MsgBoxPopView.this);
			}
		} else if (view == contentLayout) {
			// Taps inside the content box are consumed with no report, so they do not close the
			// popup.
			return;
		} else {
			// Reached by clicks on the popup root, because the view is its own listener.
			clickType = 3;
			reportAction(2);
			dismiss();
		}

		// Runs for every branch except the content box, which returned early.
		reportClick(clickType);
	}

}
