/*
 * Browser view for the floating window: show takes focus, close reports load end and passes the
 * code to the callback, the portrait layout stretches the page, and release tears the web view
 * down.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FloatWindowWebView extends BrowserView {
	public FloatWindowWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 应用的上下文
	public FloatWindowWebView(Context context) {
		super(context);
	}

	public FloatWindowWebView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FloatWindowWebView(Context context, float percentageWidth, float percentageHeight) {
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
	
	/**
	 * In portrait the menu sets this view's height; the page is stretched to fill it.
	 */
	public void adjustPortraitLayout() {
		if (webView == null) {
			return;
		}
		ViewGroup.LayoutParams params = webView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		webView.setLayoutParams(params);
	}

	/**
	 * Stops and clears the page, reports close code 4 to the callback, then destroys the web view;
	 * once webView is null, close and adjustPortraitLayout return at once.
	 */
	public void release(){
		try {
			webView.stopLoading();
			webView.clearHistory();
			callback.onClose(4);
			webView.destroy();
			webView=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
