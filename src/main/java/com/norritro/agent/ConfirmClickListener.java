/*
 * Dialog button listener that confirms the held JavaScript dialog result, whichever button or
 * dialog fires it.
 */
package com.norritro.agent;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
  final JsResult result;

  ConfirmClickListener(JsResult _result) {
    result = _result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    result.confirm();
  }
}
