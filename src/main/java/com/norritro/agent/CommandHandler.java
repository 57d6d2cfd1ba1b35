package com.norritro.agent;

import java.util.Map;

/**
 * Handles one command that an ad's script sends through its web view.
 */
public interface CommandHandler {
    void handle(AdWebView webView, Map<String, String> params);
}
