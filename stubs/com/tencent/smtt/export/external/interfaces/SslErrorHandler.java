// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt): hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    /** Refuses the page, as the default WebViewClient does. */
    public void cancel() {
        handler.cancel();
    }
}
