/*
 * Checks at runtime that the app manifest declares the QQ connect activities as that flow expects,
 * recording problems through ConfigCheckBase and logging a fixed hint. AuthActivity must be
 * singleTask with noHistory, and AssistActivity's theme and attributes are checked by base-class
 * helpers. An intent whose data scheme carries the configured QQ app id must resolve to
 * AuthActivity, first bare and then as a browsable VIEW intent.
 */
package com.tencent.ysdk.shell;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ManifestChecker extends ConfigCheckBase {
    /**
     * Logs only; recording the error is left to reportManifestError.
     */
    private static void logManifestHint() {
        Logger2.error("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您QQ接入相关配置错误,请通过下面的链接检查确认：");
        Logger2.error(
                "YSDK_CHECK",
                "* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.1_.E6.89.8BQ.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
    }

    /**
     * Records the message and then logs the hint, so each recorded error is followed by the hint
     * in the log.
     */
    private static void reportManifestError(String errorMsg) {
        ConfigCheckBase.recordError(errorMsg);
        logManifestHint();
    }

    /**
     * Each activity is looked up in its own try block, so a missing AuthActivity does not stop the
     * AssistActivity checks.
     */
    protected static void checkManifest() {
        Context context = com.tencent.ysdk.shell.framework.SdkContext.getInstance().getApplication();
        String packageName = context.getPackageName();
        // 检查com.tencent.tauth.AuthActivity activity
        try {
            ActivityInfo activityInfo =
                    context.getPackageManager()
                            .getActivityInfo(
                                    new ComponentName(
                                            packageName,
                                            "com.tencent.tauth.AuthActivity"),
                                    PackageManager.GET_META_DATA);
            // 是否是singleTask模式
            if (activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                reportManifestError(
                        "AndroidMainfest: the launchMode of com.tencent.tauth.AuthActivity should be singleTask, now is:"
                                + activityInfo.launchMode);
            }
            // noHistory is a bit in ActivityInfo.flags, so the masked value must equal the flag
            // itself.
            if ((activityInfo.flags & ActivityInfo.FLAG_NO_HISTORY)
                    != ActivityInfo.FLAG_NO_HISTORY) {
                reportManifestError(
                        "AndroidMainfest: the noHistory of com.tencent.tauth.AuthActivity must be true");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportManifestError(
                    "AndroidMainfest: activity: com.tencent.tauth.AuthActivity"
                            + "has not been declared in AndroidMainfest.xml !");
        }

        // 检查com.tencent.connect.common.AssistActivity activity
        try {
            ActivityInfo activityInfo =
                    context.getPackageManager()
                            .getActivityInfo(
                                    new ComponentName(
                                            packageName,
                                            "com.tencent.connect.common.AssistActivity"),
                                    PackageManager.GET_META_DATA);

            // A failed theme or attribute check logs the hint here without calling
            // reportManifestError.
            if (!checkActivityTheme(activityInfo, "com.tencent.connect.common.AssistActivity")) {
                logManifestHint();
            }
            if (!checkActivityAttributes(activityInfo, "com.tencent.connect.common.AssistActivity")) {
                logManifestHint();
            }

            // 检查intentFilter
            Intent intent = new Intent();
            // The data URI is "tencent", then the QQ app id from SdkContext, then "://", for
            // example tencent<appId>://; it must match the scheme declared for AuthActivity.
            intent.setData(
                    Uri.parse(
                            "tencent"
                                    + com.tencent.ysdk.shell.framework.SdkContext.getInstance().getQqAppId()
                                    + "://"));

            // These intent checks sit in the AssistActivity try block, so they are skipped when
            // AssistActivity is not declared.
            if (!matchesActivity(intent, "com.tencent.tauth.AuthActivity")) {
                reportManifestError(
                        "AndroidMainfest: QQ AppID in ysdkconf.ini "
                                + " must be the same as configed in AndroidMainfest.xml");
            }

            // The same intent, now with action VIEW and the DEFAULT and BROWSABLE categories, must
            // still resolve to AuthActivity, which also tests the filter's action and categories.
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");

            if (!matchesActivity(intent, "com.tencent.tauth.AuthActivity")) {
                reportManifestError("AndroidMainfest: AuthActivity Category Error");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportManifestError(
                    "AndroidMainfest: activity: com.tencent.connect.common.AssistActivity"
                            + "has not been declared in AndroidMainfest.xml !");
        }
    }
}
