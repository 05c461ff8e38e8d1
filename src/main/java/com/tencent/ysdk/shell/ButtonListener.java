package com.tencent.ysdk.shell;

import android.view.View;

/**
 * The back and close buttons of a BaseDialog.
 */
public interface ButtonListener {
    /**
     * Each callback receives the view of the button that was tapped.
     */
    void onBackClick(View v);

    void onCloseClick(View v);
}
