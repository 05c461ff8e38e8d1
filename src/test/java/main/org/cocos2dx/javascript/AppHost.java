package main.org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.shell.framework.ActivityLifecycleAdapter;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.ad.SplashActivity;
import main.org.cocos2dx.javascript.privacy.DialogActivity;
import o.AppInfoUtil;
import o.SharedPrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part that Robolectric leaves out: Android creates the manifest's content
 * providers when the process starts, attached to the app's Application, and the SDK's server is
 * the local stand-in.
 */
public final class AppHost {
    /**
     * Set by the lifecycle callback registered in start(); null until some activity resumes.
     */
    private static Activity top;

    private AppHost() {
    }

    /** The activity in front (the last resumed), which gets the results of what it started. */
    public static Activity top() {
        return top;
    }

    /**
     * Starts the server stand-in and creates the SDK's provider, as the process start would, on a
     * device that has an Android id as every real one does.
     */
    public static YsdkServer start() {
        YsdkServer server = YsdkServer.start();
        // A fixed Android id is written before the provider is created, so the SDK starting up
        // finds one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ProviderInfo info = new ProviderInfo();
        info.authority = "main.org.cocos2dx.javascript.YSDKInitProvider";
        info.name = YSDKInitProvider.class.getName();
        // attachInfo calls the provider's onCreate, as Android does when the process starts.
        new YSDKInitProvider().attachInfo(RuntimeEnvironment.getApplication(), info);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                top = activity;
            }
        });
        return server;
    }

    /**
     * Launches the app for a player who agreed to the privacy terms before, which starts the SDK;
     * the entry screen hands on to the splash, the splash to the game activity, which it returns.
     */
    public static Activity launchAgreed() {
        Context app = RuntimeEnvironment.getApplication();
        // The current version code and an agreement are stored, so the entry screen skips the
        // consent dialog.
        SharedPrefsHelper.put(app, "sp_version_code", AppInfoUtil.getVersionCode(app));
        SharedPrefsHelper.put(app, "sp_privacy", true);
        Robolectric.buildActivity(DialogActivity.class).setup();
        // Fake time lets the entry screen's delayed hand-off to the splash run; SplashActivity's
        // pause is passed the same way.
        idle(1000);
        launchStarted(SplashActivity.class);
        idle(1000);
        return launchStarted(AppActivity.class);
    }

    /**
     * Creates and resumes the activity of the next started intent for the class, as Android would
     * (one that finishes in onCreate is destroyed without being resumed); null if none.
     */
    public static <T extends Activity> T launchStarted(Class<T> type) {
        Intent next;
        // Drains the application's queue of started intents, discarding those for other classes
        // until one matches.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                ActivityController<T> controller = Robolectric.buildActivity(type, next).create();
                // An activity that finishes in onCreate is destroyed instead of being started and
                // resumed, as on a device.
                if (controller.get().isFinishing()) {
                    controller.destroy();
                } else {
                    controller.start().postCreate(null).resume().visible();
                }
                // Runs tasks posted during the launch before the activity is handed back.
                idle(0);
                return controller.get();
            }
        }
        return null;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each pass moves the main looper 50 ms of fake time,
        // then sleeps 20 ms of real time so other threads, such as the server's, can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports the wait as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Waits for a request on the path and returns all received there. */
    public static List<YsdkServer.Request> awaitRequest(YsdkServer server, String path) {
        // Returns the list even if the wait timed out, so a caller's get(0) fails only then.
        await(() -> !server.received(path).isEmpty());
        return server.received(path);
    }
}
