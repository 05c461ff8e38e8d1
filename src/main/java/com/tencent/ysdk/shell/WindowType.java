/*
 * Window kinds whose numeric codes are exposed as strings: PopWindow "1", FloatWindow "2".
 */
package com.tencent.ysdk.shell;

public enum WindowType {
    PopWindow(1),
    FloatWindow(2);

    private int value;

    WindowType(int value) {
        this.value = value;
    }

    public String getValue() {
        return String.valueOf(value);
    }
}
