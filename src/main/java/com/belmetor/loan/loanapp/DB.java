/*
 * Keeps a local SQLite copy of app entries in one applist table with the columns appId, appName,
 * appLink and appIcon. insert writes a row through the writable database and replaces any row that
 * has the same appLink, because that column is UNIQUE. findCursor runs caller-supplied SQL on the
 * readable database and returns the open cursor. The nested enum maps each constant to its column
 * name, which serves as a ContentValues key.
 */
package com.belmetor.loan.loanapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper {

    public static class Table {
        public enum Name {
            APP_ID("appId"), APP_NAME("appName"), APP_LINK("appLink"), APP_ICON("appIcon");

            private final String column;

            Name(String column) {
                this.column = column;
            }

            @Override
            public String toString() {
                return column;
            }
        }
    }

    public DB(Context context) {
        super(context, "applist.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // appId is declared INTEGER but insert passes Strings, so SQLite's column affinity stores
        // numeric text such as "12" as the integer 12.
        db.execSQL("CREATE TABLE applist (appId INTEGER, appName TEXT, appLink TEXT UNIQUE, appIcon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String appId, String appName, String appLink, String appIcon) {
        ContentValues values = new ContentValues();
        values.put(Table.Name.APP_ID.toString(), appId);
        values.put(Table.Name.APP_NAME.toString(), appName);
        values.put(Table.Name.APP_LINK.toString(), appLink);
        values.put(Table.Name.APP_ICON.toString(), appIcon);
        getWritableDatabase().insertWithOnConflict("applist", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The caller owns the returned cursor and must close it; selectionArgs fill the ? placeholders
     * and may be null.
     */
    public Cursor findCursor(String sql, String[] selectionArgs) {
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }
}
