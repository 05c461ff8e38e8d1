package com.tencent.ysdk.shell;

/**
 * Lazily created singleton that sends phone login calls to the "user_phone" module.
 */
public class PhoneLoginManager extends UserModuleProxy {
    private static volatile PhoneLoginManager instance;

    private PhoneLoginManager() {
        super("user_phone", "YSDK.Phone", 1005);
    }

    public static PhoneLoginManager getInstance() {
        if (instance == null) {
            synchronized (PhoneLoginManager.class) {
                if (instance == null) {
                    instance = new PhoneLoginManager();
                }
            }
        }
        return instance;
    }

    /** The user left the phone login UI: the module reports a cancelled login (flag 9001). */
    public void cancel() {
        UserApi impl = getImpl();
        if (impl instanceof VerifyUiListener) {
            ((VerifyUiListener) impl).onVerifyPhoneCancel();
        }
    }
}
