/*
 * Stores phone-login users in the phone_user_info table, keyed by open_id. saveUser updates the
 * row with a matching open_id or inserts a new one. Both paths build their values through
 * toContentValues, which encrypts the token, pf, pf_key and regc fields. queryLatestUser reads
 * back and decrypts the most recently updated row, while clearLoginInfo blanks the login fields of
 * every row.
 */
package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.shell.framework.SdkContext;

public class PhoneUserTable extends EncryptedDbHelper {

    /**
     * Returns false without touching the database when the user or its open_id is null or empty.
     */
    public static boolean saveUser(PhoneLoginRet user) {
        if (user == null || TextUtils.isEmpty(user.open_id)) {
            return false;
        }
        if (hasOpenId(user.open_id)) {
            return updateUser(user);
        }
        return insertUser(user);
    }

    /**
     * The null where clause hits all rows. open_id and create_at are kept, and the return value is
     * the number of rows changed.
     */
    public static int clearLoginInfo() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("access_token", "");
        contentValues.put("access_token_expire", 0);
        contentValues.put("refresh_token", "");
        contentValues.put("refresh_token_expire", 0);
        contentValues.put("pf", "");
        contentValues.put("pf_key", "");
        contentValues.put("is_active", 0);
        contentValues.put("regc", "");
        contentValues.put("update_at", System.currentTimeMillis());

        int rows = DbHelper.getInstance().updateRows("phone_user_info", contentValues, null, null);
        Logger2.debug("QQUserTableModel", "clearUserLoginRet rows:" + rows);
        return rows;
    }

    /**
     * Token, pf, pf_key and regc columns are only put when present, so an update leaves the stored
     * value of an empty field as it was. Every row written is marked active and stamped with the
     * current update_at.
     */
    private static ContentValues toContentValues(PhoneLoginRet user) {
        ContentValues values = new ContentValues();
        putNonNullString(values, "open_id", user.open_id);
        if (!TextUtils.isEmpty(user.getAccessToken())) {
            putEncryptedString(values, "access_token", user.getAccessToken());
            putLongValue(values, "access_token_expire", user.getAccessTokenExpire());
        }
        if (!TextUtils.isEmpty(user.getRefreshToken())) {
            putEncryptedString(values, "refresh_token", user.getRefreshToken());
            putLongValue(values, "refresh_token_expire", user.getRefreshTokenExpire());
        }
        if (!TextUtils.isEmpty(user.pf)) {
            putEncryptedString(values, "pf", user.pf);
        }
        if (!TextUtils.isEmpty(user.pf_key)) {
            putEncryptedString(values, "pf_key", user.pf_key);
        }
        //加密
        if(!SdkContext.getInstance().isInvalidRegChannel(user.getRegChannel())){
            putEncryptedString(values,"regc",user.getRegChannel());
        }
        // create_at is written on updates too, so a user with create_timestamp 0 has its creation
        // time reset to now.
        long createTime = user.create_timestamp;
        if (createTime == 0) {
            createTime = System.currentTimeMillis();
        }
        putLongValue(values, "create_at", createTime);
        putLongValue(values, "update_at", System.currentTimeMillis());
        putIntValue(values, "is_active", 1);
        return values;
    }

    private static boolean insertUser(PhoneLoginRet user) {
        ContentValues values = toContentValues(user);
        long result= DbHelper.getInstance().insertRow("phone_user_info", null, values);
        // A result of -1 from insertRow counts as failure.
        return result != -1;
    }

    /**
     * Any row matching open_id counts. A null cursor or an exception while counting gives false,
     * and the cursor is closed either way.
     */
    private static boolean hasOpenId(String openId) {
        ShellConfig config = new ShellConfig();
        config.setPkgName("phone_user_info");
        config.setVersion(" open_id = ? ");
        config.setLibNames(new String[]{openId});
        boolean result = false;
        Cursor cursor = DbHelper.getInstance().queryRows(config);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    private static boolean updateUser(PhoneLoginRet user) {
        ContentValues values = toContentValues(user);
        String[] whereArgs = {user.open_id};
        int result = DbHelper.getInstance().updateRows("phone_user_info",values, " `open_id` = ? ", whereArgs);
        // Returns false when no row was changed.
        return result != 0;
    }

    /**
     * Passes an update_at DESC ordering and reads the first row, the most recently saved user.
     * When the table is empty the result is an empty PhoneLoginRet, not null.
     */
    public static PhoneLoginRet queryLatestUser() {
        ShellConfig config = new ShellConfig();
        config.setPkgName("phone_user_info");
        config.setUrl(" `update_at` DESC ");
        config.setToken("1");
        Cursor cursor = DbHelper.getInstance().queryRows(config);
        PhoneLoginRet user = fromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return user;
    }

    /**
     * Missing text columns become empty strings, and an empty regc becomes "00000000". Tokens are
     * added as type 7 for access and type 8 for refresh, each with its stored expiry. An exception
     * keeps whatever fields were filled before it.
     */
    private static PhoneLoginRet fromCursor(Cursor cursor) {
        PhoneLoginRet user = new PhoneLoginRet();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String openId = getStringColumn(cursor, "open_id");
                user.open_id = openId == null ? "" : openId;
                UserToken accessTokenEntry = new UserToken();
                accessTokenEntry.type = 7;
                String accessToken = getDecryptedColumn(cursor, "access_token");
                accessTokenEntry.value = accessToken == null ? "" : accessToken;
                accessTokenEntry.expiration = getLongColumn(cursor, "access_token_expire");
                user.token.add(accessTokenEntry);
                UserToken refreshTokenEntry = new UserToken();
                refreshTokenEntry.type = 8;
                String refreshToken = getDecryptedColumn(cursor, "refresh_token");
                refreshTokenEntry.value = refreshToken == null ? "" : refreshToken;
                refreshTokenEntry.expiration = getLongColumn(cursor, "refresh_token_expire");
                user.token.add(refreshTokenEntry);
                String pf = getDecryptedColumn(cursor, "pf");
                user.pf = pf == null ? "" : pf;
                String pfKey = getDecryptedColumn(cursor, "pf_key");
                user.pf_key = pfKey == null ? "" : pfKey;
                String regChannel = getDecryptedColumn(cursor, "regc");
                user.setRegChannel(TextUtils.isEmpty(regChannel) ? "00000000" : regChannel);
                user.create_timestamp = getLongColumn(cursor, "create_at");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

}
