/*
 * A SQLiteOpenHelper for mswipenewdb.db at schema version 1. The only table it creates is
 * comments, on first creation. onUpgrade does nothing.
 */
package com.evdevo.capturesol.aquauwasa.DOA;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

    public static final String TABLE_COMMENTS = "comments";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_COMMENT = "comment";

    public static final String DATABASE_NAME = "mswipenewdb.db";

    /**
     * IF NOT EXISTS means running this against a file that already has the table leaves the table
     * and its rows alone.
     */
    private static final String DATABASE_CREATE = "create table IF NOT EXISTS "
            + TABLE_COMMENTS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_COMMENT
            + " text not null);";
    private HashMap hp;

    public DBHelper(Context context) {
        // The version passed here is 1. Because onUpgrade is empty, raising this number by itself
        // changes no tables.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
