/*
 * Stores and reloads lists of Java-serialized report records in the report_cgi table, keyed by a
 * type string. Saving a non-empty list for a type first deletes that type's rows, then inserts at
 * most 20 records in one transaction, so only the latest saved batch is kept. Loading deserializes
 * each row's blob back into a list. All three methods are static synchronized, so within the
 * process they share one class lock and do not interleave.
 */
package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportTableModel extends EncryptedDbHelper {
    public static synchronized void saveReports(String type, List records) {
        Serializable serializable;
        // records must not be null, since its size is read first; an empty list returns before
        // anything is deleted, so the rows already stored for the type stay.
        int count = records.size();
        if (count == 0) { return; }
        // Caps the batch at 20: with 35 records only indexes 0 to 19 are stored, and null entries
        // among them count toward the cap without being inserted.
        int length = (count > 20) ? 20 : count;
        if (StringUtils.isEmpty(type)) { return; }

        // The old rows are deleted before, and outside, the insert transaction; if the inserts are
        // then rolled back, the type is left with no rows.
        deleteReports(type);

        SQLiteDatabase db = ReportDatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();

        try {
            // One ContentValues is reused for every row and cleared at the end of each iteration.
            ContentValues values = new ContentValues();
            for (int i = 0; i < length; i++) {
                serializable = (Serializable) records.get(i);
                if (serializable != null) {
                    values.put("type", type);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
                    ObjectOutputStream out = null;
                    try {
                        out = new ObjectOutputStream(bos);
                        out.writeObject(serializable);
                    } catch (IOException ex) {
                    } finally {
                        IoUtils.closeQuietly(out);
                        IoUtils.closeQuietly(bos);
                    }

                    // When writeObject throws, the IOException is ignored and whatever bytes had
                    // reached bos are still stored as the blob.
                    values.put("blob", bos.toByteArray());

                    db.insert("report_cgi", null, values);
                }
                values.clear();
            }
            // Marked successful only after the whole loop; any exception skips this, so
            // endTransaction rolls back every insert of the batch.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger2.error("YSDK_ReportTableModel", ex);
        } finally {
            db.endTransaction();
        }
    }

    public static synchronized void deleteReports(String type) {
        if (StringUtils.isEmpty(type)) { return; }
        try {
            ReportDatabaseHelper.getInstance().deleteRows("report_cgi",
                    "type = ?",
                    new String[] { type });
        } catch (Exception ex) {
            Logger2.error("YSDK_ReportTableModel", ex);
        }
    }

    public static synchronized List loadReports(String type) {
        // A synchronized list is returned, empty for an empty type and when the query fails or
        // finds no rows.
        List list = Collections.synchronizedList(new ArrayList());
        if (StringUtils.isEmpty(type)) {
            return list;
        }
        Cursor cursor = null;
        try {
            // The ShellConfig carries the same table, clause and argument that deleteReports
            // passes to deleteRows, so queryRows selects this type's rows.
            ShellConfig shellConfig = new ShellConfig();
            shellConfig.setPkgName("report_cgi");
            shellConfig.setVersion("type = ?");
            shellConfig.setLibNames(new String[] { type });
            cursor = ReportDatabaseHelper.getInstance().queryRows(shellConfig);
            // The count check makes moveToFirst land on a row, so the do-while reads at least one.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                do {
                    byte[] blob = cursor.getBlob(cursor.getColumnIndex("blob"));

                    ByteArrayInputStream bais = new ByteArrayInputStream(blob);
                    ObjectInputStream in = null;
                    Serializable record = null;
                    try {
                        in = new ObjectInputStream(bais);
                        record = (Serializable) in.readObject();
                    } catch (Exception ignored) {
                    } finally {
                        IoUtils.closeQuietly(in);
                        IoUtils.closeQuietly(bais);
                    }

                    // A blob that cannot be deserialized leaves record null and its row is
                    // skipped, so the list can be shorter than the row count.
                    if (record != null) {
                        list.add(record);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Logger2.error("YSDK_ReportTableModel", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
