/*
 * Cancels the held JavaScript dialog result on a dialog button click; which is not read, so every
 * button cancels.
 */
package com.norritro.agent;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultClickListener implements DialogInterface.OnClickListener
{
	final JsResult result;
	
	JsResultClickListener(final JsResult result)
	{
		this.result = result;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		result.cancel();
	}
}
