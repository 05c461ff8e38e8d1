/*
 * Holds the settings for the login UI as plain fields with getters and setters. Nothing is checked
 * or copied, and each field keeps the default set below until a setter changes it.
 */
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Map;

/**
 * How the SDK login UI looks and behaves: the platforms offered, the close button, the privacy
 * links (name -> URL), auto-login and the failure toast.
 */
public class YsdkLoginConfig {
    /**
     * Stays null until setePlatforms is called, so code that reads it must handle null.
     */
    private ePlatform[] ePlatforms;
    private boolean showCloseButton = true;
    private boolean showPhoneLoginPlatform = false;
    /**
     * The close button, auto-login and the failure toast default to on, while the phone login
     * platform defaults to off.
     */
    private boolean autoLogin = true;
    private boolean showLoginFailToast = true;
    /**
     * The map is kept by reference, like the platform array, so later changes to the caller's map
     * are seen by anyone reading this config.
     */
    private Map<String, String> privacyInfo;
    private String couponViewShownInActivityClassName;

    public ePlatform[] getePlatforms() {
        return ePlatforms;
    }

    /**
     * A caller who passes an existing array hands over that array itself, so later edits to it
     * show through. Calling with no arguments stores an empty array, not null.
     */
    public void setePlatforms(ePlatform... ePlatforms) {
        this.ePlatforms = ePlatforms;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public boolean isShowPhoneLoginPlatform() {
        return showPhoneLoginPlatform;
    }

    public void setShowPhoneLoginPlatform(boolean showPhoneLoginPlatform) {
        this.showPhoneLoginPlatform = showPhoneLoginPlatform;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isShowLoginFailToast() {
        return showLoginFailToast;
    }

    public void setShowLoginFailToast(boolean showLoginFailToast) {
        this.showLoginFailToast = showLoginFailToast;
    }

    public Map<String, String> getPrivacyInfo() {
        return privacyInfo;
    }

    public void setPrivacyInfo(Map<String, String> privacyInfo) {
        this.privacyInfo = privacyInfo;
    }

    public String getCouponViewShownInActivityClassName() {
        return couponViewShownInActivityClassName;
    }

    /**
     * Has no default and stays null until this setter is called.
     */
    public void setCouponViewShownInActivityClassName(String className) {
        this.couponViewShownInActivityClassName = className;
    }
}
