package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.ResultCallback;

import java.util.HashMap;

/**
 * WebView容器接口
 */
public interface BrowserContainer extends ResultCallback {
	public WebView getWebView();

	/**
	 * Takes the screen size so the container can size itself from it.
	 */
	public void initSize(float screenWidth, float screenHeight);

	/**
	 * start_time is the load-start timestamp, passed as a long.
	 */
	public void startLoad(long start_time);

	public void showError(WebView view, String msg);

	public void pushMessage(String code);

	public void setExtras(HashMap extras);

	public void setWebVisible(boolean visibility);

	public void show();

	public void setCallback(BrowserCallback callback);
	
	public View getView();
	
	public Context getContext();
}
