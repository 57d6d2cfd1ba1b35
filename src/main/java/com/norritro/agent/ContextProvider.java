package com.norritro.agent;

import android.content.Context;

/**
 * Provides the report sender for a context.
 *
 */
class ContextProvider implements UriParamHandler.Provider2 {
    final Context context;

    ContextProvider(Context contextObj) {
        context = contextObj;
    }

    /** {@inheritDoc} */
    @Override
    public AsyncLogger getFilter() {
        // Looked up on every call rather than cached, so the sender always comes from
        // AsyncLogThread.getInstance for this context.
        return AsyncLogThread.getInstance(context);
    }
}
