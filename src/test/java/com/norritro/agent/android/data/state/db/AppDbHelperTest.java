package com.norritro.agent.android.data.state.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.norritro.agent.AppDatabaseHelper;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The local app table: rows written as the service writes them, read back, updated and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDbHelperTest {

    @Test
    public void installedAppsAreStoredUpdatedAndRemoved() {
        // The helper's writes are AsyncTasks: run them at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppDatabaseHelper helper = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.insertAsync(App.AppEntry.TABLE_NAME, AppDbHelper.getAppContentValues(new App("com.example.mail", "Mail", null)));
        helper.insertAsync(App.AppEntry.TABLE_NAME, AppDbHelper.getAppContentValues(new App("com.example.maps", "Maps", null)));
        ShadowLooper.idleMainLooper();

        List<App> apps = AppDbHelper.getInstalledAppsList(db);
        assertEquals(2, apps.size());
        assertEquals("Mail", apps.get(0).getTitle());
        assertEquals(AppState.IDLE, apps.get(0).getState());

        AppDbHelper.updateAppState(db, "com.example.mail", AppState.OPENED);
        assertEquals(AppState.OPENED, AppDbHelper.getInstalledAppsList(db).get(0).getState());

        // The service's remove path deletes by identifier only.
        helper.updateAsync(App.AppEntry.TABLE_NAME, "com.example.mail");
        ShadowLooper.idleMainLooper();
        apps = AppDbHelper.getInstalledAppsList(db);
        assertEquals(1, apps.size());
        assertEquals("com.example.maps", apps.get(0).getIdentifier());

        helper.deleteAsync(App.AppEntry.TABLE_NAME);
        ShadowLooper.idleMainLooper();
        assertTrue(AppDbHelper.getInstalledAppsList(db).isEmpty());
    }
}
