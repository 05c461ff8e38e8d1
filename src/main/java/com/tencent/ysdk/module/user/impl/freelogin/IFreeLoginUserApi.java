package com.tencent.ysdk.module.user.impl.freelogin;

/**
 * The cloud-game free-login API handed to the game by YSDKInnerApi.getFreeLoginUserApiInstance();
 * CloudConfig implements it.
 */
public interface IFreeLoginUserApi {
    /** True when the game runs in a cloud-game session (launched with valid cloud launch info). */
    boolean isCloudEnv();
}
