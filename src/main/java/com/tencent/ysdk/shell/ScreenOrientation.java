/*
 * Reduces an activity's declared screenOrientation to three values. Any landscape variant becomes
 * LANDSCAPE and any portrait variant becomes PORTRAIT. Everything else, including a null
 * ActivityInfo, becomes SENSOR. Each constant carries the int 0, 1 or 2, returned by getValue.
 */
package com.tencent.ysdk.shell;

import android.content.pm.ActivityInfo;

public enum ScreenOrientation {
    SENSOR(0),
    PORTRAIT(1), LANDSCAPE(2);

    int value;

    public int getValue() {
        return value;
    }

    public static ScreenOrientation fromActivityInfo(ActivityInfo activityInfo) {
        // SENSOR is the fallback, so unspecified, plain sensor, full sensor and any mode outside
        // both sets land here.
        ScreenOrientation orientation = SENSOR;

        // Example: SCREEN_ORIENTATION_REVERSE_LANDSCAPE passes this test and yields LANDSCAPE,
        // whose value is 2.
        if (isLandscape(activityInfo)) {
            orientation = LANDSCAPE;
        } else if (isPortrait(activityInfo)) {
            orientation = PORTRAIT;
        }

        return orientation;
    }

    ScreenOrientation(int value) {
        this.value = value;
    }

    private static boolean isLandscape(ActivityInfo info) {

        // A null info is neither landscape nor portrait, which leaves the caller at SENSOR.
        if (info != null) {
            switch (info.screenOrientation) {
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    private static boolean isPortrait(ActivityInfo info) {
        if (info != null) {
            switch (info.screenOrientation) {
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

}
