package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.user.UserListener;

/**
 * 监听登录和防沉迷
 */
public interface UserAndAntiAddictListener extends UserListener, AntiAddictListener {

}
