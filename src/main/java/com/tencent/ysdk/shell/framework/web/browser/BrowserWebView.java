/*
 * Browser view that takes focus on show and, on close, reports load end and passes the code to its
 * callback.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.view.View;

public class BrowserWebView extends BrowserView {

	// 应用的上下文，弹框的宽度百分比
	public BrowserWebView(Context context, float percentageWidth, float percentageHeight) {
		super(context, percentageWidth, percentageHeight);
	}

	@Override
	public void show() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus(View.FOCUS_DOWN);
	}

	@Override
	public void close(final int code) {
		// Without a web view, close does nothing and the callback is not told.
		if (webView == null) {
			return;
		}
		// Posted so the callback runs on the web view's thread; exceptions are printed, not
		// thrown.
		webView.post(new Runnable() {
			public void run() {
				try {
					reportLoadEnd();
					callback.onClose(code);
					if (closeButton != null) {
						closeButton.setAlpha(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
