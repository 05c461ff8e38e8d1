package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.Vector;

/**
 * A login result as the game sees it: platform (ePlatform.val()), the account and its tokens.
 */
public class UserLoginRet extends BaseRet {
    public int platform = 0;
    public int errorCode = 0;
    public String open_id = "";
    public String user_id = "";
    public String nick_name = "";
    public String pf = "";
    public String pf_key = "";
    public long create_timestamp = 0;
    public long update_timestamp = 0;
    /**
     * getToken returns the first matching token in this vector's order, so the order of the tokens
     * matters.
     */
    public Vector<UserToken> token = new Vector<>();
    private String regChannel = "";
    private int userType = 0;
    /** 0 user login, 1 login UI, 2 automatic (local record / kick-out), 3 logout. */
    private int loginType = 0;
    /** Set when the anti-addiction check returned instructions to show before the game starts. */
    public boolean hasAddictInstructions = false;

    public UserLoginRet() {
    }

    /**
     * Copies the other result, its tokens included.
     */
    public UserLoginRet(UserLoginRet other) {
        copyFrom(other);
    }

    /**
     * Same as copyFrom.
     */
    public void copy(UserLoginRet other) {
        copyFrom(other);
    }

    public void copyFrom(UserLoginRet other) {
        // A null argument leaves this object unchanged.
        if (other == null) {
            return;
        }
        ret = other.ret;
        flag = other.flag;
        msg = other.msg;
        platform = other.platform;
        errorCode = other.errorCode;
        open_id = other.open_id;
        user_id = other.user_id;
        nick_name = other.nick_name;
        pf = other.pf;
        pf_key = other.pf_key;
        create_timestamp = other.create_timestamp;
        update_timestamp = other.update_timestamp;
        regChannel = other.regChannel;
        userType = other.userType;
        loginType = other.loginType;
        hasAddictInstructions = other.hasAddictInstructions;
        // A new vector of new UserToken copies, so editing one result's tokens leaves the other's
        // alone.
        token = new Vector<>();
        for (UserToken t : other.token) {
            token.add(new UserToken(t));
        }
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String regChannel) {
        // Null is stored as an empty string, so getRegChannel never returns null.
        this.regChannel = regChannel == null ? "" : regChannel;
    }

    /**
     * 1 for a first login (new user), 0 otherwise.
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * The vector order decides, not the order of types. With tokens of types [5, 1],
     * getAccessToken returns the type-5 value.
     */
    private String getToken(int... types) {
        for (UserToken t : token) {
            for (int type : types) {
                if (t.type == type) {
                    return t.value;
                }
            }
        }
        // With no matching token the result is an empty string, not null.
        return "";
    }

    /** QQ (1), WX (3), guest openkey (5) or phone (7) access token. */
    public String getAccessToken() {
        return getToken(1, 3, 5, 7);
    }

    /** QQ pay token (2), or the guest openkey (5) that guests pay with. */
    public String getPayToken() {
        return getToken(2, 5);
    }

    /** WX (4) or phone (8) refresh token. */
    public String getRefreshToken() {
        return getToken(4, 8);
    }

    @Override
    public String toString() {
        // Prints the token values in full through UserToken.toString.
        return "ret: " + ret + "\nflag: " + flag + "\nmsg: " + msg + "\nplatform: " + platform
                + "\nopen_id: " + open_id + "\nnick_name: " + nick_name + "\npf: " + pf
                + "\npf_key: " + pf_key + "\nuser_type: " + userType + "\ntoken: " + token + "\n";
    }
}
