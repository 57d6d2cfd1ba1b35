package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norritro.android.agent.TestAgentApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void settingSurvivesANewInstanceAndIsStoredEncoded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertNull(PrefsStore.getSetting("user"));
        PrefsStore.setSetting("user", "jo@example.com");
        assertEquals("jo@example.com", PrefsStore.getSetting("user"));

        TestAgentApplication.reset(PrefsStore.class);
        PrefsStore.init(app);
        assertEquals("jo@example.com", PrefsStore.getSetting("user"));
        assertTrue(PrefsStore.getAllKeys().contains("user"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(prefs.getAll().containsKey("user"));
        assertFalse(prefs.getAll().containsValue("jo@example.com"));
    }

    @Test
    public void legacyPlainSettingsAreMigratedOnFirstRead() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().clear().putString("old", "value").commit();
        assertEquals("value", PrefsStore.getSetting("old"));
        assertFalse(prefs.getAll().containsKey("old"));
    }
}
