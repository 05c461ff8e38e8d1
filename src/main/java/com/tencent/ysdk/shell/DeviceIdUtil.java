/*
 * Collects device identifiers and attributes and caches them, both in static fields and under
 * ConfigStore keys so they survive restarts. initDeviceInfo loads the android id and, when
 * allowed, starts an asynchronous OAID fetch whose result is persisted and passed to registered
 * listeners. After it runs, getAndroidId returns the in-memory value without further lookups.
 * getDeviceInfo and buildImei2WithOaid join the stored ids into a "key=value;" string, while
 * buildDeviceInfo builds an "&"-joined hardware and network summary cached for the life of the
 * process. Many public methods at the end only delegate to these.
 */
package com.tencent.ysdk.shell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.qmsp.oaid2.IVendorCallback;
import com.tencent.qmsp.oaid2.VendorManager;
import com.tencent.ydk.qimei.sdk.Qimei;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备信息获取工具类
 */
public class DeviceIdUtil {

    // 手机APN数据信息
    static {
        Uri.parse("content://telephony/carriers/preferapn");
    }

    /**
     * Maps a cache key such as "BRAND" to the string already read for it. It is shared with
     * getBrand's double-checked lookup.
     */
    private static final Map deviceInfoCache = new ConcurrentHashMap();

    /**
     * Records per key whether a lookup has been attempted; see checkInitFailure.
     */
    private static final Map initFailureCounts = new ConcurrentHashMap();

    public static String getDeviceInfo(Context context) {

        // Each field is appended only when non-empty, as "key=value;". With a stored id a1 and
        // only qimei36 q36 available, the result is "android_id=a1;qimei36=q36;".
        StringBuilder sb = new StringBuilder();
        // This reads only the persisted android id, so the entry is missing until getAndroidId has
        // stored one.
        String androidId = getStoredAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            sb.append("android_id").append("=").append(androidId).append(";");
        }
        String ip = "";
        if (!TextUtils.isEmpty(ip)) {
            sb.append("ip").append("=").append(ip).append(";");
        }
        String qimei16 = getQimei16();
        if (!TextUtils.isEmpty(qimei16)) {
            sb.append("qimei").append("=").append(qimei16).append(";");
        }
        String qimei36 = getQimei36();
        if (!TextUtils.isEmpty(qimei36)) {
            sb.append("qimei36").append("=").append(qimei36).append(";");
        }

        return sb.toString();
    }

    @Deprecated
    public static String getLegacyImei(Context context) {
        return "";
    }


    public static String buildImei2WithOaid(Context context) {
        try {
            String oaid = DeviceIdUtil.getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                // The OAID goes last and keeps the same "key=value;" format, so the combined
                // string parses the same way as getDeviceInfo's output.
                return DeviceIdUtil.getDeviceInfo(context) + "oaid=" + oaid + ";";
            } else {
                return DeviceIdUtil.getDeviceInfo(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info("YSDK buildImei2WithOAID 设备信息错误");
        }
        return "";
    }

    private static int screenWidthCache = 0;
    private static int screenHeightCache = 0;

    public static String getScreenResolution(Context appContext) {
        try {
            // The size is computed once and reused. A zero in either field means it has not been
            // computed yet.
            if (screenWidthCache == 0 || screenHeightCache == 0) {
                DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
                if (metrics == null) return "";
                if (appContext.getResources() == null) return "";
                if (appContext.getResources().getConfiguration() == null) return "";
                // In landscape, width and height are swapped so the result keeps the portrait
                // order. For example, landscape metrics of 2400 by 1080 give "1080*2400".
                if (appContext.getResources().getConfiguration().orientation !=
                        Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidthCache = metrics.widthPixels;
                    screenHeightCache = metrics.heightPixels;
                } else {
                    screenWidthCache = metrics.widthPixels;
                    screenHeightCache = metrics.heightPixels;

                    int temp = screenHeightCache;
                    screenHeightCache = screenWidthCache;
                    screenWidthCache = temp;
                }
            }
            return (screenWidthCache + "*" + screenHeightCache);
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getAndroidIdCompat(Context context) {
        return getAndroidId(context);
    }

    public static String getDeviceModel() {
        if (!TextUtils.isEmpty(DeviceIdUtil.deviceModel)) {
            return DeviceIdUtil.deviceModel;
        }
        // A persisted model takes priority over Build.MODEL. Build.MODEL is read and persisted
        // only when neither memory nor ConfigStore holds a value.
        Object value = ConfigStore.getValue("key_device_model", "");
        if (value instanceof String) {
            DeviceIdUtil.deviceModel = (String) value;
        }
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }
        deviceModel = Build.MODEL;
        ConfigStore.putValue("key_device_model", deviceModel);
        return deviceModel;
    }

    public static String getQimei16() {
        String qimei16 = "";
        try {
            // Both QIMEI getters request the identifier with the same app key string.
            Qimei qimei = BeaconReport.getInstance().getQimei("000001HZDR3N4M5L");
            if (qimei != null) {
                qimei16 = qimei.getQimei16();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(qimei16)) {
            return "";
        }

        return qimei16;
    }

    public static String getQimei36() {
        // Unlike getQimei16, an exception thrown by getQimei here is not caught and reaches the
        // caller. Only getQimei36 itself is guarded.
        Qimei qimeiInfo = BeaconReport.getInstance().getQimei("000001HZDR3N4M5L");
        if (qimeiInfo == null) {
            return "";
        }
        String qimei36 = "";
        try {
            qimei36 = qimeiInfo.getQimei36();
        } catch (Exception e) {
            EventReporter.reportError(null, e);
        }

        if (TextUtils.isEmpty(qimei36)) {
            return "";
        }

        return qimei36;
    }

    /**
     * 获取屏幕方向
     */
    public static int getOrientation(Context context) {
        if (null == context || context.getResources() == null || context.getResources().getConfiguration() == null) {
            return 0;
        }
        // Returns the Configuration orientation constant. The guard above makes a missing context
        // or configuration yield 0.
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 获取分辨率
     */
    public static String getScreenSize(Context context) {
        try {
            // This reads the current orientation's size each time and is not cached, unlike
            // getScreenResolution.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if (metrics != null) {
                return metrics.widthPixels + "*" + metrics.heightPixels;
            }
        } catch (Throwable e) {
        }
        return "";
    }

    public static float getDensity(Context appContext) {
        // 0 marks "not yet known", so a failed lookup is retried on the next call. A null context
        // returns 0 without caching anything.
        if (density != 0.0f) {
            return density;
        }
        DisplayMetrics metrics = null;
        if (appContext != null) {
            metrics = appContext.getResources().getDisplayMetrics();
        }
        if (metrics != null) {
            density = metrics.density;
            return density;
        }
        return 0f;
    }


    private static float density = 0;

    private static int cpuCount = 0;

    public static long getCpuCount() {
        // The core count is cached once it is positive.
        if (cpuCount > 0) {
            return cpuCount;
        }
        try {
            cpuCount = Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuCount;
    }

    /**
     * 获取android id，初始化完成后直接返回缓存值
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {

        // Once initDeviceInfo has run, the in-memory value is returned as is, even if it is empty,
        // and neither ConfigStore nor the system is consulted again.
        if (deviceInfoInitialized) {
            return androidId;
        }

        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // Lookup order: memory, then ConfigStore, then Settings.Secure. The value read from the
        // system is written back so later processes find it in ConfigStore.
        Object value = ConfigStore.getValue("key_device_android_id", "");
        if (value instanceof String) {
            androidId = (String) value;
        }

        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            EventReporter.reportError(null, e);
        }
        ConfigStore.putValue("key_device_android_id", androidId);
        return androidId;
    }


    private static boolean deviceInfoInitialized = false;

    /**
     * Listeners are only ever added, and each OAID result is delivered to every listener
     * registered so far.
     */
    private static List oaidListeners = new ArrayList();

    public static void addOaidListener(ResultCallback2 listener) {
        if (listener != null) {
            oaidListeners.add(listener);
        }
    }

    private static String displayInfoCache = null;


    public static String buildDeviceInfo(Context context) {
        String display = null;
        try {
            // The first successful build is cached for the life of the process. An exception
            // returns null and caches nothing, so the next call tries again.
            if (displayInfoCache != null) {
                display = displayInfoCache;
            } else {
                //显示屏尺寸
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                StringBuilder sb = new StringBuilder();
                // The imei field is always present but empty, which keeps the key layout fixed.
                sb.append("imei").append("=").append("").append('&');
                sb.append("model").append("=").append(DeviceIdUtil.getDeviceModel()).append('&');
                sb.append("os").append("=").append(Build.VERSION.RELEASE).append('&');
                sb.append("apilevel").append("=").append(Build.VERSION.SDK_INT).append('&');
                String netType = PlatformUtil.getNetworkTypeName(context);
                sb.append("network").append("=").append(netType == null ? "" : netType).append('&');
                // sdcard is 1 only when external storage is MEDIA_MOUNTED, otherwise 0.
                boolean hasSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                sb.append("sdcard").append("=").append(hasSdcard ? 1 : 0).append('&');
                sb.append("display").append("=").append(dm.widthPixels).append('*').append(dm.heightPixels)
                        .append('&');
                sb.append("manu").append("=").append(Build.MANUFACTURER)
                        .append("&");
                // wifi is the last field and has no trailing "&".
                sb.append("wifi").append("=")
                        .append(PlatformUtil.getNetworkTypeLabel(context));
                display = sb.toString();
                displayInfoCache = display;
            }
        } catch (Exception e) {
            return null;
        }
        return display;
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkType() {
        return 1;
    }

    public static void fetchOaid() {
        // The callback may arrive later on another thread. It overwrites the in-memory OAID even
        // with an empty value but persists only a non-empty one, then passes the raw arguments on
        // to each listener.
        IVendorCallback callback = new IVendorCallback() {
            @Override
            public void onResult(boolean isSupported, String msg, String vendorOaid) {
                oaid = vendorOaid;
                if (!TextUtils.isEmpty(oaid)) {
                    ConfigStore.putValue("key_device_oaid", oaid);
                }
                if (oaidListeners != null && oaidListeners.size() > 0) {
                    for (ResultCallback2 listener : (List<ResultCallback2>) oaidListeners) {
                        listener.onResult(isSupported, msg, vendorOaid);
                    }
                }
            }
        };
        new VendorManager().getVendorInfo(SdkContext.getInstance().getCurrentApplication(), callback);
    }

    /**
     * 通过反射读取系统属性，失败时返回默认值
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // SystemProperties is a hidden framework class reached by reflection. Its get method
            // is static, so the target passed to invoke is ignored, and any failure returns the
            // caller's default unchanged.
            Class clazz = Class.forName("android.os.SystemProperties");
            defaultValue = (String) clazz.getMethod("get", String.class, String.class)
                    .invoke(clazz, key, defaultValue);
        } catch (Exception e) {
            Logger2.warn("YSDK_CG_LOGIN", "getSysProperty fail " + e.getMessage());
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void initDeviceInfo(Context appContext) {
        // This must run before deviceInfoInitialized is set, because after that getAndroidId stops
        // loading and only returns the in-memory value.
        getAndroidId(appContext);

        // The OAID is fetched only when setOaidCollectionEnabled has not turned collection off and
        // the YSDK_COLLECTION_OAID switch is on (it defaults to true).
        if (sensitiveCollectionAllowed && SwitchConfig.getBoolean("YSDK_COLLECTION_OAID", true)) {
            fetchOaid();
        }
        deviceInfoInitialized = true;
    }

    /**
     * 从持久化保持中获取androidid
     */
    public static String getStoredAndroidId(Context context) {
        Object value = ConfigStore.getValue("key_device_android_id", "");
        if (value instanceof String) {
            return (String) value;
        } else {
            return "";
        }
    }

    public static String oaid = "";

    public static String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        // An empty in-memory value sends every call back to ConfigStore until the OAID is
        // non-empty.
        Object value = ConfigStore.getValue("key_device_oaid", "");
        if (value instanceof String) {
            DeviceIdUtil.oaid = (String) value;
        }
        return oaid;
    }

    /**
     * 读取.aid文件
     *
     * @param context 请传入applicationContext
     */
    public static String readAidFile(Context context) {
        // The file is ".aid" directly inside the SDK directory, and only its first line is
        // returned.
        String aidFilePath = FileUtils.getSdkDirectory(context) + "/" + ".aid";
        return FileUtils.readFirstLine(aidFilePath);
    }


    private static String androidId = "";

    private static String deviceModel = "";

    private static String getCachedValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String value = "";
        // A missing key, an empty key and an empty stored value all give "", so callers cannot
        // tell these cases apart.
        if (deviceInfoCache.containsKey(key)) {
            value = (String) deviceInfoCache.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
            return "";
        } else {
            return "";
        }
    }

    public static String getBrand() {
        String brand = getCachedValue("BRAND");
        if (!TextUtils.isEmpty(brand)) {
            return brand;
        }
        // The first lookup for a key is marked in checkInitFailure and proceeds. If Build.BRAND
        // was empty and so was cached as "", every later call returns "" here instead of reading
        // it again.
        if (checkInitFailure("BRAND")) {
            return "";
        }
        String value;
        // The cache is checked again under the class lock so that concurrent first callers return
        // the same cached value.
        synchronized (DeviceIdUtil.class) {
            String cached = getCachedValue("BRAND");
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
            value = Build.BRAND;
        }
        deviceInfoCache.put("BRAND", value);
        return value;
    }

    private static boolean checkInitFailure(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // The first call for a key records 1 and returns false. Any later call finds a count of at
        // least 1 and returns true.
        if (!initFailureCounts.containsKey(key)) {
            recordInitFailure(key, 1);
            return false;
        }
        Integer times = (Integer) initFailureCounts.get(key);
        if (times == null) {
            recordInitFailure(key, 1);
            return false;
        }
        if (times >= 1) {
            return true;
        }
        recordInitFailure(key, times + 1);
        return false;
    }

    private static void recordInitFailure(String key, int times) {
        initFailureCounts.put(key, times);
    }


    public static void setEnabledFlag(boolean flag) {
    }

    /**
     * Defaults to true, so the OAID is fetched unless setOaidCollectionEnabled(false) is called
     * before initDeviceInfo.
     */
    private static boolean sensitiveCollectionAllowed = true;

    /** The sensitive-permission switch: when off, initDeviceInfo does not fetch the OAID. */
    public static void setOaidCollectionEnabled(boolean enabled) {
        sensitiveCollectionAllowed = enabled;
    }

    /** The android id held in memory. */
    public static String getCachedId() {
        return androidId;
    }

    /** The android id persisted in sp_data. */
    public static String getStoredId() {
        return getStoredAndroidId(SdkContext.getInstance().getContext());
    }

    /** The device id: the android id (read from the system when not yet known). */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getImei() {
        // getLegacyImei always returns "", so this does too.
        return getLegacyImei(SdkContext.getInstance().getContext());
    }

    public static String getImei2(Context context) {
        return buildImei2WithOaid(context);
    }

    public static String getModel() {
        return getDeviceModel();
    }

    public static String getResolution(Context context) {
        return getScreenResolution(context);
    }

    public static String getOAID() {
        return getOaid();
    }

    public static String getQimei() {
        return getQimei16();
    }

    public static String getQImei() {
        return getQimei16();
    }

    public static String getQImei36() {
        return getQimei36();
    }

    /** The QIMEI id (36 form). */
    public static String getQId() {
        return getQimei36();
    }

    /** Configuration orientation: 1 portrait, 2 landscape, 0 unknown. */
    public static int getScreenOrientation(Context context) {
        return getOrientation(context);
    }

}
