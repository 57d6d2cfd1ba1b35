package com.norritro.agent;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

/**
 * Deletes every row of a table off the UI thread.
 */
class DeleteRowsTask2 extends AsyncTask<Void, Void, Integer> {

	final AppDatabaseHelper helper;
	private final SQLiteDatabase database;
	private final String table;

	DeleteRowsTask2(AppDatabaseHelper helper, SQLiteDatabase database, String table)
	{
		this.helper = helper;
		this.database = database;
		this.table = table;
	}

	protected Integer doInBackground(Void... params)
	{
		return Integer.valueOf(this.database.delete(this.table, null, null));
	}
}
