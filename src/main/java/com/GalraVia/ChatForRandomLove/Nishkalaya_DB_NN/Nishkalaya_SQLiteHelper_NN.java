/*
 * Defines the schema of chat.db at version 1 and creates the conversation table the first time the
 * file is opened. The database handler builds this helper through the one-argument constructor.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Nishkalaya_SQLiteHelper_NN extends SQLiteOpenHelper {

    private static final String DB_NAME = "chat.db";
    private static final int DB_VERSION = 1;

    /**
     * media_status defaults to 0; SQLite fills timestamp with the current UTC time as YYYY-MM-DD
     * HH:MM:SS, which the handler's query later converts to local time.
     */
    private static final String CREATE_CONVERSATION_TABLE = "CREATE TABLE IF NOT EXISTS table_conversation" +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "message_type INTEGER," +
            "message TEXT," +
            "is_from INTEGER," +
            "read_status INTEGER," +
            "media_status INTEGER DEFAULT 0," +
            "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";

    public Nishkalaya_SQLiteHelper_NN(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public Nishkalaya_SQLiteHelper_NN(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet.
        sqLiteDatabase.execSQL(CREATE_CONVERSATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
