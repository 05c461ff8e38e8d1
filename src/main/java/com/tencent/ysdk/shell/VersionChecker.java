package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;

public class VersionChecker {
    /** True when this host's plugin version lies in [min, max]. */
    public static boolean isCompatible(int maxHostVersion, int minHostVersion) {
        // The arguments go in max, min order, which is the reverse of the range written above.
        return PluginManager.isHostCompatible(maxHostVersion, minHostVersion);
    }
}
