/*
 * Singleton message-box API that forwards display and release calls to the module registered as
 * "msgBox" in ModuleManager. The module is looked up lazily and cached once found. While none is
 * registered, every call does nothing and the lookup is retried on the next call.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

@YSDKSupportVersion("1.3.3")
public class MsgBoxApiImpl implements IMsgBoxApi {

    private static volatile MsgBoxApiImpl instance = null;
    private MsgBoxModule msgBox = null;

    private MsgBoxApiImpl() {

    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create one instance.
     */
    public static MsgBoxApiImpl getInstance() {
        if (instance == null) {
            synchronized (MsgBoxApiImpl.class) {
                if (instance == null) {
                    instance = new MsgBoxApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public String getMsgBoxVersion() {
        return "YSDK_MSGBOX_1";
    }

    @Override
    public void showMsgBoxObj(MsgItem msgItem) {
        MsgBoxModule module = getMsgBox();
        if (module != null) {
            module.showMsgItem(msgItem);
        }
    }

    @Override
    public void showMsgBoxObj(String msgId) {
        MsgBoxModule module = getMsgBox();
        if (module != null) {
            module.showMsgById(msgId);
        }
    }

    /**
     * Returns null until a MsgBoxModule is registered; a module of another type under the key is
     * ignored.
     */
    private MsgBoxModule getMsgBox() {
        if (msgBox != null) {
            return msgBox;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            BaseModule module = moduleManager.getModule("msgBox");
            if (module instanceof MsgBoxModule) {
                msgBox = (MsgBoxModule) module;
                return msgBox;
            }
        }
        return msgBox;
    }

    public void release() {
        MsgBoxModule module = getMsgBox();
        if (module != null) {
            module.release();
        }
    }

}
