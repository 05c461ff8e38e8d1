package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

/**
 * The "phone" channel is supported when the phone login module ("user_phone") is loaded.
 */
class PhoneChannelChecker implements StringFilter {
    @Override
    public boolean accept(@NonNull String channel) {
        return ModuleManager.getInstance().getModule("user_phone") != null;
    }
}
