/*
 * Cancel listener that cancels the held JavaScript prompt result, so a dialog cancelled without a
 * button still answers the page.
 */
package com.norritro.agent;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptCancelListener implements DialogInterface.OnCancelListener {
  final JsPromptResult result;

  PromptCancelListener(JsPromptResult _result) {
    result = _result;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    result.cancel();
  }
}
