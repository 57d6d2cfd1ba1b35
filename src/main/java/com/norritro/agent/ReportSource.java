/*
 * Abstracts a report source: an input stream, a name and file names.
 */
package com.norritro.agent;

import java.io.InputStream;

public interface ReportSource {

    InputStream openStream();

    String getName();

    String[] getFileNames();
}
