package com.norritro.agent.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;
import android.widget.TextView;

import com.norritro.agent.AgentBootstrap;
import com.norritro.agent.CrashlyticsKit;
import com.norritro.agent.AgentInitializer;
import com.norritro.agent.android.R;
import com.norritro.agent.android.ui.view.EnrollmentFragmentPagerAdapter;
import com.norritro.agent.android.ui.view.NoTouchMovementViewPager;
import com.norritro.agent.CrashHandler;
import com.norritro.agent.PlayServicesChecker;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.android.admin.AdminService;
import com.norritro.agent.UpdateClient;
import com.norritro.agent.FinishActionHelper;
import com.norritro.agent.AppUtils2;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.FontLoader2;
import com.norritro.agent.PushRegistrar;
import com.norritro.agent.PinnedHttpClient;
import com.norritro.android.agent.BlueboxAgentApplication;

import java.lang.reflect.Field;

/**
 *
 * A backwards compatible version of the welcome activity that displays a sliding ViewPager so the user can enter their
 * email address and enroll at the same time.
 *
 */
public class V2WelcomeCompatibilityActivity extends FragmentActivity implements EnrollmentFragment.OnCanPageForwardListener {
    public static final String HIDE_SPLASH_SCREEN_KEY = "com.norritro.agent.android.ui.HIDE_SPLASH_SCREEN_KEY";
    /**
     * Request code for the Play Services error dialog. A result carrying it makes onActivityResult
     * close the activity.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Adapter position of the email input page. Back presses and returns from other activities are
     * routed to it.
     */
    private static final int EMAIL_INPUT_FRAGMENT_PAGE = 1;

    private static final byte[] STRING_DATA = {54, -111, 109, -18, 5, -4, -12, 30, -2, 0, -2, -11, -4, 15, 1, -1, 19, -19, 15, 1,
            45, -34, -17, 11, -13, 13, -11, -5, 39, -19, -14, -2, 9, -8, 84, 13, -14, -1, 19, -19, 15, -34, -17, 11,
            -13, 13, -11, -5, 63, -41, -5, 3, 2, -8, 37, -41, -3, 32, -19, 1, -5, -9, 13, 2, -17, 1, 57, 26, -54, 36,
            -37, -14, -7, 9, -12, 2, 8, 34, -44, 2, -3, 15, -19, 11, 7, -7, -3, 3, -11, -5, 56, -34, -17, 11, -13, 13,
            -11, -5, 0, -29, 9, 36, -37, -14, -7, 9, -12, 2, 8, 34, -44, 2, -3, 15, -19, 0, 0, -63, -10, 50, -35, -9, 4,
            -5, 78, -71, -8, 6, -5, 7, 71, -84, 5, 79, -67, 2, -11, 0, 76, -67, -9, 7, 4, -17, 82, -65, -11, 0, 76, -68,
            3, -19, 19, -12, 2, 63, -52, -10, -9, 16, 3, -13, -9, 74, -51, -6, 2, -9, -6, 70, -51, -13, 10, -14, 3, 6,
            5, 54, -71, 12, 59, -26, -1, 5, -1, -26, 12, 3, 4, 11, -18, 11, -23, 12, 16, -15, 13, 0, -9, -17, 20, 6,
            -20, 4, -10, -18, 13, 13, -2, -2, 5, -27, 25, -6, -3, -8, 2, -20, 14, -1, -12, 84, -85, 7, -4, 13, -2, -2,
            -10, -1, 15, -13, 32, -19, 2, -2, -4, -13, 17, -13, 82, -73, -3, 0, 7, -2, 6, -11, 11, -17, 11, -14, 8, 8,
            -9, -6, 84, -69, -19, 21, -2, -11, -4, 11, -6, 1, 78, -29, 29, -9, -4, 3, 3, 0, 3, -5, 7, 26, -16, -15, 3,
            3, 0, 7, -13, 5, -11, -7, 14, 13, -8, -2, -7, 17, 6, -24, 5, 17, -15, 0, 11, 1, 5, -2, -15, 0, -3, 4, -10,
            -18, 13, 13, -2, -2, 5, -27, 25, -6, -3, -8, -8, 17, -1, -3, 5, 12, -11, 43, -21, 0, 21, -20, -15, 0, 35,
            -41, 17, -13, -1, 10, -6, 1, -5, 5, -11, 11, 8, -11, 3, -17, 21, 1, 2, -3, 16, 18, 69, -65, -17, 13, 69,
            -69, -9, -4, 3, 3, 0, 7, 1, 56, 12, -66, -19, 1, 84, -73, -10, 50, -35, -9, 4, -5, 78, -73, -10, 83, -70, 5,
            -11, -7, 14, 1, 28, -19, -14, -2, 8, 8, 43};
    private static int decodeSeed = 175;
    public static int number = 0;

    private NoTouchMovementViewPager mViewPager;
    private EnrollmentFragmentPagerAdapter mPagerAdapter;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Shared by the splash delay, the redirect delay and FixedSpeedScroller, so all three
     * transitions last 1.25 s.
     */
    private final static int EXECUTE_TRANSITION_TIME_MS = 1250;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AgentInitializer.initialize(this, new CrashlyticsKit());

        // This runs before checkForRedirects, which reads the session and settings that this call
        // may update from the launch intent.
        this.syncEnrollmentState();
        PinnedHttpClient.getInstance().setHeader(decode(decodeSeed & 0x7e, 322, decodeSeed & 0x7a), AppUtils2.getAppVersion(this));
        // Registered before checkPlayServices, whose non-recoverable path calls finish(). finish()
        // then unregisters it, so the receiver is never left registered.
        this.setUpFinishBroadcastReceiver();

        // When Play Services is unavailable, no layout is set and mViewPager stays null. The
        // bootstrap and update steps below still run.
        if (checkPlayServices()) {
            boolean hideSplashScreen = getIntent().getBooleanExtra(decode(STRING_DATA[66], 148, STRING_DATA[84]), false);

            if(!hideSplashScreen){
                setContentView(R.layout.v2welcomecompatibilityactivity);
                this.setViewTypefaces();
                this.setUpViewPager();

                // The splash animation and a redirect never both run. When checkForRedirects
                // returns true it has already scheduled its own delayed start.
                if(!checkForRedirects()){
                    // The delay also lets the first layout pass finish, because animatePager reads
                    // measured heights that are zero before layout.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animatePager();
                        }
                    }, EXECUTE_TRANSITION_TIME_MS);
                }
            }else{
                // In the static variant the pager is set up but never animated, and no redirect is
                // checked.
                setContentView(R.layout.v2welcomecompatibilityactivity_static);
                this.setUpViewPager();
                this.setViewTypefaces();
            }
        }
        if (AgentBootstrap.isReady()) {
            AgentBootstrap.start();
        }
        if(ServiceLocator.getInstance().getSession().isActive()) {
            UpdateClient.updateFromLocal();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The result is ignored here, and a recoverable error shows the dialog again on every
        // resume.
        checkPlayServices();

        if(ServiceLocator.getInstance().getSession().isActive()) {
            // While the session is active, each resume stores this setting and asks for a new push
            // token.
            PrefsStore.setSetting(decode(STRING_DATA[268], 198, -STRING_DATA[78]), decode(STRING_DATA[268], 302, STRING_DATA[54]));

            // Request the push token again
            final PushRegistrar registar = new PushRegistrar(1);
            registar.register();
        }
    }

    /**
     * Verify that Android Play Services is installed and functioning
     * @return Whether the java components of Android Play Services are functioning. If false, the app should bail out.
     */
    private boolean checkPlayServices() {
        // A result of 0 means available. Any other code returns false, either after showing the
        // fix dialog or after finishing.
        final int resultCode = PlayServicesChecker.checkAvailability(this);
        if (resultCode != 0) {
            final boolean userCanFix = PlayServicesChecker.isUserRecoverable(resultCode);
            if (userCanFix) {
                //Show the dialog to update Play Services
                PlayServicesChecker.createErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                //Not user-recoverable
                finish();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Animate the pager aligning the widget with the bottom of the screen and the quote text centered vertically between the pager and the screen's top edge
     */
    private void animatePager() {
        //Slide the pager up smoothly
        final Animation slideUpAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // The pager starts one full own height below its resting place and slides up to it over
        // 500 ms.
        slideUpAnimation.setDuration(500);
        mViewPager.startAnimation(slideUpAnimation);
        mViewPager.setVisibility(View.VISIBLE);

        //Animate the quote to center between the top edge of the screen and the top edge of the pager, layout elements must be in place before executing this block
        final View mainView = findViewById(R.id.main_content);
        final View quoteView = findViewById(R.id.tos_bluebox_quote);

        // Example: main 1800 px, pager 600 px and quote 200 px leave 1000 px. Half is 500, so with
        // the quote at Y 300 it moves down 200 px. Integer division truncates odd heights.
        int heightOfVisibleSpace = mainView.getHeight() - getResources().getDimensionPixelSize(R.dimen.tos_pager_height) - quoteView.getHeight();

        int deltaToCenter = heightOfVisibleSpace / 2;
        float midpointOfLogo = quoteView.getY();

        float displacementNeededToCenterLogo = deltaToCenter - midpointOfLogo;

        final Animation slideYAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.ABSOLUTE, displacementNeededToCenterLogo);
        // Fill-after keeps the quote at its centred position after the animation ends. Without it
        // the view snaps back.
        slideYAnimation.setFillAfter(true);
        slideYAnimation.setFillEnabled(true);
        slideYAnimation.setDuration(500);
        quoteView.startAnimation(slideYAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogDispatcher.logCallerWarning(decode(STRING_DATA[356], STRING_DATA[218], -STRING_DATA[49]) + requestCode);
        // A result for the Play Services dialog closes the activity whatever the user chose.
        if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
            finish();
        } else {
            //Return to the email input page
            setUpViewPager();
            // Any other request rebuilds the pager with a new adapter and jumps to the email page
            // without smooth scrolling.
            mViewPager.setCurrentItem(EMAIL_INPUT_FRAGMENT_PAGE, false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // finish() can run more than once, from the broadcast, the Play Services check or a
        // redirect. unregisterReceiver throws IllegalArgumentException for a receiver already
        // removed, so the field is kept and the exception is only logged.
        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                CrashHandler.recordLog(decode(STRING_DATA[66], 211, STRING_DATA[122]) + e);
            }
        }
        super.finish();
    }

    /**
     * On the email input page, cancel a pending enrollment or return to the first page instead of leaving.
     */
    @Override
    public void onBackPressed() {
        // Back never leaves the activity from the email page. mViewPager is null when Play
        // Services failed, and then the default handling applies.
        if (mViewPager != null && EMAIL_INPUT_FRAGMENT_PAGE == mViewPager.getCurrentItem()) {
            if (mPagerAdapter.getRegisteredFragment(EMAIL_INPUT_FRAGMENT_PAGE).isEnrolling()) {
                mPagerAdapter.getRegisteredFragment(EMAIL_INPUT_FRAGMENT_PAGE).cancelPendingEnrollment();
            } else {
                mViewPager.setCurrentItem(0);
                PrefsStore.setSetting(decode(decodeSeed & 0x7a, STRING_DATA[15], STRING_DATA[15] & 0x2e), decode(STRING_DATA[180] + 1, 280, STRING_DATA[0] - 1));
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * Backdoor to open the preferences screen
     * @param currentView The view touched to invoke this method
     */
    public void sneakySettings(View currentView)
    {
        // The public signature with a single View parameter matches what an android:onClick
        // handler requires.
        Intent intent = new Intent(BlueboxAgentApplication.getContext(), V2PrefsActivity.class);
        startActivity(intent);
    }

    /**
     * Set up the view pager to handle the email input screen that allows the user to enroll a certificate.
     */
    private void setUpViewPager() {
        mViewPager = (NoTouchMovementViewPager)findViewById(R.id.bottom_pager);
        // A new adapter is created on every call, including each return through onActivityResult.
        mPagerAdapter = this.getAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // If the reflection fails, the exceptions are swallowed and the pager keeps its default
        // scroll speed.
        try {
            // Replace the pager's scroller to get a fixed transition time
            final Field mScroller = ViewPager.class.getDeclaredField(decode(-STRING_DATA[134], 272, STRING_DATA[119] - 1));
            mScroller.setAccessible(true);

            final FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext());
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Returns an EnrollmentFragmentPagerAdapter for the given fragment manager
     * @param fragmentManager The Fragment Manager we wish to use to access fragments
     * @return An EnrollmentFragmentPagerAdapter
     */
    private EnrollmentFragmentPagerAdapter getAdapter(FragmentManager fragmentManager) {
        return new EnrollmentFragmentPagerAdapter(fragmentManager);
    }

    /**
     * Listen for the finish broadcast and close this activity
     */
    private void setUpFinishBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            private static final byte[] ACTION_DATA = {57, 88, -56, -113, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62,
                    -17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -62, -13, -28, 0, -17, -10, 53, -35, -14,
                    -16, -6, -21, 0, -34, 19, -13, -28, 0, -17, -10};
            private static int actionSeed = 19;

            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null) {
                    // Only this one action finishes the activity. Null intents and other actions
                    // are ignored.
                    if(decodeAction(ACTION_DATA[32], ACTION_DATA[32], ACTION_DATA[32]).intern().equals(intent.getAction())) {
                        finish();
                    }
                }
            }

            // Decodes one of the obfuscated string constants of this receiver
            private static String decodeAction(int valueSeed, int lengthSeed, int positionSeed) {
                // Produces lengthSeed*2+46 chars. The first is 99 - valueSeed*4, and each next one
                // is the previous value minus data[positionSeed*4+4+k] minus 11, truncated to a
                // byte. Example: lengthSeed 0 gives 46 chars read from 45 data bytes.
                int value = 99 - valueSeed * 4;
                byte[] data = ACTION_DATA;
                int size = lengthSeed * 2 + 46;
                int outIndex = -1;
                int dataIndex = positionSeed * 4 + 4;
                byte[] out = new byte[size];
                int last = size - 1;
                if (data == null) {
                    dataIndex++;
                    value = value + -last - 11;
                }
                while (true) {
                    outIndex++;
                    out[outIndex] = (byte) value;
                    if (outIndex == last) {
                        return new String(out, 0);
                    }
                    byte step = data[dataIndex];
                    dataIndex++;
                    value = value + -step - 11;
                }
            }
        };
        // The filter comes from FinishActionHelper, and onReceive still checks the action itself.
        registerReceiver(mBroadcastReceiver, FinishActionHelper.createFinishFilter());
    }
    /**
     * Evaluate whether we should redirect the user away from the welcome screen to a different activity
     */
    private boolean checkForRedirects() {
        LogDispatcher.traceCaller(decode(-STRING_DATA[192], STRING_DATA[69], STRING_DATA[9]));
        LogDispatcher.logCallerWarning(decode(STRING_DATA[356], 386, STRING_DATA[119] - 1) + this.getClass().getSimpleName());

        ServiceLocator sl = ServiceLocator.getInstance();
        // An active session whose settings are disabled is ended and its stored state reset. No
        // redirect is attempted then, and false is returned.
        if(sl.getSession().isActive()) {
            if (!AdminService.getInstance().isAdminActive()) {
                LogDispatcher.debug(decode(-STRING_DATA[295], -STRING_DATA[295] | 0x45, decodeSeed & 0x78), decode(STRING_DATA[9], STRING_DATA[9] | 0x6e, STRING_DATA[16]));
                LogDispatcher.logCallerWarning(decode(STRING_DATA[124] - 1, decodeSeed << 1, STRING_DATA[259]));
                ServiceLocator.getInstance().getSession().setActive(false);
                // These are the same two key/value writes as the enrollment branch of
                // syncEnrollmentState, in reverse order.
                PrefsStore.setSetting(decode(-STRING_DATA[241], STRING_DATA[172], STRING_DATA[0] - 1), decode(STRING_DATA[180], 264, STRING_DATA[119] - 1));
                PrefsStore.setSetting(decode(STRING_DATA[48], 337, decodeSeed & 0x7f), decode(STRING_DATA[163], STRING_DATA[163] | 0x111, STRING_DATA[0]));

                PrefsStore.clearLegacy();
                return false;
            }
        }

        // A non-null redirect is started after the same delay as the splash animation, and this
        // activity then finishes with a fade.
        Intent redirect = FlowController.activityStartupRedirect(this);
        if(redirect != null) {
            final Intent redirectFinal = redirect;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(redirectFinal);
                    finish();
                    // overridePendingTransition must follow startActivity and finish to apply to
                    // this transition.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } }, EXECUTE_TRANSITION_TIME_MS);
            return true;
        }
        return false;
    }

    /**
     * Sync the stored enrollment state with the launch intent and the saved settings.
     */
    private void syncEnrollmentState() {
        FlowController.signatureChecker();

        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            // If present, the extra must be a Boolean or the cast fails. A missing or false value
            // leaves the settings unchanged.
            Boolean isEnrolled = (Boolean)extras.get(decode(decodeSeed & 0x78, STRING_DATA[7], -STRING_DATA[164]));
            if(isEnrolled != null && isEnrolled) {
                PrefsStore.setSetting(decode(STRING_DATA[48], 337, decodeSeed & 0x7f), decode(STRING_DATA[163], STRING_DATA[163] | 0x111, STRING_DATA[0]));
                PrefsStore.setSetting(decode(-STRING_DATA[241], STRING_DATA[172], STRING_DATA[0] - 1), decode(STRING_DATA[180], 264, STRING_DATA[119] - 1));
            }
        }

        // A missing setting is stored with a default value
        try {
            // A NullPointerException from the lookup is taken to mean the setting is absent. The
            // default written is the same value stored on enrollment.
            PrefsStore.getSetting(decode(STRING_DATA[130] + 1, 284, STRING_DATA[28]));
        } catch(NullPointerException npe) {
            PrefsStore.setSetting(decode(STRING_DATA[130] + 1, 284, STRING_DATA[28]), decode(STRING_DATA[163], STRING_DATA[163] | 0x111, STRING_DATA[0]));
        }

    }

    /**
     * Set the fonts for the textviews in this activity.
     */
    private void setViewTypefaces() {
        final TextView quoteView = (TextView) findViewById(R.id.tos_bluebox_quote);
        FontLoader2.applyFont(this, quoteView, FontLoader2.FIRST_STRING);
    }

    @Override
    public void onCanPageForward(int pagePosition) {
        // This always advances one page, and only leaving page 0 moves focus.
        mViewPager.setCurrentItem(pagePosition + 1);

        switch (pagePosition) {
            case 0:
                //Focus the email field
                final View viewPagerEmailFragment = mViewPager.getChildAt(1);
                final View emailField = (viewPagerEmailFragment != null) ? viewPagerEmailFragment.findViewById(R.id.enrollment_email_input) : null;
                if (emailField != null) {
                    emailField.requestFocus();
                }
                break;
        }
    }

    // Decodes one of the obfuscated string constants of this activity
    private static String decode(int valueSeed, int position, int lengthSeed) {
        // Output length is 58 - lengthSeed, so lengthSeed 55 gives 3 chars. The first char is
        // valueSeed + 42, and each next one subtracts data[position+5], data[position+6] and so
        // on. The last index read is position+size+3, which must stay inside STRING_DATA.
        int outIndex = 0;
        byte[] data = STRING_DATA;
        int dataIndex = position + 4;
        int size = 58 - lengthSeed;
        int value = valueSeed + 42;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = dataIndex + -value;
        }
        while (true) {
            dataIndex++;
            out[outIndex] = (byte) value;
            if (outIndex++ == last) {
                // Each byte becomes a char from 0 to 255 with a zero high byte, and the result is
                // interned.
                return new String(out, 0).intern();
            }
            value += -data[dataIndex];
        }
    }

    /**
     * We must override this to slow down the transition time in our ViewPager.
     */
    public class FixedSpeedScroller extends Scroller {

        private final static int mDuration = EXECUTE_TRANSITION_TIME_MS;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        /**
         * Both overloads force the fixed duration, so a default-length scroll is slowed as well.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
