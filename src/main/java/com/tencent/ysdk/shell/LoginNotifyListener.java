package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 登录结果回调
 */
public interface LoginNotifyListener {
    /**
     * 通知登录结果
     *
     * @param loginRet 登录结果
     */
    void OnLoginNotify(UserLoginRet loginRet);
}
