/*
 * Reporter contract: lifecycle calls start, pause, resume and flush, plus report, which takes a
 * parameter map, a time, a label and a list of entries.
 */
package com.norritro.agent;

import java.util.List;
import java.util.Map;

interface Reporter2 {
    void flush();

    void pause();

    void report(Map<String, String> params, long time, String label, List<com.google.android.gms.internal.ef> entries);

    void resume();

    void start();
}
