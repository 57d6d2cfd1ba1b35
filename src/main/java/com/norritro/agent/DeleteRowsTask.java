package com.norritro.agent;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

/**
 * Deletes the rows of one app identifier off the UI thread.
 */
class DeleteRowsTask extends AsyncTask<Void, Void, Integer> {

	final AppDatabaseHelper helper;
	private final SQLiteDatabase database;
	private final String table;
	private final String identifier;

	DeleteRowsTask(AppDatabaseHelper helper, SQLiteDatabase database, String table, String identifier)
	{
		this.helper = helper;
		this.database = database;
		this.table = table;
		this.identifier = identifier;
	}

	protected Integer doInBackground(Void... params)
	{
		return Integer.valueOf(this.database.delete(this.table, "identifier=?", new String[] { this.identifier }));
	}
}
