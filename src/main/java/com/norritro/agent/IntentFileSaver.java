package com.norritro.agent;

import android.content.Context;
import android.content.Intent;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes an install referrer into the private file that AgentWorker reads into the next hit.
 */
class IntentFileSaver {

    void writeToFile(Context context, Intent intent) {
        String referrer = intent.getStringExtra(MessageService.referrerExtraName());
        if (referrer == null) {
            return;
        }
        try (FileOutputStream out = context.openFileOutput(AgentWorker.payloadFileName(), Context.MODE_PRIVATE)) {
            out.write(referrer.getBytes());
        } catch (IOException e) {
            AgentLog.logError("referrer not saved: " + e.getMessage());
        }
    }
}
