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
	 * Takes the size as percentages of the screen, so the container can size itself from it.
	 */
	public void initSize(float percentageWidth, float percentageHeight);

	/**
	 * startTime is the load-start timestamp, passed as a long.
	 */
	public void startLoad(long startTime);

	public void showError(WebView view, String msg);

	public void pushMessage(String code);

	public void setExtras(HashMap extras);

	public void setErrorPageVisible(boolean visible);

	public void show();

	public void setCallback(BrowserCallback callback);
	
	public View getView();
	
	public Context getContext();
}
