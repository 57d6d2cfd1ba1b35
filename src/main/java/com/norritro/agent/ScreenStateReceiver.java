/*
 * Broadcast receiver that reruns an unthrottled visibility check on the tracker whenever a
 * registered action arrives. It ignores the intent's contents, and the tracker does the
 * registering and unregistering.
 */
package com.norritro.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {
    final ViewImpressionTracker maker;

    ScreenStateReceiver(ViewImpressionTracker maker) {
        this.maker = maker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.maker.checkVisibility(false);
    }
}
