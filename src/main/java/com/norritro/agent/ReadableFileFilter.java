package com.norritro.agent;

import java.io.File;
import java.io.Serializable;

public class ReadableFileFilter extends AbstractFileFilter implements Serializable {

    public static final CombinableFilter INSTANCE      = new ReadableFileFilter();
    public static final CombinableFilter NOT_READABLE  = new NegatingFilter(ReadableFileFilter.INSTANCE);
    /**
     * INSTANCE is declared first so it is already set when these combined filters are built.
     */
    public static final CombinableFilter READABLE_AND_VISIBLE = new AndFilter(ReadableFileFilter.INSTANCE, FilterConstants.VISIBLE);

    protected ReadableFileFilter() {
    }

    @Override
    public boolean accept(File file) {
        return file.canRead();
    }

}
