/*
 * Carries the file, name and URL of one download plus the callback given at construction, and
 * registers itself with a browser wrapper so that browser can reach it.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWrapper;

import java.io.File;

public class DownloadTask {
    private String url;
    private String name;
    private File file;
    private DownloadHelper.DownloadCallback callback;

    public String getUrl() {
        return url;
    }

    public void bindDownload(File file, String name, String url, String webBrowserId) {
        this.file = file;
        this.name = name;
        this.url = url;
        // parseInt throws on a non-numeric id after the three fields are already set. An unknown
        // id returns with the fields filled but the task not registered.
        BrowserWrapper browserWrapper = BrowserManager.getBrowser(Integer.parseInt(webBrowserId));
        if (browserWrapper == null) {
            return;
        }
        browserWrapper.registerShareManager(this);
    }

    public DownloadTask(DownloadHelper.DownloadCallback callback) {
        this.callback = callback;
    }

    public DownloadHelper.DownloadCallback getCallback() {
        return callback;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }
}
