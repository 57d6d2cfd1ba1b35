package com.norritro.agent;

import org.json.JSONObject;

/**
 * The server settings the kits read, parsed from the settings JSON.
 */
class AppSettingsData {
    static final class ReportSettings {
        /** The URL report files are posted to. */
        final String reportLimit;

        ReportSettings(String reportLimit) {
            this.reportLimit = reportLimit;
        }
    }

    static final class SessionSettings {
        final boolean enabled;

        SessionSettings(boolean enabled) {
            this.enabled = enabled;
        }
    }

    static final class Features {
        final boolean collectAnalytics;
        final boolean promptEnabled;

        Features(boolean collectAnalytics, boolean promptEnabled) {
            this.collectAnalytics = collectAnalytics;
            this.promptEnabled = promptEnabled;
        }
    }

    final long cacheDurationSeconds;
    final ReportSettings reportSettings;
    final SessionSettings sessionSettings;
    final Features features;
    final SessionConfig analyticsSettings;
    final StreamLimits streamLimits;
    final EndpointConfig betaSettings;
    final DialogOptions promptData;

    AppSettingsData(JSONObject json) {
        cacheDurationSeconds = json.optLong("cache_duration", 3600);
        reportSettings = new ReportSettings(json.optString("report_url", null));
        sessionSettings = new SessionSettings(json.optBoolean("collect_reports", true));
        features = new Features(json.optBoolean("collect_analytics", false), json.optBoolean("prompt_enabled", false));
        JSONObject events = json.optJSONObject("analytics");
        if (events == null) {
            events = new JSONObject();
        }
        analyticsSettings = new SessionConfig(events.optString("url", null), events.optBoolean("flush_on_background", true),
                events.optBoolean("answers_enabled", true), events.optBoolean("custom_enabled", true),
                events.optInt("sampling_rate", 1), events.optInt("poll_interval_seconds", 600),
                events.optInt("max_pending_files", 100), events.optInt("max_batch_files", 1),
                events.optInt("max_file_size", 8000));
        streamLimits = new StreamLimits(json.optInt("log_buffer_size", 64000), json.optInt("max_logged_exceptions", 8));
        JSONObject beta = json.optJSONObject("update_check");
        betaSettings = beta == null ? null : new EndpointConfig(beta.optString("url", null), beta.optInt("check_interval_seconds", 3600));
        JSONObject prompt = json.optJSONObject("prompt");
        if (prompt == null) {
            prompt = new JSONObject();
        }
        promptData = new DialogOptions(prompt.optString("title", "Send Crash Report?"),
                prompt.optString("message", "Looks like we crashed! Please help us fix the problem by sending a crash report."),
                prompt.optString("send_button_title", "Send"), prompt.optBoolean("show_cancel_button", true),
                prompt.optString("cancel_button_title", "Don't Send"), prompt.optBoolean("show_always_send_button", true),
                prompt.optString("always_send_button_title", "Always Send"));
    }
}
