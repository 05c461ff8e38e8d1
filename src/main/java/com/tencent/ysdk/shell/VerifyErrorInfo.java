package com.tencent.ysdk.shell;

/**
 * The toast, if any, shown to the user for a failed phone login step.
 */
public class VerifyErrorInfo {
    /**
     * Shared by all silent flags; its toast is null.
     */
    private static final VerifyErrorInfo SILENT = new VerifyErrorInfo(null);

    private final String toast;

    private VerifyErrorInfo(String toast) {
        this.toast = toast;
    }

    /** Cancel (9001), oauth back (9004) and UI close (9005) show nothing. */
    public static VerifyErrorInfo fromFlag(int flag) {
        switch (flag) {
            case 9001:
            case 9004:
            case 9005:
                return SILENT;
            case 9002:
                return new VerifyErrorInfo("安全验证失败，请稍后重试");
            case 104004:
            case 104005:
                return new VerifyErrorInfo("移动网络不可用，请使用短信验证码登录");
            // Any flag not listed gets the general failure toast.
            default:
                return new VerifyErrorInfo("手机号登录失败，请稍后重试");
        }
    }

    public boolean shouldShowToast() {
        return toast != null;
    }

    /** The toast text with the flag appended, e.g. "...(9002)". */
    public String getToastMessage(int flag) {
        // Call only when shouldShowToast is true; on the silent result this gives "null(9001)".
        // The flag is not checked against the one given to fromFlag.
        return toast + "(" + flag + ")";
    }
}
