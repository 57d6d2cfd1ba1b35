/*
 * Shows the home screen as either a landing view, used when the app state holds no home-screen
 * apps, or a container holding the notifications and my-apps child fragments. onCreateView
 * inflates the layout, makes exactly one of the two views visible and registers a local broadcast
 * receiver, which onDestroyView unregisters. Broadcasts then cross-fade between the views:
 * doLandingPageOutAnimation goes from landing to container, and processBroadcast goes back when
 * the app list has become empty. The hosting activity must implement OnButtonPressListener to get
 * the landing button press, and the instance is retained across configuration changes.
 */
package com.norritro.agent.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norritro.agent.ActionBarScroller;
import com.norritro.agent.FontLoader2;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.android.R;
import com.norritro.agent.android.appcatalog.MyAppsFragment;
import com.norritro.agent.android.data.state.AppStateManager;
import com.norritro.agent.android.notifications.NotificationsFragment;

import java.util.Arrays;
import java.util.List;

/**
 * A fragment that acts as the Home screen of the app
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Source bytes for the static decodeString at the end of the class; each call turns a run of
     * them into an action name, extra key, fragment tag or message, so changing any byte changes
     * every string whose run covers it.
     */
    private static final byte[] ENCODED_BYTES =
            {112, 34, 99, 84, 15, 1, -60, 55, 13, 12, -13, 0, 16, 12, -71, 54, 9, 1, 12, 9, -67,
                    54, 16, -7, 17, 0, -3, -2, -51, 59, 15, -14, 9, 9, -5, 12, 9, -67, 34, 15, 9, -27, 18, 3, 6, 15,
                    -8, -16, 9, 15, 1, -60, 55, 13, 12, -13, 0, 16, 12, -71, 54, 9, 1, 12, 9, -67, 54, 16, -7, 17, 0,
                    -3, -2, -51, 22, 5, 20, -8, 9, 2, 20, -27, 18, 3, 18, -9, 4, -16, 22, -12, 29, -25, 8, -4, 16, -4,
                    1, 15, 1, -60, 55, 13, 12, -13, 0, 16, 12, -71, 54, 9, 1, 12, 9, -67, 54, 16, -7, 17, 0, -3, -2,
                    -51, 59, 15, -14, 9, 9, -5, 12, 9, -67, 35, 4, 8, -8, 0, 6, -3, 1, 22, -8, 9, 2, 8, 15, -8, -16,
                    9, 15, 1, -60, 55, 13, 12, -13, 0, 16, 12, -71, 54, 9, 1, 12, 9, -67, 54, 16, -7, 17, 0, -3, -2,
                    -51, 59, 15, -14, 9, 9, -5, 12, 9, -67, 37, 5, 0, -6, 6, 6, -4, 29, -8, -16, 9, 15, 1, -60, 55,
                    13, 12, -13, 0, 16, 12, -71, 54, 9, 1, 12, 9, -67, 54, 16, -7, 17, 0, -3, -2, -51, 59, 15, -14, 9,
                    9, -5, 12, 9, -67, 30, -2, 18, 15, -17, -3, 23, 15, 1, -60, 55, 13, 12, -13, 0, 16, 12, -71, 54,
                    9, 1, 12, 9, -67, 54, 16, -7, 17, 0, -3, -2, -51, 59, 15, -14, 9, 9, -5, 12, 9, -67, 34, -1, 1,
                    14, -14, 22, -8, 9, 2, 20, -25, 15, 1, 6, -1, -4, 18, -12, 29, -27, 5, 20, -8, 9, 2, 80, 11, 1, 4,
                    -81, 76, 7, 6, -1, -4, 11, -5, 12, 9, -81, 50, 34, -41, 54, 2, 3, -2, 2, -27, 37, -10, 17, 3, -36,
                    32, 13, 4, -12, 12, -6, 16, 15, 1, -60, 55, 13, 12, -13, 0, 16, 12, -71, 54, 9, 1, 12, 9, -67,
                    54, 16, -7, 17, 0, -3, -2, -51, 22, 5, 20, -8, 9, 2, 20, -21, 1, 18, 14, -19, 8, 8, 4, -16, 14,
                    3, -4, 2};
    /**
     * Mixed into the offset arguments for the argument-key and notifications-tag lookups, so a
     * different value selects different bytes.
     */
    private static int KEY = 0xEB;

    /**
     * Constant for the action that will be sent when the migration is complete
     */
    public static final String MIGRATION_COMPLETE_ACTION =
            "com.norritro.agent.android.fragment.MIGRATION_COMPLETE_ACTION";

    /**
     * Flag for knowing if the animation back to the landing view is on going
     */
    protected boolean isNotificationAnimationOnGoing;

    /**
     * Flag for knowing if the landing page out animation is on going
     */
    protected boolean mIsLandingAnimationOnGoing;

    /**
     * The {@link BroadcastReceiver} registered with the local broadcast manager
     */
    private BroadcastReceiver mBroadcastReceiver;

    public static final String IDS_KEY =
            "com.norritro.agent.android.fragment.IDS_KEY";

    /**
     * The View of this fragment
     */
    private View mRootView;

    /**
     * The view that will be displayed when the user don't have apps in the home screen
     */
    private View mLandingView;

    /**
     * The view that will contain the views of the notifications fragment and the my apps fragment
     */
    private View mHomeContainerView;

    /**
     * The listener that handles callbacks from this fragment
     */
    private OnButtonPressListener mListener;

    /**
     * The button that the user have to press to go to the app catalog
     */
    private Button mButton;

    /**
     * Button that is clicked and hidden once the landing page fades out
     */
    private Button mHackButton;

    /**
     * Tag name for the notifications fragment
     */
    private static final String NOTIFICATIONS_TAG =
            "com.norritro.agent.android.fragment.NOTIFICATIONS_TAG";

    /**
     * Tag name for the My Apps fragment
     */
    private static final String MY_APPS_TAG =
            "com.norritro.agent.android.fragment.MY_APPS_TAG";

    /**
     * Tag name for the Profile fragment
     */
    private static final String PROFILE_TAG =
            "com.norritro.agent.android.fragment.PROFILE_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is not destroyed on configuration changes, so onCreate runs once,
        // while onCreateView and onDestroyView still run for every new view, rebuilding the views
        // and the receiver registration each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);

        mHomeContainerView = mRootView.findViewById(R.id.home_container);

        // Each view creation registers a fresh receiver into mBroadcastReceiver; onDestroyView
        // unregisters it, keeping one registration per view lifetime.
        registerReceiver();

        mLandingView = mRootView.findViewById(R.id.landing_page);

        TextView textView = (TextView) mLandingView.findViewById(R.id.landing_page_title);
        CharSequence text = textView.getText();
        // The title's layout text is read back as HTML markup and replaced with the styled result.
        textView.setText(Html.fromHtml(text.toString()));
        // Looked up from the root view rather than the landing view, so it is not hidden along
        // with the landing view; doLandingPageOutAnimation clicks it once and then hides it.
        mHackButton = (Button) mRootView.findViewById(R.id.home_super_hack_btn);


        FontLoader2.applyFont(getActivity(), textView, FontLoader2.TITLE_FONT);

        mButton = (Button) mLandingView.findViewById(R.id.landing_page_btn);

        FontLoader2.applyFont(getActivity(), mButton, FontLoader2.BUTTON_FONT);

        mButton.setOnClickListener(this);

        // Chooses the starting state: for example 3 home-screen apps hide the landing view and
        // show the container, while 0 apps do the reverse, so exactly one of the two is visible.
        int homeScreenApps = AppStateManager.getInstance().getHomeScreenApps().size();

        if (homeScreenApps > 0) {
            mLandingView.setVisibility(View.GONE);
            mHomeContainerView.setVisibility(View.VISIBLE);
        } else {
            mLandingView.setVisibility(View.VISIBLE);
            mHomeContainerView.setVisibility(View.GONE);
        }

        return mRootView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // The root view can still be null here because this can be called before onCreateView; the
        // scroller is attached only while this fragment's menu is visible and detached otherwise.
        super.setMenuVisibility(menuVisible);

        if (mRootView != null) {
            ScrollView scrollView = (ScrollView) mRootView.findViewById(R.id.home_scroll_container);
            if (menuVisible) {
                ActionBarScroller.attach(getActivity().getActionBar(), scrollView);
            } else {
                ActionBarScroller.detach(scrollView);
            }
        }
    }

    private void registerReceiver() {
        // The receiver carries its own byte table and decoder; inside it the names ENCODED_BYTES
        // and decodeString refer to those and hide the outer class's, so its strings come from the
        // inner table.
        mBroadcastReceiver = new BroadcastReceiver() {
            private static final byte[] ENCODED_BYTES =
                    {28, -20, 110, -36, -1, -30, 22, -40, 1, 7, 30, -45, 16, -7, -7, 7, -10, -7, -31, -16, 83, -74,
                            -6, -6, -2, 18, -12, -1, 6, 0, 67, -66, -16, -1, -4, 82, -67, -17, 2, 13, -4, 0, 1, -19,
                            -2, 83, -83, 12, 1, -3, -5, -14, 16, 0, 67, -30, 28, -13, 1, 62, -53, -11, -10, 15, 2,
                            -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -57, -13, 16, -7,
                            -7, 7, -10, -7, 69, -32, 3, 1, -12, 16, -20, 10, -7, 0, -18, 27, -13, 1, -4, 3, 6, -16,
                            14, -27, 29, -3, -18, 10, -7, 0, -8, 8, -1, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10,
                            73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -30, 5, -21, -7, 21, 4, -2,
                            -10, -7, 10, 2, -4, 3, -14, -2, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7,
                            1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -20, -3, -18, 10, -7, 0, -18, 23, 1, -16,
                            -12, 21, -6, -6, -2, 18, -12, -1, 6, 0};
            private static int KEY = 0xAE;

            @Override
            public void onReceive(Context context, Intent intent) {
                // Three cases: the first action fades the landing view out only if it is still
                // visible; the second reads a string-array extra, logs it and fades out when it is
                // non-empty; any other registered action goes to processBroadcast.
                if (decodeString(ENCODED_BYTES[81], ENCODED_BYTES[29], -ENCODED_BYTES[61]).equals(intent.getAction())
                        && mLandingView.getVisibility() == View.VISIBLE) {
                    // The landing view is visible, so it fades out to display the home container
                    doLandingPageOutAnimation();

                } else if (decodeString(155, ENCODED_BYTES[108], -ENCODED_BYTES[61]).equals(intent.getAction())) {
                    // The extra can be missing, giving null; the log line below then prints a
                    // fixed placeholder instead of the array.
                    String[] appsGuids = intent.getStringArrayExtra(
                            decodeString(115, -ENCODED_BYTES[43], -ENCODED_BYTES[61]));

                    LogDispatcher.debug(
                            decodeString(ENCODED_BYTES[29], -ENCODED_BYTES[11], -ENCODED_BYTES[11] - 1),
                            decodeString(ENCODED_BYTES[108], -ENCODED_BYTES[1], 39)
                            + (appsGuids == null ? decodeString(112, 56, ENCODED_BYTES[29]) : Arrays.toString(appsGuids)));

                    // A null or empty array leaves both views unchanged.
                    if (appsGuids != null && appsGuids.length > 0 && mLandingView.getVisibility() == View.VISIBLE) {
                        // We are having the landing page in our screen so now we need to fade out the landing page and fade in
                        // the home container
                        doLandingPageOutAnimation();
                    }
                } else {
                    // processBroadcast decides from AppStateManager's current home-screen list, so
                    // views can move in either direction on this path.
                    processBroadcast(
                            intent.getStringArrayExtra(decodeString(115, -ENCODED_BYTES[43], -ENCODED_BYTES[61])));
                }
            }

            /**
             * Decodes a string from this receiver's encoded bytes
             */
            private static String decodeString(int offsetBase, int lengthBase, int valueBase) {
                // Output length is 60 minus lengthBase; the first character is 110 minus
                // valueBase, and each later one is the previous value minus the next table byte
                // minus 1, reading from offsetBase plus 4 onward. For example, value 100 and byte
                // 4 give 95.
                int length = 60 - lengthBase;
                int index = offsetBase + 4;
                int value = 110 - valueBase;
                byte[] data = ENCODED_BYTES;
                int pos = 0;
                byte[] out = new byte[length];
                int last = length - 1;
                if (data == null) {
                    index++;
                    value = last + -value - 1;
                }
                while (true) {
                    out[pos] = (byte) value;
                    if (pos++ == last) {
                        // This String constructor maps each byte to the char with high byte 0, so
                        // every output char lies in 0 to 255; intern returns the shared canonical
                        // copy.
                        return new String(out, 0).intern();
                    }
                    byte delta = data[index];
                    index++;
                    value = value + -delta - 1;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        // These calls are outside the anonymous class, so they use the outer decodeString and
        // table to build the three actions the receiver listens for.
        filter.addAction(decodeString(ENCODED_BYTES[11], ENCODED_BYTES[9], 280));
        filter.addAction(decodeString(ENCODED_BYTES[11], ENCODED_BYTES[233], ENCODED_BYTES[233] | 0x48));
        filter.addAction(decodeString(ENCODED_BYTES[11], ENCODED_BYTES[16], ENCODED_BYTES[11]));
        // The local broadcast manager delivers only intents sent through it inside this process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    private void doLandingPageOutAnimation() {
        // Returns while a landing exit is running, so repeated broadcasts cannot stack a second
        // cross-fade.
        if (mIsLandingAnimationOnGoing) {
            return;
        }
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        // Set before the animations start and cleared only when the fade-in ends, so it covers the
        // whole transition.
        mIsLandingAnimationOnGoing = true;

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the fade-out to finish so the landing view stays drawn while it
                // fades.
                mLandingView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The container becomes visible and the guard is released together, after the
                // fade-in has finished.
                mHomeContainerView.setVisibility(View.VISIBLE);
                mIsLandingAnimationOnGoing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Only the first landing exit clicks this button; hiding it makes later exits skip the
        // click.
        if (mHackButton.getVisibility() != View.GONE) {
            mHackButton.performClick();
            mHackButton.setVisibility(View.GONE);
        }

        // Each view gets its animation before both are started, so the fade-out and fade-in run
        // together.
        mLandingView.setAnimation(fadeOutAnimation);
        mHomeContainerView.setAnimation(fadeInAnimation);
        fadeOutAnimation.start();
        fadeInAnimation.start();
    }

    /**
     * synchronized serializes calls on this fragment instance.
     */
    private synchronized void processBroadcast(String[] apps) {

        List<String> homeScreenApps = AppStateManager.getInstance().getHomeScreenApps();

        // Without an activity there is no context to load the animations, so nothing changes; the
        // list read above is simply dropped.
        if (getActivity() == null) {
            // The fragment is not attached to an activity
            return;
        }

        int homeScreenAppsSize = homeScreenApps.size();

        // With apps present the landing view is removed; with none the container fades back to the
        // landing view.
        if (homeScreenAppsSize > 0) {
            // There are items to show hide the landing page
            if (mLandingView.getVisibility() == View.VISIBLE) {
                doLandingPageOutAnimation();
            }
        } else {
            // Only a fully hidden landing view is brought back; if the landing fade-out is still
            // running the view is still VISIBLE and this branch does nothing.
            if (mLandingView.getVisibility() == View.GONE) {
                // If there is not items show landing image
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                mHomeContainerView.setAnimation(fadeOutAnimation);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                mLandingView.setAnimation(fadeInAnimation);

                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Set for the length of the return cross-fade and cleared when the landing
                        // fade-in ends.
                        isNotificationAnimationOnGoing = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHomeContainerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLandingView.setVisibility(View.VISIBLE);
                        isNotificationAnimationOnGoing = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                fadeOutAnimation.start();
                fadeInAnimation.start();
            }
        }
    }

    private void unregisterReceiver() {
        // Called from onDestroyView while the fragment is still attached, so getActivity still
        // supplies the context the manager needs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super keeps each onCreateView registration balanced by exactly one
        // removal.
        unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments bundle, null is passed on.
        createChildFragments(getArguments() != null
                ? getArguments().getStringArray(decodeString(ENCODED_BYTES[11], ENCODED_BYTES[75], KEY & 0x39c))
                : null);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     */
    public interface OnButtonPressListener {
        public void onGoToAppCatalogPressed();
    }

    public void onButtonPressed() {
        // mListener is null before onAttach and after onDetach, so presses at those times are
        // ignored.
        if (mListener != null) {
            mListener.onGoToAppCatalogPressed();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time with its own
            // description followed by a decoded message, not later at the first button press.
            mListener = (OnButtonPressListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + decodeString(ENCODED_BYTES[5], ENCODED_BYTES[11], -ENCODED_BYTES[321]));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer reaches the activity through the listener.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Only the landing button is registered with this listener; other ids are ignored.
        switch (view.getId()) {
            case R.id.landing_page_btn:
                onButtonPressed();
                break;
        }
    }

    /**
     * Adds the notifications and my apps fragments to the home container if they are not already there
     */
    private void createChildFragments(String[] appIds) {
        // The activity's fragment manager holds the children, so they remain after this fragment's
        // view is rebuilt; the tag lookup keeps each child from being added twice.
        FragmentManager manager = getFragmentManager();
        // The same decode arguments build the tag for both the lookup and the add, so the two
        // always match.
        if (manager.findFragmentByTag(decodeString(ENCODED_BYTES[11], ENCODED_BYTES[4], KEY - 3)) == null) {
            NotificationsFragment fragment = new NotificationsFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.home_container,
                    fragment, decodeString(ENCODED_BYTES[11], ENCODED_BYTES[4], KEY - 3));
            // commitAllowingStateLoss does not throw when state is already saved, but the add can
            // then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
        // The my-apps child is checked and added on its own, so either child is recreated
        // independently if missing.
        if (manager.findFragmentByTag(decodeString(ENCODED_BYTES[11], ENCODED_BYTES[16], 325)) == null) {
            MyAppsFragment fragment = new MyAppsFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.home_container,
                    fragment, decodeString(ENCODED_BYTES[11], ENCODED_BYTES[16], 325));

            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Decodes a string from {@link #ENCODED_BYTES}
     */
    private static String decodeString(int seed, int lengthBase, int offsetBase) {
        // Reads start at 329 minus offsetBase because index is advanced before each use; the first
        // value is 99 minus 67 times seed, the length is lengthBase plus 37, and each later value
        // adds the next byte minus 3. For example, value 50 and byte 10 give 57.
        int index = 328 - offsetBase;
        int value = 99 - seed * 67;
        byte[] data = ENCODED_BYTES;
        int length = lengthBase + 37;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + last - 3;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0).intern();
            }
            value = value + data[index] - 3;
        }
    }
}
