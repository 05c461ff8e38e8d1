/*
 * Lazily created singleton that classifies the device for cellular phone-number use.
 * quickPickPhoneState runs its checks in a fixed order under the class lock and returns the code
 * of the first one that fails. It returns 2 in a cloud environment and 1 when every check passes.
 * Failure codes are also stored in phoneState; the 2 and 1 results are not stored.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.io.File;
import java.lang.reflect.Method;

public class PhoneChecker {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile PhoneChecker instance = null;

    private PhoneChecker() {
    }

    public static PhoneChecker getInstance() {
        if (instance == null) {
            synchronized (PhoneChecker.class) {
                if (instance == null) {
                    instance = new PhoneChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Starts at -1 and is overwritten only by the negative codes in quickPickPhoneState.
     */
    private int phoneState = -1;

    /**
     * 2 is the value quickPickPhoneState returns in a cloud environment.
     */
    public boolean isCloudState(int state) {
        return state == 2;
    }

    /**
     * 1 is the value quickPickPhoneState returns when every check passes.
     */
    public boolean isCellularState(int state) {
        return state == 1;
    }

    public static boolean hasSimCard() {
        Context context = SdkContext.getInstance().getContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // 只有SIM卡就绪才算有卡
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    private boolean isRooted() {
        return isRootFile("su");
    }

    /**
     * Returns true as soon as the file exists in any of the listed directories; an exception is
     * logged and counts as not found.
     */
    private boolean isRootFile(String filename) {
        try {
            String[] paths = new String[]{"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
            int count = paths.length;

            for (int i = 0; i < count; ++i) {
                String path = paths[i];
                if (new File(path + filename).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger2.warn("YSDK.PhoneChecker", "isRoot exception " + e.getMessage());
        }

        return false;
    }

    /**
     * A failure while querying connectivity counts as connected, so quickPickPhoneState then
     * returns -6.
     */
    private boolean isVpnConnected() {
        try {
            NetworkInfo vpnInfo = ((ConnectivityManager) SdkContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_VPN);
            if (vpnInfo != null && vpnInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn("YSDK.PhoneChecker", "isVPN exception " + e.getMessage());
            return true;
        }

        return false;
    }

    private boolean isHotspotEnabled() {
        int status = getWifiApState();
        return status == 12 || status == 13; // 热点开启中或已开启
    }

    /**
     * Reads the Wi-Fi AP state reflectively. On any failure it returns 13, which isHotspotEnabled
     * treats as on, leading to -5.
     */
    public int getWifiApState() {
        int wifiApState;
        try {
            WifiManager wifiManager = (WifiManager) SdkContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
            Method invokeGetMethod;
            invokeGetMethod = wifiManager.getClass().getMethod("getWifiApState");
            wifiApState = (Integer) invokeGetMethod.invoke(wifiManager);
            Logger2.debug("YSDK.PhoneChecker", "getWifiApState wifiApState= " + wifiApState);
        } catch (Exception e) {
            Logger2.warn("YSDK.PhoneChecker", "getWifiApState err= " + e.getMessage());
            return 13; // 出错了也设置一个状态码
        }
        return wifiApState;

    }

    /**
     * Check order: cloud environment (2), ACCESS_WIFI_STATE (-4), ACCESS_NETWORK_STATE (-7),
     * CHANGE_NETWORK_STATE (-9), VPN (-6), root (-2), hotspot (-5), SIM not ready (-11), otherwise
     * 1. Reordering the checks changes which code a device with several problems gets.
     */
    public int quickPickPhoneState() {
        synchronized (PhoneChecker.class) {
            if (CloudConfig.getInstance().isCloudEnv()) {
                return 2;
            }

            //检查所需权限
            boolean hasPermission = PermissionUtils.hasPermission(SdkContext.getInstance().getApplicationContext(), "android.permission.ACCESS_WIFI_STATE");
            if (!hasPermission) {
                phoneState = -4;
                return -4;
            }

            hasPermission = PermissionUtils.hasPermission(SdkContext.getInstance().getContext(), "android.permission.ACCESS_NETWORK_STATE");
            if (!hasPermission) {
                phoneState = -7;
                return -7;
            }

            hasPermission = PermissionUtils.hasPermission(SdkContext.getInstance().getContext(), "android.permission.CHANGE_NETWORK_STATE");
            if (!hasPermission) {
                phoneState = -9;
                return -9;
            }

            // 是否处于VPN网络
            if (isVpnConnected()) {
                phoneState = -6;
                return -6;
            }

            if (isRooted()) {
                Logger2.debug("YSDK.PhoneChecker", "quickPickPhoneState isRooted");
                phoneState = -2;
                return -2;
            }
            //热点已开启
            if (isHotspotEnabled()) {
                phoneState = -5;
                return -5;
            }

            // 没有SIM卡
            if (!hasSimCard()) {
                phoneState = -11;
                return -11;
            }

            return 1;//正常手机蜂窝网络
        }
    }
}
