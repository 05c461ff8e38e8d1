package com.tencent.ysdk.shell;

/**
 * Plain holder of a count and an enabled flag. They start as 0 and false.
 */
public class LoginRequest {
    private int count;
    private boolean enabled;

    public int getCount() {
        return count;
    }

    /**
     * The count read as the kind of phone login asked for: 0 quick login, 1 SMS code login.
     */
    public int getType() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
