package main.org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ysdk.shell.ModuleManager;
import com.tencent.ysdk.shell.framework.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: Robolectric plays Android's part. It creates the manifest's
 * Application and the SDK's provider (with the SDK's server stand-in), launches the activity the
 * launcher intent resolves to, and prints what the screen shows and the SDK's state. With
 * -Dconsent=agree it then taps the consent dialog's agree button as the player would and follows
 * the app to the game activity. Not part of the test suite (run it with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent resolves to the activity a tap on the app icon would open.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launcher);
        System.out.println("Application: " + app.getClass().getName());
        // The consent dialog is printed only while it is showing; a returning player gets none and
        // goes straight to the hand-offs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("dialog", dialog.getWindow().getDecorView());
            printSdk();
            // Without -Dconsent=agree the run stops at the dialog, with the SDK still waiting for
            // consent.
            if (!"agree".equals(System.getProperty("consent"))) {
                return;
            }
            System.out.println("(the player taps 同意)");
            dialog.findViewById(R.id.tv_enter).performClick();
        }
        // The entry screen hands on to the splash, the splash to the game activity.
        for (int i = 0; i < 2; i++) {
            AppHost.idle(1000);
            // Reads the intents this activity started, not the application's queue.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = launch(next);
        }
        AppHost.idle(1000);
        printSdk();
    }

    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Activity: " + type.getName());
        print("screen", activity.getWindow().getDecorView());
        return activity;
    }

    private static void printSdk() {
        SdkContext sdk = SdkContext.getInstance();
        // Before consent the provider has loaded the SDK, but init has not run.
        if (!sdk.isInitialized()) {
            System.out.println("SDK " + sdk.getSdkVersion() + ": loaded by its provider, waiting for the privacy consent");
            return;
        }
        StringBuilder modules = new StringBuilder();
        // Only these module names are probed; any other loaded module is not printed.
        for (String name : new String[] {"stat", "user", "user_qq", "user_wx", "user_guest", "user_phone", "pay", "msgBox", "immersiveIcon", "icon"}) {
            if (ModuleManager.getInstance().getModule(name) != null) {
                modules.append(' ').append(name);
            }
        }
        System.out.println("SDK " + sdk.getSdkVersion() + " started: QQ app id " + sdk.getQqAppId() + ", server "
                + sdk.getServerDomain() + ", modules" + modules);
    }

    private static void print(String where, View view) {
        // Prints visible TextViews with non-empty text and recurses into groups. A hidden TextView
        // is skipped, but the children of a hidden group are still walked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("[" + where + "] " + text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(where, group.getChildAt(i));
            }
        }
    }
}
