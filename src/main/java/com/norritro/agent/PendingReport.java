/*
 * A stored report awaiting upload, with its file, headers, name, key and discard.
 */
package com.norritro.agent;

import java.io.File;
import java.util.Map;

interface PendingReport {
    File getFile();

    Map<String,String> getHeaders();

    String getName2();

    String getKey();

    boolean discard();
}
