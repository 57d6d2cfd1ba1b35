package com.norritro.agent;

/**
 * What the crash core tells the analytics kit: a session's state and a fatal crash.
 */
final class KitEvents {
    private KitEvents() {
    }

    static final class SettingsUpdate {
        private final String value;

        SettingsUpdate(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }

    static final class ShutdownEvent {
        private final String value;

        ShutdownEvent(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }
}
