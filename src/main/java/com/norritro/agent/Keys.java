package com.norritro.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The kits' id manager: the installation id kept in the app's preferences, the device ids the
 * reports carry and the device's model and brand.
 */
class Keys {
    enum Key {
        INSTALLATION_UUID(1),
        ANDROID_ID(100),
        OS_BUILD_VERSION(101),
        OS_DISPLAY_VERSION(102),
        ADVERTISING_ID(103),
        SESSION_TOKEN(104);

        final int id;

        Key(int id) {
            this.id = id;
        }
    }

    private static final String PREFS = "agent_kits";
    private static final String INSTALLATION_ID = "installation_id";
    private static final String COLLECT_IDS_FLAG = "agent_collect_user_ids";

    private final Context context;
    private String installationId;

    Keys(Context context) {
        this.context = context;
    }

    synchronized String getBuildId() {
        if (installationId == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            installationId = prefs.getString(INSTALLATION_ID, null);
            if (installationId == null) {
                installationId = UUID.randomUUID().toString().replace("-", "").toLowerCase(Locale.US);
                prefs.edit().putString(INSTALLATION_ID, installationId).apply();
            }
        }
        return installationId;
    }

    boolean isEnabled() {
        return Closeables.getBooleanResourceValue(context, COLLECT_IDS_FLAG, true);
    }

    Map<Key, String> getKeys() {
        Map<Key, String> keys = new EnumMap<Key, String>(Key.class);
        keys.put(Key.INSTALLATION_UUID, getBuildId());
        if (isEnabled()) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                keys.put(Key.ANDROID_ID, androidId);
            }
        }
        keys.put(Key.OS_BUILD_VERSION, Build.VERSION.INCREMENTAL);
        keys.put(Key.OS_DISPLAY_VERSION, Build.VERSION.RELEASE);
        return keys;
    }

    String getApiKey() {
        return new DataCollector().collect(context);
    }

    String getDeviceModel() {
        return Build.MODEL;
    }

    String getDeviceBrand() {
        return Build.BRAND;
    }

    Boolean isEmulator() {
        return Boolean.valueOf("sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT)
                || Build.FINGERPRINT.startsWith("generic") || "robolectric".equals(Build.FINGERPRINT));
    }

    String getAppVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
