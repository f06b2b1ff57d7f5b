/*
 * Extends DatabaseHelper and adds to its schema. onCreate builds a customertypes table after the
 * parent's own onCreate, and onUpgrade adds two columns to existing tables. Every other override
 * only passes the call to the parent.
 */
package com.evdevo.capturesol.aquauwasa.DOA;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBAssistance extends DatabaseHelper {
	 
    
    public DBAssistance(Context context, String DB_NAME) {
 
        super(context, DB_NAME);
    
	                }

	@Override
	public SQLiteDatabase getDb() {
		return super.getDb();
	}

	@Override
	public void createDataBase() {
		super.createDataBase();
	}

	@Override
	public SQLiteDatabase openDataBase() throws SQLException {
		return super.openDataBase();
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void getDGSDCARD() {
		super.getDGSDCARD();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);

		// IF NOT EXISTS lets onUpgrade call onCreate on a database that already holds this table
		// without an error.
		String CREATE_CUSTOMER_TYPE =
				"CREATE TABLE IF NOT EXISTS customertypes(" +
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"account_id VARCHAR," +
						"customer_type VARCHAR" +
                        ")";
		db.execSQL(CREATE_CUSTOMER_TYPE);


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);

		try
		{
			// The column additions run on every upgrade, then onCreate is re-applied.
			if (oldVersion < newVersion)
			{
				// ALTER TABLE ADD COLUMN throws if the column already exists. Any exception here
				// skips the rest of the try block, including the onCreate call, and the empty
				// catch drops it.
				db.execSQL("ALTER TABLE consumer ADD COLUMN customer_type VARCHAR");
				db.execSQL("ALTER TABLE users ADD COLUMN user_id VARCHAR");
			}
			onCreate(db);
		}
		catch (Exception e) {

		}


	}

	@Override
	public String getDatabaseName() {
		return super.getDatabaseName();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}
}
