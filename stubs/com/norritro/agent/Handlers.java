// Stand-in for the ad SDK's stock script commands of its fetch and viewability pages (not the
// real SDK): they only log.
package com.norritro.agent;

import java.util.Map;

public final class Handlers {
    /** The fetch page's extra command. */
    public static final CommandHandler CUSTOM_HANDLER_B = new LoggingHandler("fetch");
    /** The viewability page's command that needs no answer. */
    public static final CommandHandler NOOP_HANDLER = new LoggingHandler("viewability");

    private Handlers() {
    }

    static final class LoggingHandler implements CommandHandler {
        private final String page;

        LoggingHandler(String page) {
            this.page = page;
        }

        @Override
        public void handle(AdWebView webView, Map<String, String> params) {
            Logger4.verbose("Command of the " + page + " page: " + params);
        }
    }
}
