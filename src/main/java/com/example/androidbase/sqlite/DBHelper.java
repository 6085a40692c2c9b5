/*
 * Single SQLiteOpenHelper that builds tables from the TableSchema list held by the LocalDbManager
 * singleton. Creating the database runs every schema's create statement, and an upgrade runs, in
 * one transaction, the upgrade statements of schemas newer than the old version. The saveOrUpdate
 * overloads choose update or insert by first querying for rows that match the where clause, and
 * the static helpers read cursor columns as strings.
 */
package com.example.androidbase.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.tool.CustomToast;
import com.example.androidbase.tool.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {
    private Context context;
    private static DBHelper instance;
    /**
     * Filled from LocalDbManager in onCreate, or in upgradeWithoutDataChanged if onCreate has not
     * run in this process.
     */
    private List<TableSchema> tableSchemas = null;

    private DBHelper(String dbName, Context context, int version) {
        super(context, dbName, null, version);
        this.context = context;

    }

    /**
     * Only the first call's arguments take effect; a later call with another name or version still
     * returns the helper built first.
     */
    public static DBHelper getInstance(Context context, String dbName, int version) {
        if (instance == null)
            instance = new DBHelper(dbName, context, version);

        return instance;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            try {
                // endTransaction in the helper's finally runs before the exception arrives here,
                // so a failed upgrade leaves no partial schema change.
                upgradeWithoutDataChanged(db, oldVersion, newVersion);
            } catch (Exception e) {
                // deliberately crash the app with an ArithmeticException when the upgrade fails
                long time = System.currentTimeMillis();
                long ee = 3 / (time - time);

            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Entities must already be registered in LocalDbManager; a null list creates no tables.
        tableSchemas = LocalDbManager.getInstance().getTableSchemas();
        if (tableSchemas != null) {
            for (TableSchema schema : tableSchemas) {
                Logger.d(getClass().getSimpleName(), "createsql:" + schema.getCreateTableSchema());
                db.execSQL(schema.getCreateTableSchema());
            }
        }
    }


    private void upgradeWithoutDataChanged(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
        if (tableSchemas == null) {
            tableSchemas = LocalDbManager.getInstance().getTableSchemas();
        }
        // With schemas at versions 1, 3 and 4 and an oldVersion of 2, only the schemas at 3 and 4
        // run their upgradeSchemas(newVersion) statements, all inside this one transaction.
        try {
            db.beginTransaction();
            for (TableSchema schema : tableSchemas) {
                if (schema.getVersion() > oldVersion) {
                    Logger.e(getClass().getSimpleName(), "upgrade " + schema.getTableName() + "...");
                    List<String> upSqls = schema.upgradeSchemas(newVersion);
                    if (upSqls != null && upSqls.size() > 0) {
                        for (String upsql : upSqls) {
                            if (StringUtil.isNotBlank(upsql)) {
                                Logger.e(getClass().getSimpleName(), upsql);
                                db.execSQL(upsql);
                            }
                        }
                    }
                }
            }
            // Marked successful only after every statement has run; any throwable skips this line,
            // so endTransaction rolls back all of them.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
            CustomToast.showToast("应用初始化失败,请重启应用!");
            // The cause is logged and shown as a toast before a plain Exception goes back to
            // onUpgrade.
            throw new Exception("upgrade datebase fail");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates the rows that match whereClause and whereArgs if any exist, and otherwise inserts
     * cv; a blank whereClause always inserts. It returns the updated row count (which can be 0),
     * the new row id, or -1 when the insert fails or a Throwable is caught and logged.
     */
    public long saveOrUpdate(String tableName, ContentValues cv, String whereClause, String[] whereArgs,
                             SQLiteDatabase databse) {
        long opRs = -1;
        Cursor cursor = null;
        try {
            if (StringUtil.isNotBlank(whereClause))
                cursor = databse.query(tableName, null, whereClause, whereArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                opRs = databse.update(tableName, cv, whereClause, whereArgs);
            } else {
                opRs = databse.insert(tableName, null, cv);
            }
        } catch (Throwable e) {
            Logger.e(getClass().getSimpleName(), "", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return opRs;
    }


    /**
     * Makes the same update-or-insert choice without bound arguments, so any values must be
     * written into whereClause itself.
     */
    public long saveOrUpdate(String tableName, ContentValues cv, String whereClause, SQLiteDatabase databse) {
        long opRs = -1;
        Cursor cursor = null;
        try {
            if (StringUtil.isNotBlank(whereClause)) {
                cursor = databse.query(tableName, null, whereClause, null, null, null, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                opRs = databse.update(tableName, cv, whereClause, null);
            } else {
                opRs = databse.insert(tableName, null, cv);
            }
        } catch (Throwable e) {
            Logger.e(getClass().getSimpleName(), "", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return opRs;
    }

    /**
     * Reads the named column of the current row as a String, or null when the cursor has no such
     * column.
     */
    public static String getVal(String colName, Cursor cursor) {
        int index = cursor.getColumnIndex(colName);
        if (index >= 0) {
            return cursor.getString(index);
        } else {
            return null;
        }
    }

    /**
     * Maps each column of the current row to its string value, with keys renamed by
     * StringUtil.xylName2tfName; the cursor must already be on a row.
     */
    public static Map<String, String> convert2Map(Cursor cursor) {
        String[] cols = cursor.getColumnNames();
        Map<String, String> map = new HashMap<>();
        for (String colName : cols) {
            String val = getVal(colName, cursor);
            map.put(StringUtil.xylName2tfName(colName), val);
        }
        return map;
    }

}
