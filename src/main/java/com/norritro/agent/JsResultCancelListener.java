/*
 * Cancels the held JavaScript dialog result when the dialog itself is cancelled, giving the
 * WebView its answer.
 */
package com.norritro.agent;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultCancelListener implements DialogInterface.OnCancelListener
{
	final JsResult result;
	
	JsResultCancelListener(final JsResult result)
	{
		this.result = result;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog)
	{
		result.cancel();
	}
}
