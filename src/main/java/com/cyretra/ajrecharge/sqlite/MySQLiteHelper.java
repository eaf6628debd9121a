/*
 * Defines the message table and the column names that GcmMessageDataSource uses, and creates the
 * database file. SQLiteOpenHelper calls onCreate on the first open and onUpgrade when
 * DATABASE_VERSION exceeds the stored version.
 */
package com.cyretra.ajrecharge.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_GCM_MESSAGE = "tbl_gcm_message";
    /**
     * Declared INTEGER primary key autoincrement in DATABASE_CREATE, so ids rise with each insert
     * and are not reused after deletes, which is why ordering by id DESC lists the newest rows
     * first.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DATETIME = "date_time";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SENDER = "sender";


    private static final String DATABASE_NAME = "gcmmessage.db";
    /**
     * Raising this runs onUpgrade, which drops the table and every saved message before recreating
     * it empty.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_GCM_MESSAGE + "(" + COLUMN_ID
            + " INTEGER primary key autoincrement, " + COLUMN_MESSAGE
            + " TEXT ," + COLUMN_DATETIME + " TEXT," + COLUMN_SENDER + " TEXT,"+ COLUMN_TITLE + " TEXT"+ ");";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GCM_MESSAGE);
        onCreate(db);
    }

}
