package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * The stored QQ login (table qq_user_info of DbHelper), tokens and keys encrypted like the phone
 * table. Expiries are in seconds.
 */
public class QQUserStore extends EncryptedDbHelper {
    private static final String TABLE = "qq_user_info";

    /**
     * Upserts by open_id; a result without open_id is not stored.
     */
    public static boolean saveLoginRet(LoginResult ret) {
        if (ret == null || TextUtils.isEmpty(ret.open_id)) {
            return false;
        }
        ContentValues values = new ContentValues();
        putNonNullString(values, "open_id", ret.open_id);
        putEncryptedString(values, "access_token", ret.accessToken);
        putLongValue(values, "access_token_expire", ret.accessTokenExpire);
        putEncryptedString(values, "pay_token", ret.payToken);
        putLongValue(values, "pay_token_expire", ret.payTokenExpire);
        putEncryptedString(values, "pf", ret.pf);
        putEncryptedString(values, "pf_key", ret.pf_key);
        putNonNullString(values, "nickname", ret.nick_name);
        // An invalid channel is left out of values, so an update keeps the channel stored before.
        if (!SdkContext.getInstance().isInvalidRegChannel(ret.getRegChannel())) {
            putEncryptedString(values, "regc", ret.getRegChannel());
        }
        putIntValue(values, "is_first", ret.getUserType());
        // readLoginRet only returns active rows.
        putIntValue(values, "is_active", 1);
        // create_at and update_at are in milliseconds, unlike the expiries.
        long now = System.currentTimeMillis();
        // A create_timestamp of 0 means unset and is replaced by the current time.
        putLongValue(values, "create_at", ret.create_timestamp == 0 ? now : ret.create_timestamp);
        putLongValue(values, "update_at", now);
        String[] args = {ret.open_id};
        // Update comes first, and insert runs only when no row has this open_id. On update,
        // create_at is rewritten too, from ret or the current time.
        if (DbHelper.getInstance().updateRows(TABLE, values, " `open_id` = ? ", args) > 0) {
            return true;
        }
        return DbHelper.getInstance().insertRow(TABLE, null, values) != -1;
    }

    /**
     * The most recently updated active row; with none, an empty result with no tokens (never null).
     */
    public static LoginResult readLoginRet() {
        LoginResult res = new LoginResult();
        Cursor cursor = queryLatest();
        try {
            // With no active row, res keeps its defaults. An exception is printed, and the fields
            // filled before it are kept.
            if (cursor != null && cursor.moveToFirst()) {
                res.open_id = orEmpty(getStringColumn(cursor, "open_id"));
                res.accessToken = orEmpty(getDecryptedColumn(cursor, "access_token"));
                res.accessTokenExpire = getLongColumn(cursor, "access_token_expire");
                res.payToken = orEmpty(getDecryptedColumn(cursor, "pay_token"));
                res.payTokenExpire = getLongColumn(cursor, "pay_token_expire");
                res.pf = orEmpty(getDecryptedColumn(cursor, "pf"));
                res.pf_key = orEmpty(getDecryptedColumn(cursor, "pf_key"));
                res.nick_name = orEmpty(getStringColumn(cursor, "nickname"));
                String regChannel = getDecryptedColumn(cursor, "regc");
                // An empty or missing stored channel reads back as "00000000".
                res.setRegChannel(TextUtils.isEmpty(regChannel) ? "00000000" : regChannel);
                res.create_timestamp = getLongColumn(cursor, "create_at");
                res.update_timestamp = getLongColumn(cursor, "update_at");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * The stored profile of openId, or null.
     */
    public static PersonInfo getPersonInfo(String openId) {
        // Unlike readLoginRet, this lookup also matches inactive rows, so a profile is still found
        // after clear().
        if (TextUtils.isEmpty(openId)) {
            return null;
        }
        ShellConfig config = new ShellConfig();
        config.setPkgName(TABLE);
        config.setVersion(" open_id = ? ");
        config.setLibNames(new String[]{openId});
        Cursor cursor = DbHelper.getInstance().queryRows(config);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                PersonInfo info = new PersonInfo();
                info.openId = openId;
                info.nickName = orEmpty(getStringColumn(cursor, "nickname"));
                info.pictureMiddle = orEmpty(getStringColumn(cursor, "pictureUrl"));
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Blanks the credentials of every row and marks them inactive.
     */
    public static int clear() {
        ContentValues values = new ContentValues();
        values.put("access_token", "");
        values.put("access_token_expire", 0);
        values.put("pay_token", "");
        values.put("pay_token_expire", 0);
        values.put("pf", "");
        values.put("pf_key", "");
        values.put("is_active", 0);
        values.put("update_at", System.currentTimeMillis());
        // With no condition every row is updated. open_id and nickname stay, so getPersonInfo
        // still finds the user. Returns the number of rows changed.
        return DbHelper.getInstance().updateRows(TABLE, values, null, null);
    }

    /**
     * The single row that readLoginRet reads: active, with the newest update_at first.
     */
    private static Cursor queryLatest() {
        ShellConfig config = new ShellConfig();
        config.setPkgName(TABLE);
        config.setVersion(" is_active = ? ");
        config.setLibNames(new String[]{"1"});
        config.setUrl(" `update_at` DESC ");
        config.setToken("1");
        return DbHelper.getInstance().queryRows(config);
    }

    /**
     * Keeps readers from leaving null fields in their results.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
