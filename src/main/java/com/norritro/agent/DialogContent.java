package com.norritro.agent;

import android.app.Activity;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The prompt's message view: the settings' text in a scrolling, padded view.
 */
class DialogContent {
    private final Activity activity;
    private final DialogOptions options;

    DialogContent(Activity activity, DialogOptions options) {
        this.activity = activity;
        this.options = options;
    }

    ScrollView createView() {
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        TextView message = new TextView(activity);
        message.setText(options.message);
        message.setPadding(padding, padding, padding, padding);
        ScrollView view = new ScrollView(activity);
        view.addView(message);
        return view;
    }
}
