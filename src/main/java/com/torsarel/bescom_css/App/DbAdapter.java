/*
 * Wraps one SQLite database opened through an inner SQLiteOpenHelper. Callers construct it with a
 * context, call open before any query, insert or statement, and call close afterwards. The helper
 * creates three tables when the database file is first created. After that, queries and statements
 * go straight through as raw SQL.
 */
package com.torsarel.bescom_css.App;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite store: the logged-in user, uploaded photo paths and consumer master data.
 */
public class DbAdapter {

    private static final String DATABASE_NAME = "bescom_css.db";
    private static final int DATABASE_VERSION = 1;

    private final Context context;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public DbAdapter(Context context) {
        this.context = context;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the database file does not yet exist, so these tables are
            // created once, at version 1.
            db.execSQL("CREATE TABLE TBL_USER (id INTEGER PRIMARY KEY AUTOINCREMENT, ACC_ID TEXT, PIN_CODE TEXT, PHONE TEXT,"
                    + " NAME TEXT, USR_ID TEXT, EMAIL TEXT, ADDRESS TEXT, DOB TEXT, RRNO TEXT, LAST_UPDATED TEXT)");
            db.execSQL("CREATE TABLE TBLUPLOADS (id INTEGER PRIMARY KEY AUTOINCREMENT, PHOTOPATH TEXT)");
            db.execSQL("CREATE TABLE TBL_CONSUMER_MASTERDATA (ZONE TEXT, CIRCLE TEXT, DIVISION TEXT, SUBDIVISION TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Returns this so construction and opening chain, as in new DbAdapter(context).open(). db
     * stays null until this runs, so the other methods need it first.
     */
    public DbAdapter open() {
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor query(String sql) {
        return db.rawQuery(sql, null);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
     */
    public long Insert(ContentValues values, String table) {
        return db.insert(table, null, values);
    }

    public void executeSql(String sql) {
        db.execSQL(sql);
    }

    /** Runs one statement written for the given table. */
    public void executeSqlStatement(String sql, String table) {
        db.execSQL(sql);
    }
}
