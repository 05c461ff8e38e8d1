package com.tencent.ysdk.shell;

/**
 * 登录结果回调接口
 *
 */
public interface LoginCallback {
    /**
     * 登录成功回调
     * @param loginResult 登录成功返回的信息
     */
    void onLoginSuccess(LoginResult2 loginResult);

    /**
     * 登录失败回调
     * @param errorCode 响应码
     * @param message 错误信息
     */
    void onLoginFailed(int errorCode, String message);
}
