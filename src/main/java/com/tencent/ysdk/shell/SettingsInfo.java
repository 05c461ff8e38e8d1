/*
 * Immutable holder of nine values passed in together; it only stores and returns them, with no
 * checks or conversions.
 */
package com.tencent.ysdk.shell;

/**
 * Values GameSettings.load takes over; the states count as on when 1.
 */
public class SettingsInfo {
    private int switchState;
    private int optionState;
    private int forceState;
    /**
     * These empty-string defaults are always overwritten by the constructor, so a null argument
     * stays null and the getters then return null.
     */
    private String text = "";
    private String detail = "";
    private String extra = "";
    /**
     * Stored exactly as given; no range is enforced here, so callers see negative or zero values
     * unchanged.
     */
    private int code;
    private int level;
    private int count;

    public SettingsInfo(int switchState, int optionState, int forceState, String text, String detail,
                        String extra, int code, int level, int count) {
        this.switchState = switchState;
        this.optionState = optionState;
        this.forceState = forceState;
        this.text = text;
        this.detail = detail;
        this.extra = extra;
        this.code = code;
        this.level = level;
        this.count = count;
    }

    public int getSwitchState() {
        return switchState;
    }

    public int getOptionState() {
        return optionState;
    }

    public int getForceState() {
        return forceState;
    }

    public String getText() {
        return text;
    }

    public String getDetail() {
        return detail;
    }

    public String getExtra() {
        return extra;
    }

    public int getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }
}
