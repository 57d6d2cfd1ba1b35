/*
 * Runs one queued request on the worker thread. If the token entry is empty, it is filled from the
 * worker. The task stops early when AnalyticsManager reports dispatch as enabled or shouldSkip
 * samples the request out. Otherwise it merges the once-only cached payload, adds app and device
 * values, filters the map and hands it to the reporter with its timestamp, status flag and
 * headers.
 */
package com.norritro.agent;

import android.text.TextUtils;

import java.util.Map;

class RequestTask implements Runnable {

    private static final byte[] lookupBytes = {60, -93, -74, -32, -31, 24, 35, -36, 18};
    private static int lookupSeed = 21;
    final AgentWorker owner;
    final Map params;

    RequestTask(AgentWorker owner, Map<String, String> params) {
        this.owner = owner;
        this.params = params;
    }

    // Decodes a string from the lookup table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        int count = 0;
        int length = 4 - lengthSeed;
        int index = indexSeed * 3 + 4;
        int value = 38 - valueSeed * 3;
        byte[] table = lookupBytes;
        byte[] result = new byte[length];
        if (table == null) {
            index++;
            value = length + -value + 30;
        }
        while (true) {
            int position = count;
            count++;
            result[position] = (byte) value;
            if (count == length) {
                return new String(result, 0);
            }
            byte delta = table[index];
            index++;
            value = value + -delta + 30;
        }
    }

    @Override
    public void run() {
        Object accessToken = params.get(decodeString(0,0,0).intern());
        // A missing or empty value is replaced with the worker's token, which may itself be null.
        if (TextUtils.isEmpty((CharSequence)accessToken)) {
            this.params.put(RequestTask.decodeString(0,0,0)
                    .intern(), owner.accessToken);
        }
        // When either condition holds, the task ends without sending anything.
        if (AnalyticsManager.getInstance(owner.context)
                .isDispatchEnabled() || this.owner.shouldSkip(this.params)) {
            return;
        }
        if (!TextUtils.isEmpty(this.owner.savedPayload)) {
            // Suppression is turned on only around parsing the cached payload.
            Analytics.getInstance().setSuppressed(true);
            this.params.putAll(new EventBuilders.BaseBuilder<>().parse(this.owner.savedPayload).getParams());
            Analytics.getInstance().setSuppressed(false);
            // Cleared after the merge, so only the first request that gets this far carries the
            // payload.
            this.owner.savedPayload = null;
        }
        this.owner.addExtraParams(this.params);
        this.owner.addDeviceIds(this.params);
        Map<String, String> lparams = UrlParams.filterParams(this.params);
        // Long.valueOf throws on a missing or non-numeric value; that ends the task and, through
        // run's catch, disables the worker.
        this.owner.requestHandler.report(lparams, Long.valueOf((String)this.params.get(RequestTask.decodeString(0,1,1).intern())).longValue(), this.owner.getStatusFlag(this.params), this.owner.headers);
    }
}
