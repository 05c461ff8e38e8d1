/*
 * Holds channel id, app version and screen orientation for the running app as one process-wide
 * instance. loadChannelInfo has to run first: it reads the channel id from the installed APK
 * through ApkChannelReader, the version name and code through PackageUtil, and the orientation
 * from the calling activity's manifest entry. Until then the getters return the field defaults.
 * getChannelId later chooses between the cloud-config id and the APK id when both CloudManager and
 * CloudConfig report cloud mode; otherwise it returns the id read at load time.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.ysdk.shell.ActivityUtil;
import com.tencent.ysdk.shell.ApkChannelReader;
import com.tencent.ysdk.shell.CloudConfig;
import com.tencent.ysdk.shell.CloudManager;
import com.tencent.ysdk.shell.Logger2;
import com.tencent.ysdk.shell.PackageUtil;
import com.tencent.ysdk.shell.ScreenOrientation;

import java.io.IOException;

public class ChannelInfoManager {  //渠道信息管理类{channelId, version, orientation等}
    /**
     * Volatile so that the unsynchronized null check in getInstance sees a fully constructed
     * instance once another thread has published it.
     */
    private static volatile ChannelInfoManager instance = null;

    /**
     * Both ids start at "00000000". They keep that value until loadChannelInfo runs, or if the APK
     * yields no readable id.
     */
    private String channelId = "00000000";
    private String apkChannelId = "00000000";

    private String versionName = "";
    private int versionCode = 0;

    private ScreenOrientation orientation = ScreenOrientation.SENSOR;   //获取和设置屏幕方向

    /**
     * Returns the id read from the package code path and also stores it in apkChannelId. On an
     * IOException or an empty result it returns "00000000" without touching apkChannelId.
     */
    private String readApkChannelId(Activity activity) {
        String sourceDir = activity.getPackageCodePath();
        try {
            String channelId = ApkChannelReader.readChannelId(sourceDir);
            Logger2.info("Comment: " + channelId);
            if (!TextUtils.isEmpty(channelId)) {
                this.apkChannelId = channelId;
                return channelId;
            }
        } catch (IOException e) {
            Logger2.warn("Read apk file for channelId Error");
        }

        return "00000000";
    }

    protected String getChannelId() {
        if (this.isCloudChannelEnabled()) {
            String cloudChannelId = CloudConfig.getInstance().getCloudChannelId();
            // An empty cloud id falls back to the APK id; for example, cloud "" and APK "123"
            // gives "123". Outside cloud mode the load-time channelId is returned.
            return TextUtils.isEmpty(cloudChannelId) ? this.apkChannelId : cloudChannelId;
        } else {
            return this.channelId;
        }
    }

    protected ScreenOrientation getOrientation() {
        return this.orientation;
    }

    protected int getVersionCode() {
        return this.versionCode;
    }

    protected String getVersionName() {
        return this.versionName;
    }

    private boolean isCloudChannelEnabled() {
        return CloudManager.getInstance().isEnabled() && CloudConfig.getInstance().isCloudEnv();
    }

    private void initChannelId(Activity activity) {
        String channelId = this.readApkChannelId(activity);
        // Both fields are overwritten, so a failed read resets apkChannelId to "00000000" as well.
        this.channelId = channelId;
        this.apkChannelId = channelId;
    }

    private int readVersionCode(Activity activity) {
        return PackageUtil.getVersionCode(activity, ActivityUtil.getPackageName(activity));
    }

    private String readVersionName(Activity activity) {
        return PackageUtil.getVersionName(activity, ActivityUtil.getPackageName(activity));
    }

    public void loadChannelInfo(Activity activity) {
        //1. 渠道ID
        this.initChannelId(activity);
        //2. 版本名/号
        this.versionName = this.readVersionName(activity);
        this.versionCode = this.readVersionCode(activity);

        //Set current screen orientation
        String pkgName = ActivityUtil.getPackageName(activity);
        String activityName = activity.getClass().getName();
        // If the package manager cannot find this activity, the error is logged and the previous
        // orientation is kept, which is SENSOR on a first load.
        try {
            ActivityInfo activityInfo = ActivityUtil.getActivityInfo(activity, pkgName, activityName);
            this.orientation  = ScreenOrientation.fromActivityInfo(activityInfo);
        } catch (PackageManager.NameNotFoundException ex) {
            Logger2.error("YSDKGame", ex);
        }
    }

    protected boolean isDefaultRegChannel(String regValue) {
        // Null, empty and "00000000" all count as the default registration channel; only other
        // values log and return false.
        if (TextUtils.isEmpty(regValue) || regValue.equals("00000000")) {
            return true;
        } else {
            Logger2.info("YSDKGame", "reg channel is not default");
            return false;
        }
    }

    public static ChannelInfoManager getInstance() {
        if (instance == null) {
            synchronized(ChannelInfoManager.class) {                //单例模式-线程安全
                if (instance == null) {
                    instance = new ChannelInfoManager();
                }
            }
        }

        return instance;
    }

    private ChannelInfoManager() {
    }

    public String getApkChannelId() {
        return this.apkChannelId;
    }
}
