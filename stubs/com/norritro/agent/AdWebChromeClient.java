// Stand-in for the ad SDK's chrome client (not the real SDK): hands a full-screen video view to
// the overlay and shows the script's alert, confirm and prompt dialogs.
package com.norritro.agent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public class AdWebChromeClient extends WebChromeClient {
    private final AdWebView webView;

    public AdWebChromeClient(AdWebView webView) {
        this.webView = webView;
    }

    protected final void showCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        AdOverlayController overlay = webView.getOverlayController();
        if (overlay == null) {
            Logger4.warn("A custom view can only be shown in an overlay.");
            callback.onCustomViewHidden();
            return;
        }
        overlay.showCustomView(view, callback);
        overlay.setOrientation(requestedOrientation);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        showCustomView(view, -1, callback);
    }

    @Override
    public void onHideCustomView() {
        AdOverlayController overlay = webView.getOverlayController();
        if (overlay != null) {
            overlay.hideCustomView();
        }
    }

    private Context dialogContext() {
        Context context = webView.getContext();
        return context instanceof MutableContextWrapper ? ((MutableContextWrapper) context).getBaseContext() : context;
    }

    private boolean showDialog(String url, String message, String defaultValue, JsResult result,
            JsPromptResult promptResult, boolean confirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext()).setTitle(url);
        if (promptResult != null) {
            EditText input = new EditText(dialogContext());
            input.setText(defaultValue);
            builder.setView(input)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new PromptConfirmListener(promptResult, input))
                    .setNegativeButton(android.R.string.cancel, new PromptNegativeClickListener(promptResult))
                    .setOnCancelListener(new PromptCancelListener(promptResult));
        } else {
            builder.setMessage(message)
                    .setPositiveButton(android.R.string.ok, new ConfirmClickListener(result))
                    .setOnCancelListener(new JsResultCancelListener(result));
            if (confirm) {
                builder.setNegativeButton(android.R.string.cancel, new JsResultClickListener(result));
            }
        }
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return showDialog(url, message, null, result, null, false);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return showDialog(url, message, null, result, null, true);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return showDialog(url, message, null, result, null, true);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return showDialog(url, message, defaultValue, null, result, false);
    }
}
