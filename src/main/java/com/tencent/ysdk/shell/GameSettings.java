/*
 * Holds one process-wide set of game icon and menu settings, reached through the lazily created
 * getInstance singleton. load copies a SettingsInfo into the fields. isEnabled, and
 * isRedPointShown through it, is true when forceEnabled is set or when any AccelParams in the
 * stored list matches AccelMatcher. Icon source and icon visibility are delegated to IconManager.
 */
package com.tencent.ysdk.shell;

import java.util.List;

public class GameSettings {

    private String serverName;
    private List list;
    /**
     * Defaults before load: allowed and switchEnabled start true, the other flags false, the texts
     * "" and the numbers 0.
     */
    private boolean flagged = false;
    private boolean allowed = true;
    private boolean switchEnabled = true;
    private boolean optionEnabled = false;
    private boolean forceEnabled = false;
    private String text = "";
    private String detail = "";
    private String extra = "";
    private int code = 0;
    private int level = 0;
    private int count = 0;

    public void setType(int type) {

    }

    public int getCount() {
        return count;
    }

    public int getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public void load(SettingsInfo info) {
        // Each state counts as on only when it is exactly 1, so 0, 2 or -1 all give false.
        switchEnabled = info.getSwitchState() == 1;
        optionEnabled = info.getOptionState() == 1;
        forceEnabled = info.getForceState() == 1;
        text = info.getText();
        detail = info.getDetail();
        extra = info.getExtra();
        code = info.getCode();
        level = info.getLevel();
        count = info.getCount();
    }


    public void setChecked(boolean checked) {

    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public void setForceEnabled(boolean forceEnabled) {
        this.forceEnabled = forceEnabled;
    }

    public void setServerName(String serverName) {

    }

    public void setList(List list) {
        this.list = list;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * 判断，给出结果
     */
    public boolean isEnabled() {
        // forceEnabled wins over the list. setEnabled writes this flag, so setEnabled(false)
        // leaves the answer to the list.
        if (forceEnabled) {
            return true;
        } else {
            // A null list gives false. The list is raw and each element is cast to AccelParams
            // during the loop, so it must hold only AccelParams or the loop throws
            // ClassCastException.
            if (getList() != null) {
                for (AccelParams params : (List<AccelParams>) list) {
                    if (AccelMatcher.matches(params.getIconId(), params.getVersion())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    private GameSettings() {
    }

    private static GameSettings instance;


    public static GameSettings getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }

    public String getDetail() {
        return detail;
    }

    public String getExtra() {
        return extra;
    }

    public String getText() {
        return text;
    }

    public List getList() {
        return list;
    }

    public String getServerName() {
        return serverName;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isForceEnabled() {
        return forceEnabled;
    }

    /** Whether the icon shows its red point (the same as isEnabled). */
    public boolean isRedPointShown() {
        return isEnabled();
    }

    /** Clears (or forces) the icon red point. */
    public void setEnabled(boolean enabled) {
        // This only sets forceEnabled, so isEnabled can still be true after setEnabled(false) when
        // a list entry matches.
        setForceEnabled(enabled);
    }

    public int getIconSource() {
        return IconManager.getInstance().getIconSource();
    }

    /** The icon is shown only when the last menu reply had tabs. */
    public boolean isIconAllowed() {
        return IconManager.getInstance().isIconShowable();
    }

    /**
     * Same answer as isAllowed, which setAllowed controls and which starts as true.
     */
    public boolean isSandboxAllowed() {
        return isAllowed();
    }
}
