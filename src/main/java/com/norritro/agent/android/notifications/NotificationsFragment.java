/*
 * Shows the apps that AppStateManager reports as notifiable as a card, with a title that counts
 * them and a button that opens NotificationsActivity with the full-screen flag and every name. The
 * fragment is retained, so its adapter outlives each view. onCreateView reads the full-screen flag
 * and identifiers from the arguments, and ListInitializer then binds the list, builds the adapter
 * if none exists, registers a data observer and calls refreshView. refreshView shows or hides the
 * card, sets the title and button text, and on first use measures one row to size the list.
 * onDestroyView clears that measurement and the observer so the next view starts over.
 */
package com.norritro.agent.android.notifications;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norritro.agent.AdapterDataObserver;
import com.norritro.agent.AppListAdapter;
import com.norritro.agent.DisplayUtils;
import com.norritro.agent.FontLoader2;
import com.norritro.agent.ListScrollController;
import com.norritro.agent.NotificationSwipeCallback;
import com.norritro.agent.NotificationsActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.appcatalog.AppCatalogRestAdapter;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppStateManager;
import com.norritro.android.agent.BlueboxAgentApplication;

import java.util.Arrays;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class NotificationsFragment extends Fragment
        implements View.OnClickListener, ErrorHandler {
    public static final String SORT_KEYS_KEY = "SORT_KEYS_KEY";
    public static final String IDENTIFIERS_KEY = "com.norritro.agent.android.fragment.IDENTIFIERS_KEY";
    public static final String FULLSCREEN_KEY = "com.norritro.agent.android.fragment.IS_FULLSCREEN_KEY";
    /**
     * Input to decodeString: after the first character, each byte here plus a fixed step of 5 is
     * the difference between one character of a key and the next.
     */
    private static final byte[] ENCODED_DATA = {122, -41, 64, -123, -9, -2, -3, 6, -25, -11, 15, -11, 7, -25, -11,
            15, -17, 79, -7, -2, -21, -11, 15, -15, 12, -26, -74, 24, -34, -12, -10, -21, 15, -16, 2, 3, -66, 7, -7,
            -68, 47, 5, 4, -21, -8, 8, 4, -79, 46, 1, -7, 4, 1, -75, 46, 8, -15, 9, -8, -11, -10, -59, 51, 7, -22, 1,
            1, -13, 4, 1, -75, 22, -10, -4, 4, 1, -16, -8, -2, -9, 8, -4, 7, -25, -11, 15, 7, -7, -68, 47, 5, 4, -21,
            -8, 8, 4, -79, 46, 1, -7, 4, 1, -75, 46, 8, -15, 9, -8, -11, -10, -59, 51, 7, -22, 1, 1, -13, 4, 1, -75, 22,
            5, 7, -30, 10, -14, -5, 2, -21, 10, -18, -5, 4, 12, -25, -11, 15};
    private static int DECODE_SEED = 114;

    private Button moreButton;
    private boolean fullScreen;
    /**
     * How many rows the card shows before the rest go behind the more button; starts at 3 and is
     * replaced by the measured value in updateListHeight.
     */
    private int visibleCount = 3;
    private AppListAdapter adapter;
    private AppCatalogRestAdapter.IAppCatalogRestAdapter restClient;
    private String[] identifiers;
    private View rootView;
    private TextView titleView;
    private ListView listView;
    /**
     * Measured height of one row in pixels; Integer.MIN_VALUE means not yet measured, which makes
     * updateListHeight measure again.
     */
    private int itemHeight = Integer.MIN_VALUE;
    /**
     * Kept so onDestroyView can unregister it from the adapter, which survives the view because
     * the instance is retained.
     */
    private AdapterDataObserver dataObserver;

    /**
     * Static accessor that ListInitializer uses to reach the current adapter.
     */
    public static AppListAdapter getAdapter(NotificationsFragment frag) {
        return frag.adapter;
    }

    // Rebuilds a string from ENCODED_DATA
    private static String decodeString(int length, int separator2, int separator) {
        int stdVal = 86;
        int curDec2 = 125;
        int maxIdx = 52;
        int base = 0;
        int curIdx2 = 0;
        int skipDec = 5;

        // The arguments set the read start (86 - separator2), the first character (125 -
        // separator) and the length (52 - length); for example, length 39 gives a 13-character
        // result.
        int d2 = stdVal - separator2;
        int val = curDec2 - separator;
        int d1 = maxIdx - length;
        byte data[] = ENCODED_DATA;
        byte tmpData[] = new byte[d1];
        if (data == null) {
            val += d2 + skipDec;
            d2 += 1;
        }
        // Each pass stores the current character and stops once the last slot is filled; otherwise
        // it advances by the next data byte plus skipDec.
        for (; ; ) {
            tmpData[base] = (byte) val;
            if (base == d1 - 1) {
                // String(byte[], int) with a zero high byte maps each byte to the char with those
                // low 8 bits; intern() makes repeated keys share one instance.
                return (new String(tmpData, curIdx2)).intern();
            }
            base += 1;
            val += data[d2] + skipDec;
            d2 += 1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, and with it adapter and restClient, across configuration changes:
        // onCreate runs once, while onCreateView runs for each new view.
        setRetainInstance(true);

        // May be null here; onClick retries before it handles an install button.
        restClient = AppCatalogRestAdapter.getRestClient(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notifications,
                container, false);

        titleView = (TextView) rootView.findViewById(R.id.notifications_title);
        moreButton = (Button) rootView.findViewById(R.id.notifications_additional_items_btn);

        Bundle args = getArguments();

        // Without arguments both reads fall back, to full-screen off and to no identifiers to move
        // to the front.
        fullScreen = args == null ? false : args.getBoolean(decodeString(ENCODED_DATA[49] - 1, ENCODED_DATA[49] - 1, -ENCODED_DATA[25]), false);
        identifiers = getArguments() == null ? null : getArguments().getStringArray(decodeString(39, DECODE_SEED & 0x1df, 42));
        //Title
        FontLoader2.applyFont(getActivity(), titleView, FontLoader2.decodedStringA);

        if (fullScreen) {
            String[] identifiers = getArguments().getStringArray(decodeString(ENCODED_DATA[34], 49, -ENCODED_DATA[25]));
            // The full-screen adapter lists exactly the names passed in; a retained adapter's
            // receiver is released before it is replaced.
            if (identifiers != null) {
                if (adapter != null) adapter.unregisterReceiver2();
                adapter = new AppListAdapter(getActivity(), Arrays.asList(identifiers), this);
            }

            //More
            moreButton.setVisibility(View.GONE);
        } else {
            //More
            FontLoader2.applyFont((Context) getActivity(), (TextView) moreButton, FontLoader2.decodedStringB);

            // In card mode with no adapter yet, the card stays hidden until ListInitializer builds
            // one and refreshView decides visibility; a retained adapter is shown at once.
            if (adapter == null) {
                rootView.setVisibility(View.GONE);
            } else {
                refreshView();
            }
            moreButton.setOnClickListener(this);
        }

        // Runs after the branch above, so a full-screen adapter is already set and ListInitializer
        // keeps it instead of building the full app list.
        initList();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the adapter's receiver only when the fragment itself goes, not per view,
        // matching the retained adapter's lifetime.
        adapter.unregisterReceiver2();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes updateListHeight measure a row again for the next view.
        itemHeight = Integer.MIN_VALUE;
        if (dataObserver != null) {
            adapter.unregisterDataSetObserver(dataObserver);
            dataObserver = null;
        }
    }

    private int getScreenHeight() {
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        return size.y;
    }

    private void initList() {
        new ListInitializer();
    }

    private void updateTitle(int count) {
        titleView.setText(getString(R.string.notifications_title, count));
    }

    private void updateMoreButton(int count) {
        // Example: count 8 with visibleCount 6 shows the button with 2, while count 6 hides it. In
        // full-screen mode a count above the limit leaves the button untouched, and onCreateView
        // already hid it.
        if (count <= visibleCount) {
            moreButton.setVisibility(View.GONE);
        } else if (!fullScreen) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setText(getString(R.string.notifications_more_text, (count - visibleCount)));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notifications_additional_items_btn:
                Intent detailsIntent = new Intent(getActivity(), NotificationsActivity.class);
                // The boolean and the name array use the same decodeString arguments as the reads
                // of the full-screen flag and identifiers in onCreateView.
                detailsIntent.putExtra(decodeString(ENCODED_DATA[49] - 1, ENCODED_DATA[49] - 1, -ENCODED_DATA[25]), true);
                List<String> list = adapter.getNames();
                detailsIntent.putExtra(decodeString(ENCODED_DATA[34], 49, -ENCODED_DATA[25]), list.toArray(new String[list.size()]));
                // After the activity starts, passes the notifications category and see-more event
                // resources, with a label built from visibleCount and adapter.size() between
                // decoded pieces.
                getActivity().startActivity(detailsIntent);

                ((BlueboxAgentApplication) getActivity().getApplication()).showNotification(R.string.ganalytics_category_notifications,
                        R.string.ganalytics_event_notifications_see_more_press,
                        (new StringBuilder(decodeString(43, DECODE_SEED >>> 1, ENCODED_DATA[34])).append(visibleCount).append(decodeString(38, 70, 81)).append(adapter.size()).append(decodeString(ENCODED_DATA[62], 70, ENCODED_DATA[49] - 1))).toString());
                break;
            case R.id.app_catalog_install_button:
                // The install button's tag carries its App; an untagged button is ignored.
                Object tag = v.getTag();
                if (tag == null)
                    break;

                App app = (App) tag;
                ((BlueboxAgentApplication) getActivity().getApplication()).showNotification(R.string.ganalytics_category_notifications,
                        R.string.ganalytics_event_notifications_app_action_btn_press,
                        app.toAnalyticsString());

                // Retries the client that onCreate may have failed to get, and gives up on this
                // click if it is still null.
                if (restClient == null) {
                    restClient = AppCatalogRestAdapter.getRestClient(this);
                    if (restClient == null)
                        break;
                }
                AppStateManager.appButtonClickHelper(app, getActivity(), restClient);
                break;
        }
    }

    private void updateListHeight() {
        // Measures only once per view; later calls just resize the list for the current count.
        if (Integer.MIN_VALUE == itemHeight) {
            // Row 0 stands for every row; refreshView calls this only when adapter.size() is above
            // zero.
            View temp = adapter.getView(0, null, listView);
            //Use arbitrary values if list is potentially not attached to a screen
            int width = getActivity() != null ? DisplayUtils.getDisplayMetrics(getActivity()).widthPixels : 0;
            // Without an activity, width 0 and height 200 are passed to measure instead.
            int height = getActivity() != null ? getScreenHeight() : 200;
            temp.measure(width, height);
            itemHeight = temp.getMeasuredHeight();
            // Half the screen height divided by one row: a 1920-pixel screen with 160-pixel rows
            // gives 960 / 160 = 6. The floor of 1 covers rows taller than half the screen.
            visibleCount = (int) (height / 2) / itemHeight;
            visibleCount = visibleCount > 0 ? visibleCount : 1;
            // Only the card is capped; full-screen keeps every row.
            if (!fullScreen)
                adapter.setLimit(visibleCount);
        }

        // The list is sized to fit every row with no scrolling inside it: rows times
        // adapter.getCount() plus an extra dimension, for example 160 × 6 + extra.
        listView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (itemHeight * adapter.getCount() + getResources().getDimensionPixelSize(R.dimen.notifications_list_extra))));
    }

    /**
     * Static entry that ListInitializer uses to run refreshView.
     */
    public static void refreshFragment(NotificationsFragment frag) {
        frag.refreshView();
    }

    private void refreshView() {
        // Skips the work once there is no activity or the fragment is detached, since getString
        // and getResources below need an attached fragment.
        if (getActivity() == null || isDetached()) {
            return;
        }

        int listCount = adapter.size();
        // An empty list hides the whole card, title included.
        rootView.setVisibility(listCount == 0 ? View.GONE : View.VISIBLE);
        updateTitle(listCount);

        if (listCount > 0) {
            updateListHeight();
        }
        updateMoreButton(listCount);
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        return cause;
    }

    /**
     * Created by initList only for its constructor's work. It passes itself to the swipe callback
     * and the data observer, and getFragment gives holders of it the fragment.
     */
    public class ListInitializer {
        public static NotificationsFragment getFragment(ListInitializer initializer) {
            return initializer.getOuter();
        }

        public ListInitializer() {
            setUp();
        }

        private void setUp() {
            listView = (ListView) rootView.findViewById(R.id.swipeable_list);
            // A retained or full-screen adapter is kept; otherwise one is built over every
            // notifiable app.
            if (NotificationsFragment.this.getAdapter(NotificationsFragment.this) == null) {
                adapter = new AppListAdapter(getActivity(), AppStateManager.getInstance().getAllNotifiableApps(), NotificationsFragment.this);
            }
            NotificationSwipeCallback viewCallback = new NotificationSwipeCallback(ListInitializer.this);
            // One controller serves as both the touch listener and the scroll listener, so swipe
            // and scroll handling share state.
            ListScrollController listScrollController = new ListScrollController(listView, viewCallback);
            listView.setOnTouchListener(listScrollController);
            listView.setOnScrollListener(listScrollController.getScrollListener());
            listView.setAdapter(NotificationsFragment.this.getAdapter(NotificationsFragment.this));

            // Puts the apps named in the arguments first.
            if (identifiers != null) {
                NotificationsFragment.this.getAdapter(NotificationsFragment.this).moveToFront(identifiers);
            }

            AdapterDataObserver observer = new AdapterDataObserver(ListInitializer.this);
            // Stored before registration so onDestroyView can always find and unregister it.
            dataObserver = observer;
            NotificationsFragment.this.getAdapter(NotificationsFragment.this).registerDataSetObserver(observer);
            // First layout pass: sets visibility, title, list height and the more button.
            refreshFragment(NotificationsFragment.this);

        }

        private NotificationsFragment getOuter() {
            return NotificationsFragment.this;
        }
    }
}
