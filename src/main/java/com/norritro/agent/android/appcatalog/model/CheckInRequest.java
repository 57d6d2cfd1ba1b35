package com.norritro.agent.android.appcatalog.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The body of a check-in: one wrapped app's version and signature hash from this device.
 */
public class CheckInRequest {

    private final String udid;
    private final String packageName;
    private final String versionName;
    private final int versionCode;
    private final String signatureHash;

    public CheckInRequest(String udid, String packageName, String versionName, int versionCode, String signatureHash) {
        this.udid = udid;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.signatureHash = signatureHash;
    }

    public static class CheckInAdapter implements JsonSerializer<CheckInRequest> {
        @Override
        public JsonElement serialize(CheckInRequest src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject body = new JsonObject();
            body.addProperty("device_id", src.udid);
            body.addProperty("package_name", src.packageName);
            body.addProperty("version_name", src.versionName);
            body.addProperty("version_code", src.versionCode);
            body.addProperty("signature", src.signatureHash);
            return body;
        }
    }
}
