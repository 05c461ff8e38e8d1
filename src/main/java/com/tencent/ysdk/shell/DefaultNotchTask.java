/*
 * Gives the icon-view interceptor the factory's notch provider, and reports notch handling as
 * ignored by always returning true.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * Default notch manager
 */
public class DefaultNotchTask extends AbstractIconViewInterceptor {
    public DefaultNotchTask(@NonNull SdkContext sdkContext) {
        super(sdkContext);
    }

    @Override
    protected NotchProvider getNotchInfo() {
        return NotchProviderFactory.getProvider();
    }

    @Override
    protected boolean isNotchIgnored() {
        return true;
    }
}
