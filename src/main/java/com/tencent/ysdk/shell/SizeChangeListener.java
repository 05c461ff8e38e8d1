package com.tencent.ysdk.shell;

/**
 * Receives new dimensions in pixels.
 */
public interface SizeChangeListener {

    void onSizeChanged(int width, int height);
}
