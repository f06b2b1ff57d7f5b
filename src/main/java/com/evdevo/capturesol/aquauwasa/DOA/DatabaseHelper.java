package com.evdevo.capturesol.aquauwasa.DOA;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's own database. onCreate makes the consumer table, which MainActivity reads before
 * CreateTables() runs, and error_details, where the services record failures; every other table
 * is probed and created there.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "aquauwasa.db";

    private final Context context;
    private SQLiteDatabase db;

    public DatabaseHelper(Context context, String DB_NAME) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    // Opening for writing creates the file when it isn't there yet.
    public void createDataBase() {
        getWritableDatabase();
    }

    public SQLiteDatabase openDataBase() throws SQLException {
        db = getWritableDatabase();
        return db;
    }

    // Copies the database file to external storage.
    public void getDGSDCARD() {
        File from = context.getDatabasePath(getDatabaseName());
        File to = new File(Environment.getExternalStorageDirectory(), getDatabaseName());
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.v("Database copy", "" + e);
        }
    }

    // The same columns as the consumer CREATE in MainActivity.CreateTables.
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE consumer (" +
                "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                "consumer_name VARCHAR, " +
                "consumer_nat VARCHAR, " +
                "consumer_tel VARCHAR, " +
                "consumer_add VARCHAR, " +
                "consumer_meterno VARCHAR, " +
                "consumer_meterval VARCHAR, " +
                "status VARCHAR, " +
                "meterimage VARCHAR, " +
                "meterdescription VARCHAR, " +
                "houseno VARCHAR, " +
                "plotno VARCHAR, " +
                "email VARCHAR" +
                ")");
        db.execSQL("CREATE TABLE error_details (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "error VARCHAR, " +
                "datetime VARCHAR" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
