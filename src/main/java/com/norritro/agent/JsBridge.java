/*
 * Abstracts the script channel the tracker talks through. Through it the tracker loads a page,
 * sends named JSON messages, routes named incoming messages to handlers, and learns when the page
 * is ready.
 */
package com.norritro.agent;

import org.json.JSONObject;

public interface JsBridge {
    void addMessageHandler(String str, CommandHandler commandHandler);

    void loadUrl(String str);

    void removeMessageHandler(String str);

    void sendMessage(String str, JSONObject jSONObject);

    void whenReady(ReadyCallback readyCallback);

    interface ReadyCallback {
        void onReady();
    }
}
