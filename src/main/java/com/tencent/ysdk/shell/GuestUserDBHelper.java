/*
 * Stores guest login records in the guest_user_info table, keyed by open_id, through the encrypted
 * helpers it inherits. saveUserInfo checks whether the open_id exists and then updates or inserts.
 * Both paths build their values with toContentValues, which encrypts pf, pf_key and regc and
 * stamps the timestamps. getLatestUserInfo queries with an update_at DESC ordering string and
 * reads only the first row. clearUserLoginRet blanks the credential columns on every row and marks
 * them inactive.
 */
package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.shell.framework.SdkContext;

public class GuestUserDBHelper extends EncryptedDbHelper {

    /**
     * Always returns a non-null object; a null or empty cursor, or any exception while reading,
     * gives a default CommandLoginRet. A missing regc becomes "00000000", and null open_id, pf or
     * pf_key become "".
     */
    private static CommandLoginRet readUserInfo(Cursor cursor) {
        CommandLoginRet userInfo = new CommandLoginRet();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String regChannel = getDecryptedColumn(cursor, "regc");
                    userInfo.setRegChannel(StringUtils.isEmpty(regChannel) ? "00000000" : regChannel);
                    String openId = getStringColumn(cursor, "open_id");
                    userInfo.open_id = openId == null ? "" : openId;
                    String pf = getDecryptedColumn(cursor, "pf");
                    userInfo.pf = pf == null ? "" : pf;
                    String pfKey = getDecryptedColumn(cursor, "pf_key");
                    userInfo.pf_key = pfKey == null ? "" : pfKey;
                    userInfo.create_timestamp = getLongColumn(cursor, "create_at");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }


    /**
     * Returns false for null info or a null open_id; otherwise returns the result of the update or
     * the insert.
     */
    public static boolean saveUserInfo(CommandLoginRet info) {

        if (info == null ||
                info.open_id == null) {
            return false;
        }

        boolean exist = existsByOpenId(info.open_id);
        return exist ? updateUserInfo(info) : insertUserInfo(info);
    }

    /**
     * A null selection updates every row; open_id and create_at are kept. Returns the affected row
     * count.
     */
    public static int clearUserLoginRet() {
        ContentValues values = new ContentValues();
        values.put("pf", "");
        values.put("pf_key", "");
        values.put("is_active", 0);
        values.put("regc", "");
        values.put("update_at", System.currentTimeMillis());
        int rows = GuestUserDb.getInstance().updateRows("guest_user_info", values, null, null);
        Logger2.debug("GuestUserDBHelper", "clearUserLoginRet rows:" + rows);
        return rows;
    }

    /**
     * Empty pf or pf_key is left out, so an update keeps the stored value. regc is left out when
     * SdkContext ignores the channel. A create_timestamp of 0 becomes now, so saving a freshly
     * made object resets create_at on an existing row.
     */
    private static ContentValues toContentValues(CommandLoginRet info) {
        ContentValues values = new ContentValues();
        putNonNullString(values, "open_id", info.open_id);
        if (!StringUtils.isEmpty(info.pf))
            putEncryptedString(values, "pf", info.pf);
        if (!StringUtils.isEmpty(info.pf_key))
            putEncryptedString(values, "pf_key", info.pf_key);
        if (!SdkContext.getInstance().isIgnoredChannel(info.getRegChannel()))
            putEncryptedString(values, "regc", info.getRegChannel());

        long create = info.create_timestamp;
        if (create == 0L) {
            create = System.currentTimeMillis();
        }
        putLongValue(values, "create_at", create);
        long update = System.currentTimeMillis();
        putLongValue(values, "update_at", update);
        putIntValue(values, "is_active", 1);
        return values;
    }

    private static boolean insertUserInfo(CommandLoginRet info) {
        ContentValues values = toContentValues(info);

        long inserted = GuestUserDb.getInstance().insertRow("guest_user_info", null, values);

        // The row helper's -1 result is treated as failure.
        return inserted != -1;
    }

    /**
     * Reports false when the cursor is null or counting throws; the cursor is closed in every
     * case.
     */
    private static boolean existsByOpenId(String openId) {
        boolean exists = false;
        ShellConfig query = new ShellConfig();
        query.setPkgName("guest_user_info");
        query.setVersion(" open_id = ? ");
        query.setLibNames(new String[]{openId});
        Cursor cursor = GuestUserDb.getInstance().queryRows(query);
        try {
            if (cursor != null) {
                exists = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    private static boolean updateUserInfo(CommandLoginRet info) {
        ContentValues values = toContentValues(info);
        String selection = " `open_id` = ? ";

        String[] args = new String[]{
                info.open_id
        };

        int updated = GuestUserDb.getInstance().updateRows("guest_user_info", values, selection, args);

        // Succeeds when at least one row matched the open_id.
        return updated != 0;
    }

    public static CommandLoginRet getLatestUserInfo() {
        ShellConfig query = new ShellConfig();
        query.setPkgName("guest_user_info");
        query.setUrl(" `update_at` DESC ");
        query.setToken("1");
        Cursor cursor = GuestUserDb.getInstance().queryRows(query);
        CommandLoginRet info = readUserInfo(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }


}
