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

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
