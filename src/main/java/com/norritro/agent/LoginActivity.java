/*
 * Shows the login layout when created and fills the options menu from the main menu resource,
 * returning true so the menu is shown.
 */
package com.norritro.agent;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.norritro.agent.android.R;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_login);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
