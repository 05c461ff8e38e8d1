/*
 * Looks up Android resource ids by name and type through Resources.getIdentifier. The find methods
 * take both the Resources and the package name from the framework's resource context, so ids come
 * from that package, not the caller's. Every lookup funnels into getResourceId, which logs and
 * returns -1 on a null argument or an exception.
 */
package com.tencent.ysdk.shell;

import android.content.res.Resources;

import com.tencent.ysdk.shell.framework.FrameworkManager;

public class ResourceUtil {

    public static int getDrawableId(Resources res, String name, String packageName) {
        return getResourceId(res, "drawable", name, packageName);
    }

    public static int getViewId(Resources res, String name, String packageName) {
        return getResourceId(res, "id", name, packageName);
    }

    public static int getLayoutId(Resources res, String name, String packageName) {
        return getResourceId(res, "layout", name, packageName);
    }

    public static int getStringId(Resources res, String name, String packageName) {
        return getResourceId(res, "string", name, packageName);
    }

    /**
     * Two failure values exist: getIdentifier returns 0 when nothing matches and that 0 is passed
     * back unchanged, while -1 comes only from a null type or name or an exception.
     */
    private static int getResourceId(Resources res, String type, String name, String packageName) {
        String value = "";
        // The public wrappers always pass a literal type, so only a null name reaches the else
        // branch through them.
        if (type != null && name != null) {
            try {
                return res.getIdentifier(name, type, packageName);
            } catch (Exception e) {
                e.printStackTrace();
                value = "getIdentifier exception";
            }
        } else {
            value = "type || name null";
        }

        Logger2.log(value);
        return -1;
    }


    public static int findViewId(String name) {
        // The resource context must be set in FrameworkManager before any find method is used.
        final Resources res = FrameworkManager.getInstance().getResourceContext().getResources();
        final String pkgName = FrameworkManager.getInstance().getResourceContext().getPackageName();
        return getViewId(res, name, pkgName);
    }

    public static int findLayoutId(String name) {
        final Resources res = FrameworkManager.getInstance().getResourceContext().getResources();
        final String pkgName = FrameworkManager.getInstance().getResourceContext().getPackageName();
        return getLayoutId(res, name, pkgName);
    }

    public static int findStringId(String name) {
        final Resources res = FrameworkManager.getInstance().getResourceContext().getResources();
        final String pkgName = FrameworkManager.getInstance().getResourceContext().getPackageName();
        return getStringId(res, name, pkgName);
    }

    public static int findDrawableId(String name) {
        Resources res = FrameworkManager.getInstance().getResourceContext().getResources();
        String pkgName = FrameworkManager.getInstance().getResourceContext().getPackageName();
        return getDrawableId(res, name, pkgName);
    }
}
