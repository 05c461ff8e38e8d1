/*
 * Maps platform ids to login result listeners in a static SparseArray that is filled once when the
 * class loads. getHandler falls back to the -1 entry, so for example an id of 2 or 3, which are
 * not in the table, gets that DefaultHandler.
 */
package com.tencent.ysdk.shell;

import android.util.SparseArray;

public class HandlerRegistry {
    private static final SparseArray<ResultListener> handlers = new SparseArray<>();

    static {
        handlers.put(-1, new DefaultHandler());
        handlers.put(1, new FreeLoginStrategy());
        handlers.put(4, new DefaultHandler());
        handlers.put(5, new WxHandler());
        handlers.put(6, new GameInnerLoginHandler());
        handlers.put(7, new DefaultHandler());
    }

    // 未注册的类型回退到默认处理器
    public static ResultListener getHandler(int platform) {
        ResultListener handler = handlers.get(platform);
        return handler == null ? handlers.get(-1) : handler;
    }
}
