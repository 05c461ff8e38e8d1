package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.List;

/**
 * Shared helpers of the start-up manifest checks (test environment only): errors go to the
 * self-check's problem list (ApiCallReporter).
 */
public class ConfigCheckBase {

    /**
     * Problems are only collected, never thrown, so the check goes on after each one.
     */
    protected static void recordError(String errorMsg) {
        ApiCallReporter.problem(errorMsg);
    }

    protected static void reportError(String errorMsg) {
        recordError(errorMsg);
    }

    /** True when the intent resolves to the named activity of this app. */
    protected static boolean isIntentMatched(Intent intent, String activityName) {
        Context context = SdkContext.getInstance().getApplication();
        // This changes the caller's intent. It limits matches to this app, so another app's
        // activity can't satisfy the check.
        intent.setPackage(context.getPackageName());
        // MATCH_DEFAULT_ONLY counts only activities whose intent filter has CATEGORY_DEFAULT.
        List<ResolveInfo> infos = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            // activityName must be the fully qualified class name, as activityInfo.name holds it.
            if (info.activityInfo != null && activityName.equals(info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    protected static boolean matchesActivity(Intent intent, String activityName) {
        return isIntentMatched(intent, activityName);
    }

    /** The activity must use @android:style/Theme.Translucent.NoTitleBar; a mismatch is recorded. */
    protected static boolean checkActivityTheme(ActivityInfo info, String activityName) {
        // getThemeResource falls back to the application theme when the activity sets none, so an
        // app-wide theme can pass.
        if (info.getThemeResource() != android.R.style.Theme_Translucent_NoTitleBar) {
            recordError("AndroidMainfest: the theme of " + activityName
                    + " should be @android:style/Theme.Translucent.NoTitleBar");
            return false;
        }
        return true;
    }

    /** configChanges must include orientation|keyboardHidden (and screenSize); a miss is recorded. */
    protected static boolean checkActivityAttributes(ActivityInfo info, String activityName) {
        int needed = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_KEYBOARD_HIDDEN
                | ActivityInfo.CONFIG_SCREEN_SIZE;
        // All three bits are required. For example, orientation|keyboardHidden alone lacks
        // screenSize and fails.
        if ((info.configChanges & needed) != needed) {
            recordError("AndroidMainfest: the configChanges of " + activityName
                    + " should be orientation|keyboardHidden|screenSize");
            return false;
        }
        return true;
    }
}
