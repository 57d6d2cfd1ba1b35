package com.norritro.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the send-report prompt on the activity's thread; the button pressed sets the latch:
 * send → true, cancel → false, always → the opt-in stored and true.
 */
class DialogBuilder implements Runnable {
    private final CrashReporter reporter;
    private final Activity activity;
    private final CrashReporter.BooleanLatch latch;
    private final DialogContent content;
    private final DialogOptions options;

    DialogBuilder(CrashReporter reporter, Activity activity, CrashReporter.BooleanLatch latch, DialogContent content,
            DialogOptions options) {
        this.reporter = reporter;
        this.activity = activity;
        this.latch = latch;
        this.content = content;
        this.options = options;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(content.createView())
                .setTitle(options.title).setCancelable(false)
                .setNeutralButton(options.sendTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        latch.setResult(true);
                        dialog.dismiss();
                    }
                });
        if (options.showCancelButton) {
            builder.setNegativeButton(options.cancelTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    latch.setResult(false);
                    dialog.dismiss();
                }
            });
        }
        if (options.showAlwaysSendButton) {
            builder.setPositiveButton(options.alwaysSendTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reporter.setOptIn(true);
                    latch.setResult(true);
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }
}
