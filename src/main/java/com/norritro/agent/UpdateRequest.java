package com.norritro.agent;

import java.util.HashMap;
import java.util.Map;

/**
 * The update check request: a GET with the API key, the device's user token and the installed
 * build, whose answer goes to an UpdateResponseHandler.
 */
class UpdateRequest extends RequestBase {
    private final String platformId;
    private final UpdateResponseHandler handler;

    UpdateRequest(BetaKit kit, String platformId, String url, HttpClient2 client, UpdateResponseHandler handler) {
        super(kit, kit.getEndpoint(), url, client, HttpVerb.GET);
        this.platformId = platformId;
        this.handler = handler;
    }

    boolean send(String apiKey, String userToken, Installer installer) {
        try {
            Map<String, String> query = new HashMap<String, String>();
            query.put("platform", platformId);
            query.put("package", installer.packageName);
            if (installer.versionCode != null) {
                query.put("version_code", installer.versionCode);
            }
            if (installer.versionName != null) {
                query.put("version_name", installer.versionName);
            }
            com.github.kevinsawicki.http.HttpRequest request = createRequest(query);
            if (apiKey != null) {
                request = request.header(HEADER_API_KEY, apiKey);
            }
            if (userToken != null) {
                request = request.header("X-Agent-User-Token", userToken);
            }
            int code = request.code();
            if (HttpResults.resultOf(code) != 0) {
                AgentInitializer.getLogger().warn(BetaKit.TAG, "Update check answered " + code);
                return false;
            }
            return handler.handle(request.body());
        } catch (Exception e) {
            AgentInitializer.getLogger().error(BetaKit.TAG, "Update check failed", e);
            return false;
        }
    }
}
