package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.Vector;

/**
 * Result of a user-info query. info_type 1 is the user's own profile.
 */
public class UserRelationRet extends BaseRet {
    public int platform = 0;
    /**
     * 1 means persons holds the user's own profile.
     */
    public int info_type = 0;
    /**
     * Starts as an empty vector rather than null.
     */
    public Vector<PersonInfo> persons = new Vector<>();

    @Override
    public String toString() {
        return "ret: " + ret + ", flag: " + flag + ", msg: " + msg + ", platform: " + platform
                + ", info_type: " + info_type + ", persons: " + persons;
    }
}
