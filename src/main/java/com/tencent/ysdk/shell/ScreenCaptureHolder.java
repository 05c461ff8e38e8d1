/*
 * Holds the screen capturer supplied by the game and returns its bitmap; setCapturer must be
 * called before capture.
 */
package com.tencent.ysdk.shell;

import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * 游戏使用截屏的持有者
 * 
 *
 */
public class ScreenCaptureHolder {

	private IScreenImageCapturer capturer;

	/**
	 * 获取由游戏提供的截屏图片
	 */
	public Bitmap capture() {
		return capturer.caputureImage();
	}

	public void setCapturer(IScreenImageCapturer capturer) {
		this.capturer = capturer;
	}
}
