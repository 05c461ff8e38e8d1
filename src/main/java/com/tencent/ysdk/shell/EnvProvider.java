package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * The environment the game runs in: "cloudgame" inside a cloud game, else "normal".
 */
public class EnvProvider {
    public static String getEnvironment() {
        // The cloud check comes first; any other case is "normal".
        if (CloudConfig.getInstance().isCloudEnv()) {
            return "cloudgame";
        }
        return "normal";
    }

    /** The environment plus the server in use, for the debug panel. */
    public static String getEnvName() {
        // For example "cloudgame / test" or "normal / release".
        return getEnvironment() + (SdkContext.getInstance().isTestEnvironment() ? " / test" : " / release");
    }
}
