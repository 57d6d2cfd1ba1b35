/*
 * Button listener that confirms the held JavaScript prompt with the EditText's text. The text is
 * read at click time, not at construction.
 */
package com.norritro.agent;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class PromptConfirmListener implements DialogInterface.OnClickListener {
  final JsPromptResult result;
  final EditText input;

  PromptConfirmListener(JsPromptResult _result, EditText _input) {
    result = _result;
    input = _input;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    result.confirm(input.getText().toString());
  }
}
