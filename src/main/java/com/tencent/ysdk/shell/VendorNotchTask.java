/*
 * An icon view interceptor whose notch data comes from the Handler2 that HandlerFactory.getHandler
 * returns, asked for on every getNotchInfo call.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.SdkContext;

public class VendorNotchTask extends AbstractIconViewInterceptor {

    public VendorNotchTask(@NonNull SdkContext sdkContext) {
        super(sdkContext);
    }

    @Override
    protected Handler2 getNotchInfo() {
        return HandlerFactory.getHandler();
    }

}
