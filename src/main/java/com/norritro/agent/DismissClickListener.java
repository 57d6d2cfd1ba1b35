/*
 * Dialog click listener that closes the dialog no matter which button id it receives.
 */
package com.norritro.agent;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick( DialogInterface dialog, int id )
	{
		dialog.dismiss();
	}
}
