package main.org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import main.org.cocos2dx.javascript.ad.AdConfig;
import n.NativeExpressAdManager;

/**
 * The game activity. The game engine itself is not part of this source: a plain full-screen view
 * stands where the engine draws the game. The bottom native ad shows when the game starts.
 */
public class AppActivity extends Activity {
    private static AppActivity current;
    private static final NativeExpressAdManager bottomNativeAd = new NativeExpressAdManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(new FrameLayout(this));
        showBottomNativeAd("");
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /** Loads and shows the bottom native ad on the game activity; the argument is the game's call argument. */
    public static void showBottomNativeAd(String param) {
        AppActivity activity = current;
        if (activity != null) {
            activity.runOnUiThread(() -> bottomNativeAd.loadAD(activity, AdConfig.nativeExpressPosId));
        }
    }
}
