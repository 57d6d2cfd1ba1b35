/*
 * Backs a list of app rows with an ordered list of app names, and looks up each row's App from the
 * shared AppStateManager when it is drawn. The constructor copies the given names, calls
 * AppStateManagerService.broadcastFinishedDownloads and registers an AppStateReceiver2, which
 * passes changed names to refreshStates. moveToFront, removeAt and refreshStates each change items
 * and then point visibleItems at that same list, so getCount, getAppAt and getView read the
 * current order. The receiver stays registered until unregisterReceiver2 is called.
 */
package com.norritro.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import com.norritro.agent.android.appcatalog.AppCatalogRestAdapter;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppState;
import com.norritro.agent.android.data.state.AppStateManager;
import com.norritro.agent.android.data.state.AppStateManagerService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class AppListAdapter extends BaseAdapter implements ErrorHandler {
    protected static final String TAG = "NotificationsAdapter";
    /**
     * visibleItems starts as a separate copy of items; after the first call to moveToFront,
     * removeAt or refreshStates it refers to the same list object.
     */
    private List<String> items, visibleItems;
    /**
     * Holds every name currently in items, so refreshStates never inserts a duplicate; removeAt
     * and refreshStates remove names from both collections together.
     */
    private Set<String> seenNames;
    private Context context;
    private LayoutInflater inflater;
    private static final byte[] ENCODED_BYTES = { 22, 61, 120, 47, 40, 12, -4, 4, 10, 1, 5, 26, -4, 13, 6, 12, -43, 42, 4, 22, 11, -8, 20 };
    private static int defaultLimit = 250;
    private View.OnClickListener clickListener;
    private BroadcastReceiver receiver;
    private boolean registered = false;
    /**
     * Caps getCount only; Integer.MAX_VALUE means no cap until setLimit is called.
     */
    private int maxCount = Integer.MAX_VALUE;
    private final Picasso iconLoader;
    private AppCatalogRestAdapter.IAppCatalogRestAdapter catalogApi;
    private final AppStateManager stateManager;

    public AppListAdapter(Context context, List<String> orderedNames, View.OnClickListener clickListener) {
        this.context = context;
        this.stateManager = AppStateManager.getInstance();
        // The adapter passes itself as the Retrofit ErrorHandler; handleError returns the
        // RetrofitError unchanged, so callers receive the original error.
        this.catalogApi = AppCatalogRestAdapter.getRestClient(
                this);
        this.clickListener = clickListener;
        this.iconLoader = Picasso.with(context);
        inflater = LayoutInflater.from(context);
        seenNames = new HashSet<String>();
        items = new ArrayList<String>(orderedNames.size());
        for (String name : orderedNames) {
            items.add(name);
            seenNames.add(name);
        }
        visibleItems = new ArrayList<String>(items);
        this.receiver = new AppStateReceiver2(this);
        AppStateManagerService.broadcastFinishedDownloads(context);
        registerReceiver3();
    }

    /**
     * The registered flag makes repeated calls do nothing, so the receiver is never registered
     * twice.
     */
    public void registerReceiver3() {
        if (!registered) {
            LocalBroadcastManager.getInstance(
                    context).registerReceiver(
                    receiver, AppStateManagerService.buildIntentFilter());
            registered = true;
        }
    }

    /**
     * Example: with items [x, a, y, b] and names [a, b], b is handled first, giving [b, x, a, y];
     * then a gives [a, b, x, y].
     */
    synchronized public void moveToFront(String[] names) {
        // Walk backwards so the given names keep their order at the front.
        for (int jj = names.length - 1; jj >= 0; jj--) {
            String name = names[jj];
            // List.remove(Object) returns false for a name that is not listed, so unknown names
            // are skipped rather than inserted.
            if (items.remove(name)) {
                items.add(0, name);
            }
        }
        visibleItems = items;
        notifyDataSetChanged();
    }

    public void setLimit(int limit) {
        maxCount = limit;
    }

    /**
     * Only the first entry of the array is used, as an index into items; an out-of-range index
     * throws from List.remove. An empty array only refreshes the view.
     */
    public void removeAt(int[] itemsToRemove) {
        if (!(itemsToRemove.length == 0)) {
            int position = itemsToRemove[0];
            String name = items.remove(position);
            seenNames.remove(name);
        }
        visibleItems = items;
        notifyDataSetChanged();
    }

    /**
     * Unlike getCount, ignores the limit set by setLimit.
     */
    public int size() {
        return visibleItems.size();
    }

    public int getCount() {
        // Returns the smaller of the limit and the list size; for example, 300 names with a limit
        // of 50 gives 50 rows.
        return (maxCount > visibleItems.size()) ? visibleItems.size() :
                maxCount;
    }

    public Object getItem(int position) {
        return getAppAt(position);
    }

    public App getAppAt(int i) {
        return stateManager.getApp(visibleItems.get(i));
    }

    public long getItemId(int position) {
        return 0;
    }

    public boolean isEmpty() {
        return (visibleItems.size() == 0);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        AppCatalogViewHolder holder = null;
        if (v != null) {
            holder = (AppCatalogViewHolder) v.getTag();
        } else {
            View view = inflater.inflate(com.norritro.agent.android.R.layout.app_catalog_list_item,
                    parent, false);
            v = view;
            holder = new AppCatalogViewHolder(view);
            v.setTag(holder);
        }
        App app = getAppAt(position);
        // When no App is found, a recycled row keeps the content it showed before.
        if (app != null) {
            holder.bind(app, context, clickListener,
                    iconLoader);
        }
        return v;
    }

    public void unregisterReceiver2() {
        if (registered) {
            LocalBroadcastManager.getInstance(
                    context).unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Each name is looked up again in the state manager, and its row is added at the front or
     * dropped according to the app's current state. Names with no App are ignored. A null array
     * skips the whole update, but the view is still refreshed.
     */
    synchronized public void refreshStates(String[] namesToUpdate) {
        if (namesToUpdate != null) {
            for (String name : namesToUpdate) {
                App app = stateManager.getApp(name);
                if (app != null) {
                    // An OPENED or IDLE app stays listed only while an update is available and its
                    // latest version differs from the installed one.
                    if ((app.getState() == AppState.OPENED || app.getState() == AppState.IDLE)
                            && app.isUpdateAvailable() == true && app.getLatestVersionAvailable() != app.getVersion(context)) {
                        if (!seenNames.contains(name)) {
                            seenNames.add(name);
                            items.add(0, name);
                        }
                    } else {
                        // Any other state puts an unseen name at the front; a name that is already
                        // listed is removed here only once the app reports it is uninstalled.
                        if (app.getState() != AppState.OPENED && app.getState() != AppState.IDLE) {
                            if (!seenNames.contains(name)) {
                                seenNames.add(name);
                                items.add(0, name);
                            } else
                            if (seenNames.contains(name) && (app.getState() == AppState.IDLE || app.isUninstalled())) {
                                seenNames.remove(name);
                                items.remove(name);
                            }
                        } else {
                            seenNames.remove(name);
                            items.remove(name);
                        }
                    }
                }
            }
            visibleItems = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in the adapter.
     */
    public List<String> getNames() {
        return items;
    }

    public Throwable handleError(RetrofitError retrofitError) {
        return retrofitError;
    }
    private static String decode(int key, int offset, int length) {
        int n = length * 2 + 20;
        int n2 = 78 - key * 3;
        int n3 = 0;
        int ni = offset + 4;
        byte[] encoded = ENCODED_BYTES;
        byte[] buf = new byte[n];
        if (encoded == null)
            n2 = n2 + ni + -7;
        do {
            buf[n3] = (byte) n2;
            n3++;
            ni++;
            if (n3 == n)
                return new String(buf, 0);
            n2 = n2 + encoded[ni] +  -7;
        } while (true);
    }
}
