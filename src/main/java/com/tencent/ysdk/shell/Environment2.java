package com.tencent.ysdk.shell;

import android.os.Build;

import java.util.Locale;

/**
 * Which vendor's notch API the device has, told by Build.MANUFACTURER (HandlerFactory asks in
 * this order: Huawei, Xiaomi, OPPO, vivo, Meizu).
 */
public class Environment2 {

    private static boolean isManufacturer(String name) {
        String manufacturer = Build.MANUFACTURER;
        // Lower-cased with Locale.ROOT so the device locale cannot change the match. contains also
        // matches longer names such as "HUAWEI Tech". A null manufacturer matches nothing.
        return manufacturer != null && manufacturer.toLowerCase(Locale.ROOT).contains(name);
    }

    public static boolean isHuawei() {
        return isManufacturer("huawei");
    }

    /** Xiaomi (MIUI). */
    public static boolean isSecondEnv() {
        return isManufacturer("xiaomi");
    }

    /** OPPO. */
    public static boolean isThirdEnv() {
        return isManufacturer("oppo");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    /** Meizu (Flyme). */
    public static boolean isFifthEnv() {
        return isManufacturer("meizu");
    }
}
