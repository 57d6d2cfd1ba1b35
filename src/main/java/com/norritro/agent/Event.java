package com.norritro.agent;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * One analytics event as written to the event files: when, which kind, the device it came from
 * and its details.
 */
class Event {
    /** The kinds of event. */
    enum EventTypes {
        START, STOP, INSTALL, CRASH, ANSWERS, CUSTOM
    }

    /** The activity lifecycle steps the kit records. */
    enum Type {
        START, STOP
    }

    /** Builds the event once the device snapshot is known. */
    interface EventProvider {
        Event createEvent(DeviceInfoSnapshot device);
    }

    final long timestamp;
    final EventTypes type;
    final DeviceInfoSnapshot device;
    final Map<String, String> details;
    final String name;
    final Map<String, Object> attributes;

    Event(long timestamp, EventTypes type, DeviceInfoSnapshot device, Map<String, String> details, String name,
            Map<String, Object> attributes) {
        this.timestamp = timestamp;
        this.type = type;
        this.device = device;
        this.details = details;
        this.name = name;
        this.attributes = attributes;
    }

    private static EventProvider of(final EventTypes type, final Map<String, String> details, final String name,
            final Map<String, Object> attributes) {
        final long timestamp = System.currentTimeMillis();
        return new EventProvider() {
            @Override
            public Event createEvent(DeviceInfoSnapshot device) {
                return new Event(timestamp, type, device, details, name, attributes);
            }
        };
    }

    /** A custom event, named by the app. */
    static EventProvider create(Token token) {
        return of(EventTypes.CUSTOM, Collections.<String, String> emptyMap(), token.getValue(), token.getAttributes());
    }

    /** A predefined event. */
    static EventProvider create(EventBuilder<?> event) {
        return of(EventTypes.ANSWERS, Collections.<String, String> emptyMap(), event.getEventName(), event.getAttributes());
    }

    /** A fatal crash of the given session. */
    static EventProvider create(String sessionId) {
        return of(EventTypes.CRASH, Collections.singletonMap("sessionId", String.valueOf(sessionId)), null,
                Collections.<String, Object> emptyMap());
    }

    /** The first start after the install. */
    static EventProvider create() {
        return of(EventTypes.INSTALL, Collections.<String, String> emptyMap(), null, Collections.<String, Object> emptyMap());
    }

    /** An activity's lifecycle step. */
    static EventProvider create(Type type, Activity activity) {
        return of(EventTypes.valueOf(type.name()), Collections.singletonMap("activity", activity.getClass().getName()),
                null, Collections.<String, Object> emptyMap());
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timestamp", timestamp);
        json.put("type", type.name());
        if (device != null) {
            JSONObject info = new JSONObject();
            info.put("installationId", device.installationId);
            info.put("deviceModel", device.deviceModel);
            info.put("osVersion", device.osDisplayVersion);
            info.put("appVersionName", device.appVersionName);
            info.put("appVersionCode", device.appVersionCode);
            json.put("device", info);
        }
        json.put("details", new JSONObject(details));
        if (name != null) {
            json.put("name", name);
        }
        json.put("attributes", new JSONObject(attributes));
        return json;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return type.name();
        }
    }
}
