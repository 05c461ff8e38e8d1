package com.tencent.ysdk.module.user;

/**
 * One token of a login result. type: 1 QQ access, 2 QQ pay, 3 WX access, 4 WX refresh,
 * 5 guest openkey, 6 vkey, 7 phone atk, 8 phone rtk. expiration is in seconds.
 */
public class UserToken {
    public int type = 0;
    public String value = "";
    public long expiration = 0;

    public UserToken() {
    }

    /**
     * A field-by-field copy; other must not be null.
     */
    public UserToken(UserToken other) {
        type = other.type;
        value = other.value;
        expiration = other.expiration;
    }

    @Override
    public String toString() {
        // Prints value in full.
        return "type: " + type + ", value: " + value + ", expiration: " + expiration;
    }
}
