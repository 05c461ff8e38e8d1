/*
 * Declares three static native overloads of one method, chosen by argument type: a login result, a
 * relation result or a wakeup result.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class pa {


    public static native void a(UserLoginRet ret);

    public static native void a(UserRelationRet ret);

    public static native void a(WakeupRet ret);

}
