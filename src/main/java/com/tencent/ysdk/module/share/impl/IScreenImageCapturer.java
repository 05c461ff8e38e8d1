package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/**
 * Supplied by the game: returns a picture of the current game screen for screenshot sharing.
 */
public interface IScreenImageCapturer {
    /**
     * The name is spelled as it stands, and implementers must override it exactly.
     */
    Bitmap caputureImage();
}
