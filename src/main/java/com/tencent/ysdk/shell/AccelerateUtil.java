/*
 * Builds the accelerate speed-test view for a flag and wires its listener so both list and start
 * actions pass a tmast deep link to openAccelerateUrl. That method checks the installed version
 * and speed support, then starts an ACTION_VIEW intent bound to one fixed package or opens a
 * download page, and returns the outcome as an AccelResult. The static accelerateFlagDisabled is
 * shared by all calls, so one failed build turns later requests into null.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.FrameworkManager;

import java.util.List;
import java.util.Locale;

public class AccelerateUtil {

    /**
     * Set after the first throwable from createAccelerateView and never cleared in the shown code,
     * so a failing view is not rebuilt on every call.
     */
    private static boolean accelerateFlagDisabled;

    @Nullable
    public static ContentViewHolder createView(@NonNull AccelParams params, @Nullable String flag, @Nullable Context context) {
        if (TextUtils.isEmpty(flag)) {
            return null;
        }
        if (context == null) {
            return null;
        }
        // Matching ignores case, so "Accelerate" reaches the accelerate case; any other non-empty
        // flag gets null.
        switch (flag.toLowerCase()) {
            case "accelerate": {
                try {
                    if (accelerateFlagDisabled) {
                        return null;
                    }
                    return createAccelerateView(params, context);
                } catch (Throwable e) {
                    accelerateFlagDisabled = true;
                    Logger2.error("YSDK", "generate accelerate view fail " + e.getMessage());
                }
            }
            return null;
            default:
                return null;
        }
    }

    @Nullable
    private static SpeedTestView createAccelerateView(@NonNull AccelParams params, @NonNull final Context context) {
        // Defaults to true; when off, createView returns null without setting
        // accelerateFlagDisabled.
        final boolean useNativeAccel = SwitchConfig.getBoolean("YSDK_USE_NATIVE_ACCELERATE_TAB", true);
        if (!useNativeAccel) {
            return null;
        }
        SpeedTestView speedTestView = new SpeedTestView(context, params);
        speedTestView.setAccelerateListener(new AccelListener() {
            @Override
            public void onOpenAccelerateList() {
                try {
                    openAccelerateUrl("tmast://gameacc/list?back_jump_url=tmast://found");
                } catch (Throwable e) {
                    // 未跳转成功
                }
            }

            @Override
            public AccelResult onStartAccelerate() {
                // The host's package name, app label and app id fill %1$s, %2$s and %3$s in turn.
                String formatUrl =
                        String.format(Locale.CHINA, "tmast://gameacc/speed?back_jump_url=tmast://gameacc/list?back_jump_url=tmast://found" + "&package_name=%1$s&app_name=%2$s&report_context={\"uni_related_appid\":\"%3$s\"}",
                                FrameworkManager.getInstance().getApplicationContext().getPackageName(),
                                getAppName(), FrameworkManager.getInstance().getAppId());
                Logger2.debug("YSDK", "JUMP_2_YYB_ACCELERATE_TMAST= " + formatUrl);
                try {
                    return openAccelerateUrl(formatUrl);
                } catch (Throwable e) {
                    // Any throwable from the jump becomes a prompt to get the latest version and
                    // an EMPTY result.
                    Toast.makeText(context, "请下载最新应用宝后体验加速功能",
                            Toast.LENGTH_LONG).show();
                    return AccelResult.EMPTY;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        return speedTestView;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the page start outside the current activity's task.
     */
    private static void jumpToYybDownload(Activity topActivity) {
        Logger2.debug("YSDK", "jump2 yyb download for accelerate");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.parse("http://a.app.qq.com/o/myapp-down?g_f=1246886");
        intent.setData(uri);
        topActivity.startActivity(intent);
    }

    /**
     * 打开加速界面
     */
    private static AccelResult openAccelerateUrl(String tmastNavUrl) {
        // With no foreground activity nothing can be started, so EMPTY returns before any check.
        final Activity topActivity = FrameworkManager.getInstance().getCurrentActivity();
        if (topActivity == null) {
            return AccelResult.EMPTY;
        }

        //yyb是否安装，及版本号
        int version = AppInstallChecker.getYybVersionCode();
        //yyb的版本号
        String accelVersion = "";
        // A positive version code becomes its decimal text, e.g. 8400000 gives "8400000"; zero or
        // less leaves it empty. Each AccelResult's second value is true only when this text is
        // non-empty.
        if (version > 0) {
            accelVersion += version;
        }

        boolean speedAccSupport = SpeedTest.isSpeedAccSupported(FrameworkManager.getInstance().getResourceContext());
        Logger2.debug("YSDK", "startYybAccInner speedAccSupport= " + speedAccSupport);

        //不支持加速
        if (!speedAccSupport && TextUtils.isEmpty(accelVersion)) {
            // Only unsupported acceleration with no version found goes straight to the download
            // page.
            jumpToYybDownload(topActivity);

            return new AccelResult(accelVersion, !TextUtils.isEmpty(accelVersion), false);
        }

        //唤起加速
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.tencent.android.qqdownloader");

        String url = tmastNavUrl;

        //不支持加速且yyb版本低于8381130时，跳转到说明页
        if (!speedAccSupport && version < 8381130) {
            // Without speed support and with a version below 8381130, e.g. 8000000, the caller's
            // link is replaced; with support the caller's link is always kept.
            url = "tmast://webview?mode=0&url=https%3A%2F%2Fnutty.qq.com%2Fnutty%2Fssr%2F23906.html";
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));

        PackageManager pm = topActivity.getPackageManager();
        List<ResolveInfo> info = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Bundle bundle = new Bundle();
        //来源 游戏加速调起
        bundle.putString("via", "ANDROIDPT.OTHERS.YSDK_XUANFUCHUANG_JIASUDIAOQI");
        intent.putExtras(bundle);

        // Starts the intent only when an activity in the set package resolves it; otherwise the
        // download page opens and the last AccelResult value is false.
        if (info != null && !info.isEmpty()) {
            Logger2.debug("YSDK", "jump2 yyb accelerate");
            topActivity.startActivity(intent);
            return new AccelResult(accelVersion, !TextUtils.isEmpty(accelVersion), true);
        } else {
            //未安装yyb，调用jumpToYybDownload
            jumpToYybDownload(topActivity);
        }

        return new AccelResult(accelVersion, !TextUtils.isEmpty(accelVersion), false);

    }

    //返回应用名
    private static String getAppName() {
        // Returns the host application's label read through the application context's package
        // manager.
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;

        try {
            Context ctx = FrameworkManager.getInstance().getApplicationContext();
            packageManager = ctx.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
}
