/*
 * Commons IO filter that accepts files the process can read, per File.canRead. It comes with
 * ready-made filters: the shared instance, its negation and its conjunction with
 * HiddenFileFilter.VISIBLE.
 */
package com.norritro.agent;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.HiddenFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;

import java.io.File;
import java.io.Serializable;

public class ReadableFileFilter extends AbstractFileFilter implements Serializable {

    public static final IOFileFilter INSTANCE      = new ReadableFileFilter();
    public static final IOFileFilter NOT_READABLE  = new NotFileFilter(ReadableFileFilter.INSTANCE);
    public static final IOFileFilter READABLE_AND_VISIBLE = new AndFileFilter(ReadableFileFilter.INSTANCE, HiddenFileFilter.VISIBLE);

    /**
     * Protected, so callers use INSTANCE or a subclass.
     */
    protected ReadableFileFilter() {
    }

    @Override
    public boolean accept(File file) {
        // canRead also returns false for a file that does not exist.
        return file.canRead();
    }

}
