package com.norritro.agent;

import com.norritro.agent.android.ui.BBMisc;
import com.norritro.agent.android.ui.V2EnterpriseAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The enrollment server's client. Each call sends what the screens stored just before it, as
 * JSON, to the server named by the setting AgentSettingKeys.ENROLL_URL; a call that gets no
 * answer returns null.
 */
public class UpdateClient {

    /** The server's answer; result and body are never null on an answer. */
    public static class ServerResponse {
        public String url;
        public boolean success;
        public boolean failed;
        public boolean ok;
        public String errorMessage;
        public int errorCode;
        public boolean hasToken;
        public String token;
        public String body;
        public String result;
        public String downloadUrl;
        public boolean blocked;
    }

    static final String DEVICE_ID = "deviceId";

    /** Registers the stored e-mail (and, with userInfo, the name and company id). */
    public static ServerResponse register(boolean withDevice, boolean userInfo) {
        JSONObject request = new JSONObject();
        try {
            request.put("email", PrefsStore.getSetting(BBMisc.PREF_EMAILADDR));
            request.put("ownership", PrefsStore.getSetting(BBMisc.PREF_OWNERSHIP));
            if (withDevice) {
                request.put(DEVICE_ID, DeviceIds.getIdOrNull());
                request.put("model", android.os.Build.MODEL);
            }
            if (userInfo) {
                request.put("fullName", PrefsStore.getSetting(BBMisc.PREF_FULLNAME));
                request.put("companyId", PrefsStore.getSetting(BBMisc.PREF_COMPANYID));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ServerResponse response = call("register", request);
        if (response != null && response.hasToken) {
            PrefsStore.setSetting(V2EnterpriseAuthActivity.tokenKindKey(), response.token);
        }
        return response;
    }

    /** Checks the stored enterprise login with the server. */
    public static ServerResponse checkStatus() {
        JSONObject request = new JSONObject();
        try {
            request.put("email", PrefsStore.getSetting(BBMisc.PREF_EMAILADDR));
            request.put("user", PrefsStore.getSetting(BBMisc.PREF_AUTHUSER));
            request.put("password", PrefsStore.getSetting(BBMisc.PREF_AUTHPASS));
            request.put(DEVICE_ID, DeviceIds.getIdOrNull());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return call("status", request);
    }

    /** Sends the device's stored state, off the calling thread. */
    public static void updateFromLocal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                update();
            }
        }, "update").start();
    }

    /** Sends the device's stored state; null when the server gives no answer. */
    public static ServerResponse update() {
        final JSONObject request = new JSONObject();
        try {
            request.put(DEVICE_ID, DeviceIds.getIdOrNull());
            request.put("email", PrefsStore.getSetting(BBMisc.PREF_EMAILADDR));
            request.put("registered", ServiceLocator.getInstance().getConfigStore().isRegistered());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return call("update", request);
    }

    private static ServerResponse call(String path, JSONObject request) {
        String base = PrefsStore.getSetting(AgentSettingKeys.ENROLL_URL);
        if (base == null || base.isEmpty()) {
            LogDispatcher.logCallerWarning("no enrollment server set");
            return null;
        }
        try {
            JSONObject answer = new JSONObject(PinnedHttpClient.getInstance().postJson(base + "/" + path, request.toString()));
            ServerResponse response = new ServerResponse();
            response.url = answer.optString("url", null);
            response.success = answer.optBoolean("success");
            response.failed = answer.optBoolean("failed", !response.success);
            response.ok = answer.optBoolean("ok");
            response.errorMessage = answer.optString("errorMessage", "");
            response.errorCode = answer.optInt("errorCode");
            response.token = answer.optString("token", null);
            response.hasToken = response.token != null;
            response.body = answer.optString("body", "");
            response.result = answer.optString("result", "");
            response.downloadUrl = answer.optString("downloadUrl", null);
            response.blocked = answer.optBoolean("blocked");
            if (answer.has(DEVICE_ID)) {
                ServiceLocator.getInstance().getConfigStore().putPersistent(AgentSettingKeys.DEVICE_UDID, answer.getString(DEVICE_ID));
            }
            return response;
        } catch (IOException | JSONException e) {
            LogDispatcher.logException(e);
            return null;
        }
    }
}
