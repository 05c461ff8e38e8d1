/*
 * Hooks a browser view calls: page type, setup, and close with a result code.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import com.tencent.ysdk.shell.BaseCallback;

/**
 * WebView 打开后的回调接口
 */
public interface BrowserCallback extends BaseCallback {


	public int getPageType();

	public void init();

	public void onClose(int result);
}
