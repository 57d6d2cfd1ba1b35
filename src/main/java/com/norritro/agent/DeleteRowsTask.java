package com.norritro.agent;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

/**
 * Runs a delete of the rows that match a where clause off the UI thread.
 */
class DeleteRowsTask extends AsyncTask<Void, Void, Integer> {
	final AppDatabaseHelper helper;
	private final SQLiteDatabase database;
	private final String table;
	private final String whereClause;

	DeleteRowsTask(AppDatabaseHelper helper, SQLiteDatabase database, String table, String whereClause)
	{
		this.helper = helper;
		this.database = database;
		this.table = table;
		this.whereClause = whereClause;
	}

	protected Integer doInBackground(Void... params)
	{
		return Integer.valueOf(this.database.delete(this.table, whereClause, null));
	}
}
