/*
 * Checks the app's WeChat entry activity setup and reports each mismatch through reportError plus
 * a log line. It prefers the game's own packageName.wxapi.WXEntryActivity class and falls back to
 * the YSDK entry activity. It then reads that activity's manifest entry and checks
 * excludeFromRecents, exported, singleTop launch mode and a taskAffinity of packageName.diff.
 * Last, it checks that an intent with the WeChat app id scheme resolves to it, first alone and
 * then with the VIEW action and DEFAULT category. A missing manifest entry or class is reported
 * instead of thrown.
 */
package com.tencent.ysdk.shell;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.SdkContext;

public class WxEntryChecker  extends ConfigCheckBase{

    protected static void checkWxConfig() {

        Context context = SdkContext.getInstance().getCurrentApplication();
        String packageName = context.getPackageName();


        /*微信标准配置检测*/
        String gameEntryClass = packageName+".wxapi.WXEntryActivity";
        String ysdkEntryClass  = "com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity";

        // 检测游戏定义的类
        boolean hasDefinedEntry = false;
        try {
            // Class.forName only probes whether the game ships its own entry class; a
            // ClassNotFoundException here just selects the YSDK class.
            Class.forName(gameEntryClass);
            hasDefinedEntry = true;
        }catch (ClassNotFoundException e) {
            // 游戏没有定义时改用YSDK的WXEntryActivity
        }

        String activityName = hasDefinedEntry ? gameEntryClass :  ysdkEntryClass ;

        try{
            // Loading the chosen class again sends a missing YSDK class into the
            // ClassNotFoundException branch below.
            Class.forName(activityName);
            PackageManager pm = context.getPackageManager();
            ActivityInfo activityInfo = pm.getActivityInfo(new ComponentName(packageName, activityName), PackageManager.GET_META_DATA);
            // Masking out this one flag keeps the other activity flags from affecting the test.
            if((activityInfo.flags & ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS) != ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS){
                logConfigError("AndroidMainfest: the excludeFromRecents of WXEntryActivity must be true");
            }

            if(!activityInfo.exported){
                logConfigError("AndroidMainfest: the exported of WXEntryActivity must be true");
            }
            if(activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP){
                logConfigError("AndroidMainfest: the launchMode of WXEntryActivity must be singleTop");
            }

            // Example: package com.example.game requires the affinity com.example.game.diff.
            String requiredAffinity = packageName+".diff";
            if(!activityInfo.taskAffinity.equals(requiredAffinity)){
                logConfigError("AndroidMainfest: the taskAffinity of WXEntryActivity must be named as: "+requiredAffinity);
            }

            Intent intent = new Intent();
            // The data URI is the WeChat app id followed by ://, so the activity's intent filter
            // must declare that id as its scheme.
            intent.setData(Uri.parse( SdkContext.getInstance().getWxAppId()+"://"));

            if(!isIntentMatched(intent, activityName)){
                logConfigError("wx appid in ysdkconf.ini must be the same as configed in WXEntryActivity, data android:scheme");
            }

            // Action and category are added to the same intent, so the second match is asked with
            // scheme, action and category together.
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            if(!isIntentMatched(intent, activityName)){
                logConfigError("AndroidMainfest: WXEntryActivity Category Error");
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();

            logConfigError("AndroidMainfest: Lack of activity: "+activityName);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
            logConfigError(" WXEntryActivity.java must be put into package "+ context.getPackageName() + ".wxapi");
        }
    }


    /**
     * Every problem goes to reportError first, and then two fixed error lines are written to the
     * log.
     */
    private static void logConfigError(String msg){
        reportError(msg);
        Logger.e("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您微信接入相关配置错误,请通过下面的链接检查确认：");
        Logger.e("YSDK_CHECK", "* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.2_.E5.BE.AE.E4.BF.A1.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");

    }
}
