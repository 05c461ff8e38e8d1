package main.org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.ysdk.api.YSDKApi;

import main.org.cocos2dx.javascript.ad.AdConfig;
import n.NativeExpressAdManager;

/**
 * The game activity. The game engine itself is not part of this source: a plain full-screen view
 * stands where the engine draws the game. The bottom native ad shows when the game starts. The
 * game SDK hears the activity's intents and the results of the activities it starts from here
 * (QQ's sign-in); the SDK follows the activity lifecycle by itself.
 */
public class AppActivity extends Activity {
    /**
     * The live game activity for the static ad call; null once it is destroyed.
     */
    private static AppActivity current;
    private static final NativeExpressAdManager bottomNativeAd = new NativeExpressAdManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(new FrameLayout(this));
        // The ad is requested at start with an empty game argument.
        showBottomNativeAd("");
        YSDKApi.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the newest intent.
        setIntent(intent);
        YSDKApi.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if no newer instance has taken its place.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /** Loads and shows the bottom native ad on the game activity; the argument is the game's call argument. */
    public static void showBottomNativeAd(String param) {
        // Read once into a local so the posted lambda uses the same activity; nothing happens
        // without a live game activity.
        AppActivity activity = current;
        if (activity != null) {
            // Loading always runs on the activity's UI thread, whatever thread calls.
            activity.runOnUiThread(() -> bottomNativeAd.loadAD(activity, AdConfig.nativeExpressPosId));
        }
    }
}
