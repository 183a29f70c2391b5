/*
 * Stores and reads chat messages in one SQLite table, one row per message. Callers get the shared
 * handler from getInstance, and each method opens its own connection through the helper class,
 * runs one statement and closes the connection before returning. The cursor query is the one
 * exception: its connection stays open until the returned cursor is closed. The static context is
 * the application context, not the one passed in.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

public class Nishkalaya_DatabaseHandler_NN {

    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static Nishkalaya_DatabaseHandler_NN mDBHandler;
    private final static String TAG = Nishkalaya_DatabaseHandler_NN.class.getSimpleName();
    /**
     * Static and overwritten by every constructor call, so a direct new also changes the context
     * used by the shared instance.
     */
    private static Context mContext;

    /**
     * These names must match the CREATE statement in the helper class; selectMessageCursor also
     * writes the timestamp column name literally.
     */
    public static final String TABLE_CONVERSATION = "table_conversation";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TYPE = "message_type";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_FROM = "is_from";
    public static final String COLUMN_READ_STATUS = "read_status";
    public static final String COLUMN_MEDIA_STATUS = "media_status";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    public Nishkalaya_DatabaseHandler_NN(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Builds a new helper each time, so every call gets its own connection, which the caller must
     * close.
     */
    private SQLiteDatabase getDBConnection(boolean isReadOnly) {
        return isReadOnly ? new Nishkalaya_SQLiteHelper_NN(mContext).getReadableDatabase() :
                new Nishkalaya_SQLiteHelper_NN(mContext).getWritableDatabase();
    }

    public static Nishkalaya_DatabaseHandler_NN getInstance(Context context) {
        if (mDBHandler == null) {
            mDBHandler = new Nishkalaya_DatabaseHandler_NN(context);
        }
        return mDBHandler;
    }

    /**
     * A null where clause deletes every row; the return value is the number of rows removed, 0 on
     * an empty table.
     */
    public long deleteAllMessages() {
        SQLiteDatabase db = getDBConnection(false);
        long deleted = db.delete(TABLE_CONVERSATION, null, null);
        db.close();
        return deleted;
    }

    /**
     * Returns the new row id, or -1 if the insert fails; media_status and timestamp are not set
     * here, so they take the schema defaults of 0 and the current time.
     */
    public long insertMessage(int msgType, String msg, int isFrom, int isRead) {
        SQLiteDatabase db = getDBConnection(false);
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, msgType);
        values.put(COLUMN_MESSAGE, msg);
        values.put(COLUMN_FROM, isFrom);
        values.put(COLUMN_READ_STATUS, isRead);
        long row = db.insert(TABLE_CONVERSATION, null, values);
        db.close();
        return row;
    }

    /**
     * The database stays open while the returned Cursor reads from it, and closing the cursor
     * closes it too. The caller owns the cursor and must close it. The stored timestamp is
     * converted to device local time and aliased back to "timestamp", so readers still find a
     * column of that name.
     */
    public Cursor selectMessageCursor() {
        SQLiteDatabase db = getDBConnection(false);
        Cursor c = db.rawQuery("select" + "  " + COLUMN_ID + ", "
                + COLUMN_TYPE + ", "
                + COLUMN_MESSAGE + ", "
                + COLUMN_FROM + ", "
                + COLUMN_READ_STATUS + ", "
                + COLUMN_MEDIA_STATUS + ", "
                + "datetime(timestamp, 'localtime') "
                + " as timestamp"
                + " from " + TABLE_CONVERSATION, null);

        // Closes the cursor first and then its database, so the connection lives exactly as long
        // as the cursor.
        return new CursorWrapper(c) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    /**
     * Matches the row by _id, with the id bound as a string argument (42 becomes "42"); returns
     * the number of rows changed, 0 when no row has that id.
     */
    public long updateMediaStatus(long id, int mediaStatus) {
        SQLiteDatabase db = getDBConnection(false);
        ContentValues values = new ContentValues();
        values.put(COLUMN_MEDIA_STATUS, mediaStatus);
        long row = db.update(TABLE_CONVERSATION, values, "_id=?", new String[]{"" + id});
        db.close();
        return row;
    }

    /**
     * Same pattern as updateMediaStatus, but replaces only the message text.
     */
    public long updateMessage(long id, String message) {
        SQLiteDatabase db = getDBConnection(false);
        ContentValues values = new ContentValues();
        values.put(COLUMN_MESSAGE, message);
        long row = db.update(TABLE_CONVERSATION, values, "_id=?", new String[]{"" + id});
        db.close();
        return row;
    }

    /**
     * Same pattern as updateMediaStatus, but sets the read status column.
     */
    public long updateMessageReadStatus(int id, int isRead) {
        SQLiteDatabase db = getDBConnection(false);
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ_STATUS, isRead);
        long row = db.update(TABLE_CONVERSATION, values, "_id=?", new String[]{"" + id});
        db.close();
        return row;
    }
}
