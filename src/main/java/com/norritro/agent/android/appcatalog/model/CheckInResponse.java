package com.norritro.agent.android.appcatalog.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * The check-in answer: whether an update of the package is available.
 */
public class CheckInResponse {

    private String packageName;
    private boolean updateAvailable;

    public String getPackageName() {
        return packageName;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public static class CheckInResponseAdapter implements JsonDeserializer<CheckInResponse> {
        @Override
        public CheckInResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject body = json.getAsJsonObject();
            CheckInResponse response = new CheckInResponse();
            response.packageName = body.has("package_name") ? body.get("package_name").getAsString() : null;
            response.updateAvailable = body.has("update_available") && body.get("update_available").getAsBoolean();
            return response;
        }
    }
}
