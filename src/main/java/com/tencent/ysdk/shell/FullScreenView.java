package com.tencent.ysdk.shell;

import android.content.Context;

/**
 * View contract that, as a ResultCallback, also receives results.
 */
public interface FullScreenView extends ResultCallback {

    void close();

    void setMode(int mode);

    void setCallback(FullScreenPicPresenter.PicPagerAdapter callback);

    Context getContext();

}
