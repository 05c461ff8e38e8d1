// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt): there is no X5 core to load, pages
// run in the system web view, so its settings are not needed and initialisation reports the
// system core (isX5Core false).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setCoreMinVersion(int version) {
    }

    public static void setUserID(Context context, Bundle data) {
    }

    public static void initTbsSettings(Map<String, Object> map) {
    }

    /** Calls back on the main thread, where views may be built. */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
