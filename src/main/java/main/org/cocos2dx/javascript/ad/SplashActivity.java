package main.org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import main.org.cocos2dx.javascript.AppActivity;

/**
 * The splash between the consent screen and the game: after a short pause it opens the game
 * activity and leaves the back stack.
 */
public class SplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).postDelayed(this::openGame, SPLASH_MILLIS);
    }

    private void openGame() {
        // The delayed post still fires if the splash closed during the pause; finishing skips
        // opening the game.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, AppActivity.class));
        // finish() takes the splash off the back stack, so back from the game does not return
        // here.
        finish();
    }
}
