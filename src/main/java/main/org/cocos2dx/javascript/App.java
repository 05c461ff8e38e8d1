package main.org.cocos2dx.javascript;

import android.app.Application;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;

/**
 * The app's Application. Work that may only run once the user has agreed to the privacy terms
 * waits for initAfterAgreement(): the game SDK, loaded by its provider at the process start,
 * initialises only then.
 */
public class App extends Application {
    private static final String TAG = "App";
    private static App instance;
    private static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Runs the start-up work that waits for consent; later calls do nothing. */
    public static void initAfterAgreement() {
        // A second consent call does nothing, so YSDKApi.init runs once.
        if (initialized) {
            return;
        }
        // The flag is set before init, so a call made during init returns early.
        initialized = true;
        Log.i(TAG, "privacy agreed, start-up work runs");
        YSDKApi.init();
    }
}
