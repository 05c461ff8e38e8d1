/*
 * Contract for supplying a shared content View and toggling its visibility.
 */
package com.tencent.ysdk.shell;

import android.view.View;

public interface ContentViewHolder {

    /**
     * 获取通用的ContentView的View对象
     */
    View getView();

    /**
     * 设置内容是否可见
     */
    void setVisible(boolean visible);

}
