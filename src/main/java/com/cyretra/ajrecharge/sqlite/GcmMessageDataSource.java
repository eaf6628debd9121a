/*
 * Stores and reads pushed messages in the SQLite table that MySQLiteHelper defines. The
 * constructor only builds the helper, so open() must run before save, any delete or get, because
 * database stays null until getWritableDatabase() assigns it. close() releases the helper's
 * connection. Rows are written from four strings and read back newest-first through
 * cursorToGcmMessage.
 */
package com.cyretra.ajrecharge.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyretra.ajrecharge.model.GcmMessage;

import java.util.ArrayList;
import java.util.List;

public class GcmMessageDataSource {

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * The order here fixes the cursor indexes read in cursorToGcmMessage: 0 id, 1 date_time, 2
     * message, 3 title, 4 sender. Reordering it means changing those indexes too.
     */
    private String[] allColumns = {MySQLiteHelper.COLUMN_ID,
            MySQLiteHelper.COLUMN_DATETIME,MySQLiteHelper.COLUMN_MESSAGE,MySQLiteHelper.COLUMN_TITLE,
            MySQLiteHelper.COLUMN_SENDER};

    private final static String tag = "GcmMessageDataSource";

    public GcmMessageDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        dbHelper.onOpen(database);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void save(String dateTime,String message,String sender,String title) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_DATETIME,dateTime);
        values.put(MySQLiteHelper.COLUMN_MESSAGE,message);
        values.put(MySQLiteHelper.COLUMN_SENDER,sender);
        values.put(MySQLiteHelper.COLUMN_TITLE,title);
        database.insert(MySQLiteHelper.TABLE_GCM_MESSAGE, null, values);
    }

    public void deleteall () {
        database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, null, null);
    }

    public void delete (String beforeDate) {
        Log.i(tag,"delete:beforeDate:"+beforeDate);
        // datetime() normalizes date_time to YYYY-MM-DD HH:MM:SS text and the comparison is
        // textual, so beforeDate must use that layout. A stored value that datetime() cannot parse
        // gives NULL, and its row is kept.
        database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE,
                " datetime(date_time) < ?", new String[]{beforeDate});
    }

    public void deletemsg (int id) {
        Log.i(tag,"delete:message:"+id);
        database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE,
                MySQLiteHelper.COLUMN_ID+"="+id, null);
    }

    /**
     * The no argument becomes the query's LIMIT clause, so "10" returns the ten rows with the
     * highest ids.
     */
    public List<GcmMessage> get(String no) {
        List<GcmMessage> messages = new ArrayList<>();
        Cursor cursor = database.query(MySQLiteHelper.TABLE_GCM_MESSAGE,
                allColumns, null,
                null, null, null, MySQLiteHelper.COLUMN_ID + " DESC",no);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GcmMessage message = cursorToGcmMessage(cursor);
            messages.add(message);
            cursor.moveToNext();
        }
        cursor.close();
        return messages;
    }

    private GcmMessage cursorToGcmMessage(Cursor cursor) {
        GcmMessage message = new GcmMessage();
        message.setId(cursor.getInt(0));
        message.setDateTime(cursor.getString(1));
        message.setMessage(cursor.getString(2));
        message.setTitle(cursor.getString(3));
        message.setSender(cursor.getString(4));

        return message;
    }
}
