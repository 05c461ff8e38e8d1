package o;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Facts about the installed app and the device's language.
 */
public class AppInfoUtil {

    /** The installed package's version code, or 0 when the package can't be read. */
    public static long getVersionCode(Context context) {
        try {
            // getLongVersionCode needs API level 28 or later.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The current language as a tag such as "zh-CN". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Language and country joined by a dash; a locale without a country gives e.g. "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
