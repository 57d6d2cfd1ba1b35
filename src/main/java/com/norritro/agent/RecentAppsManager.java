package com.norritro.agent;

import android.content.pm.PackageInfo;

import com.norritro.agent.android.ui.BBMisc;
import com.norritro.android.agent.BlueboxAgentApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The secured (wrapped) apps, kept in the setting BBMisc.PREF_SECAPPS as a JSON array of
 * {"name", "value", "index"} objects.
 */
public class RecentAppsManager implements AgentConnector {
    private static final RecentAppsManager instance = new RecentAppsManager();

    public static RecentAppsManager getInstance() {
        return instance;
    }

    public List<JsonEntry> getItems() {
        List<JsonEntry> items = new ArrayList<JsonEntry>();
        String stored = PrefsStore.getSetting(BBMisc.PREF_SECAPPS);
        if (stored == null) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(new JsonEntry(item.getString("name"), item.optString("value", ""), item.optInt("index", -1)));
            }
        } catch (JSONException e) {
            LogDispatcher.logException(e);
        }
        return items;
    }

    public boolean contains(String packageName) {
        for (JsonEntry entry : getItems()) {
            if (entry.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps a wrapped app that registered with its label and session key, once per package. */
    public synchronized void add(String packageName, String label, int index) {
        if (contains(packageName)) {
            return;
        }
        try {
            String stored = PrefsStore.getSetting(BBMisc.PREF_SECAPPS);
            JSONArray array = stored == null ? new JSONArray() : new JSONArray(stored);
            array.put(new JSONObject().put("name", packageName).put("value", label).put("index", index));
            PrefsStore.setSetting(BBMisc.PREF_SECAPPS, array.toString());
        } catch (JSONException e) {
            LogDispatcher.logException(e);
        }
    }

    /** The packages installed on the device: name and version name. */
    public List<NamedValue2> getAll() {
        List<NamedValue2> all = new ArrayList<NamedValue2>();
        for (PackageInfo info : BlueboxAgentApplication.getContext().getPackageManager().getInstalledPackages(0)) {
            all.add(new NamedValue2(info.packageName, info.versionName));
        }
        return all;
    }
}
