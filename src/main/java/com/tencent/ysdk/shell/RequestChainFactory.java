package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * Builds the float icon's touch strategy with its notch rules: the vendor rule first
 * (VendorNotchTask), then the system cutout rule (DefaultNotchTask).
 */
public class RequestChainFactory {
    public static BubbleStyle createRequestChain(SdkContext sdkContext, BubbleStyle.RequestCallback callback) {
        IconTouchStrategy strategy = new IconTouchStrategy(sdkContext.getActivity(), callback);
        // The order of the addNotchRule calls sets the rule order: the vendor rule comes before
        // the system cutout rule.
        strategy.addNotchRule(new VendorNotchTask(sdkContext));
        strategy.addNotchRule(new DefaultNotchTask(sdkContext));
        return strategy;
    }
}
