/*
 * Button listener that cancels the held JavaScript prompt result, whichever button fires it,
 * answering the page as a dismissed prompt.
 */
package com.norritro.agent;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptNegativeClickListener implements DialogInterface.OnClickListener {
  final JsPromptResult result;

  PromptNegativeClickListener(JsPromptResult _result) {
    result = _result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    result.cancel();
  }
}
