/*
 * Background task that inserts one ContentValues row into a table of a database that
 * AppDatabaseHelper.insertAsync opened beforehand.
 */
package com.norritro.agent;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

class InsertRowTask extends AsyncTask<Void, Void, Long> {
	
	final AppDatabaseHelper helper;
	private final SQLiteDatabase database;
	private final String table;
	private final ContentValues values;
	
	InsertRowTask(AppDatabaseHelper helper, SQLiteDatabase database, String table, ContentValues values)
	{
		this.helper = helper;
		this.database = database;
		this.table = table;
		this.values = values;
	}

	
	protected Long doInBackground(Void... params)
	{
		
			// SQLiteDatabase.insert returns the new row ID, or -1 on failure. Because the
			// nullColumnHack is null, an empty ContentValues cannot insert a row.
			return Long.valueOf(this.database.insert(this.table, null, this.values));
	}
	
	protected void onPostExecute(Long result)
	{
		// The insert result is not used beyond the base call.
		super.onPostExecute(result);
	}
}
