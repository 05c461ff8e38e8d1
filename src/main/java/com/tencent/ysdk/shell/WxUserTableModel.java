/*
 * Reads and writes WeChat login records in the wx_user_info table from WxUserDbHelper, one row per
 * open_id. saveToken upserts the credentials and marks the row active, and saveUserInfo adds
 * profile fields to a row that already exists. queryLatestToken and queryUserInfo read the data
 * back. clearLoginInfo blanks the credentials of every row and deactivates it, after which
 * queryLatestToken yields an empty token. Database exceptions are caught and logged under
 * YSDK_USER_WX, and the method returns false, null, 0 or the token built so far.
 */
package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.ysdk.module.user.PersonInfo;

/**
 * The stored WeChat logins (wx_user_info of WxUserDbHelper). Tokens, pf and keys are encrypted;
 * expiries are in seconds.
 */
public class WxUserTableModel extends EncryptedDbHelper {
    private static final String TABLE = "wx_user_info";

    /**
     * Upserts by open_id; a token without open_id is not stored.
     */
    public static boolean saveToken(WxToken token) {
        if (token == null || TextUtils.isEmpty(token.open_id)) {
            return false;
        }
        ContentValues values = new ContentValues();
        // open_id is stored plain because the update below and queryUserInfo both match it with
        // "open_id = ?" against the raw value.
        putNonNullString(values, "open_id", token.open_id);
        putEncryptedString(values, "access_token", token.accessToken);
        putLongValue(values, "access_token_expire", token.accessTokenExpire);
        putEncryptedString(values, "refresh_token", token.refreshToken);
        putLongValue(values, "refresh_token_expire", token.refreshTokenExpire);
        putEncryptedString(values, "pf", token.pf);
        putEncryptedString(values, "pf_key", token.pf_key);
        putNonNullString(values, "nickname", token.nick_name);
        putEncryptedString(values, "regc", token.getRegChannel());
        // Saving always marks the row active again, which undoes clearLoginInfo for this open_id.
        putIntValue(values, "is_active", 1);
        // now is in milliseconds; a nonzero create_timestamp on the token is stored exactly as
        // given.
        long now = System.currentTimeMillis();
        putLongValue(values, "create_at", token.create_timestamp == 0 ? now : token.create_timestamp);
        putLongValue(values, "update_at", now);
        try {
            SQLiteDatabase db = WxUserDbHelper.getInstance().getWritableDatabase();
            // This is an upsert: update the row for this open_id, and only when no row changed
            // insert a new one; insert returns -1 on failure, which gives false.
            if (db.update(TABLE, values, "open_id = ?", new String[]{token.open_id}) > 0) {
                return true;
            }
            return db.insert(TABLE, null, values) != -1;
        } catch (Exception e) {
            Logger2.error("YSDK_USER_WX", "saveToken " + e.getMessage());
            return false;
        }
    }

    /**
     * The most recently updated active record; with none, an empty token (never null).
     */
    public static WxToken queryLatestToken() {
        WxToken token = new WxToken();
        Cursor cursor = null;
        try {
            // Only active rows, newest update_at first, limited to one, so at most one record is
            // read.
            cursor = WxUserDbHelper.getInstance().getReadableDatabase().query(TABLE, null,
                    "is_active = ?", new String[]{"1"}, null, null, "update_at DESC", "1");
            // With no active row, the token keeps its constructor state: empty strings, zero
            // expiries and platform 2.
            if (cursor.moveToFirst()) {
                token.open_id = orEmpty(getStringColumn(cursor, "open_id"));
                // Decrypted or plain columns can come back null; orEmpty turns them into "" so
                // callers can compare strings without null checks.
                token.accessToken = orEmpty(getDecryptedColumn(cursor, "access_token"));
                token.accessTokenExpire = getLongColumn(cursor, "access_token_expire");
                token.refreshToken = orEmpty(getDecryptedColumn(cursor, "refresh_token"));
                token.refreshTokenExpire = getLongColumn(cursor, "refresh_token_expire");
                token.pf = orEmpty(getDecryptedColumn(cursor, "pf"));
                token.pf_key = orEmpty(getDecryptedColumn(cursor, "pf_key"));
                token.nick_name = orEmpty(getStringColumn(cursor, "nickname"));
                String regChannel = getDecryptedColumn(cursor, "regc");
                // A missing or empty stored channel falls back to "00000000".
                token.setRegChannel(TextUtils.isEmpty(regChannel) ? "00000000" : regChannel);
                token.create_timestamp = getLongColumn(cursor, "create_at");
                token.update_timestamp = getLongColumn(cursor, "update_at");
            }
        } catch (Exception e) {
            Logger2.error("YSDK_USER_WX", "queryLatestToken " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return token;
    }

    /**
     * The stored profile of openId, or null.
     */
    public static PersonInfo queryUserInfo(String openId) {
        if (TextUtils.isEmpty(openId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Unlike queryLatestToken, this lookup ignores is_active, so the profile of a cleared
            // login is still returned.
            cursor = WxUserDbHelper.getInstance().getReadableDatabase().query(TABLE, null,
                    "open_id = ?", new String[]{openId}, null, null, null, "1");
            if (!cursor.moveToFirst()) {
                return null;
            }
            PersonInfo info = new PersonInfo();
            info.openId = openId;
            info.nickName = orEmpty(getStringColumn(cursor, "nickname"));
            // The pictureUrl column fills pictureMiddle, the same field that saveUserInfo writes
            // into it.
            info.pictureMiddle = orEmpty(getStringColumn(cursor, "pictureUrl"));
            info.gender = orEmpty(getStringColumn(cursor, "gender"));
            info.country = orEmpty(getStringColumn(cursor, "country"));
            info.province = orEmpty(getStringColumn(cursor, "province"));
            info.city = orEmpty(getStringColumn(cursor, "city"));
            return info;
        } catch (Exception e) {
            Logger2.error("YSDK_USER_WX", "queryUserInfo " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores a fetched profile on the user's record.
     */
    public static void saveUserInfo(PersonInfo info) {
        // A profile without an openId cannot be matched to a row and is ignored.
        if (info == null || TextUtils.isEmpty(info.openId)) {
            return;
        }
        ContentValues values = new ContentValues();
        putNonNullString(values, "nickname", info.nickName);
        putNonNullString(values, "pictureUrl", info.pictureMiddle);
        putNonNullString(values, "country", info.country);
        putNonNullString(values, "province", info.province);
        putNonNullString(values, "city", info.city);
        try {
            // Update only: if no row has this open_id, zero rows change and nothing is inserted.
            WxUserDbHelper.getInstance().getWritableDatabase().update(TABLE, values, "open_id = ?",
                    new String[]{info.openId});
        } catch (Exception e) {
            Logger2.error("YSDK_USER_WX", "saveUserInfo " + e.getMessage());
        }
    }

    /**
     * Blanks the credentials of every record and marks them inactive; returns the rows touched.
     */
    public static int clearLoginInfo() {
        ContentValues values = new ContentValues();
        // Only credential columns and the flag are reset; open_id, nickname and profile fields
        // stay, so queryUserInfo still finds the row.
        values.put("access_token", "");
        values.put("access_token_expire", 0);
        values.put("refresh_token", "");
        values.put("refresh_token_expire", 0);
        values.put("pf", "");
        values.put("pf_key", "");
        values.put("is_active", 0);
        values.put("update_at", System.currentTimeMillis());
        try {
            // A null where clause updates every row; the return is the number changed, and 0 means
            // either an empty table or a caught failure.
            return WxUserDbHelper.getInstance().getWritableDatabase().update(TABLE, values, null, null);
        } catch (Exception e) {
            Logger2.error("YSDK_USER_WX", "clearLoginInfo " + e.getMessage());
            return 0;
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
