package com.norritro.agent.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norritro.agent.AuthManager;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasscodeLockTest {

    /**
     * Fields: session minutes, attempts, minimum length, kinds (1 digit), lockout seconds. The
     * screen splits by a regular expression; its escaped character joins the fields.
     */
    private static String policy(String... fields) {
        return String.join(V2UserSSOAuthActivity.policySeparator().replace("\\", ""), fields);
    }

    private static void storePolicy(String policy, String saved) {
        PrefsStore.setSetting(V2UserSSOAuthActivity.policySettingKey(), policy);
        if (saved != null) {
            PrefsStore.setSetting(V2UserSSOAuthActivity.savedPolicySettingKey(), saved);
        }
    }

    private static V2UserSSOAuthActivity open() {
        return Robolectric.buildActivity(V2UserSSOAuthActivity.class).setup().get();
    }

    private static void submit(V2UserSSOAuthActivity screen, String pin, String confirm) {
        ((EditText) screen.findViewById(R.id.passcode_overlay_passcode_box1)).setText(pin);
        ((EditText) screen.findViewById(R.id.passcode_overlay_passcode_box2)).setText(confirm);
        screen.findViewById(R.id.passcode_overlay_set_passcode_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String warning(V2UserSSOAuthActivity screen) {
        return ((TextView) screen.findViewById(R.id.passcode_overlay_passcode_reqs)).getText().toString();
    }

    private static boolean setMode(V2UserSSOAuthActivity screen) {
        return screen.findViewById(R.id.passcode_overlay_passcode_box2).getVisibility() == View.VISIBLE;
    }

    @Test
    public void setsAPasscodeUnderThePolicy() throws Exception {
        String policy = policy("5", "10", "4", "1", "30");
        storePolicy(policy, null);
        V2UserSSOAuthActivity screen = open();
        assertTrue(setMode(screen));
        String policyText = warning(screen);

        submit(screen, "1234", "1235");
        assertNotEquals(policyText, warning(screen));
        submit(screen, "", "");
        submit(screen, "abcdef", "abcdef");
        assertEquals(policyText, warning(screen));
        assertFalse(screen.isFinishing());

        submit(screen, "1234", "1234");
        assertTrue(screen.isFinishing());
        assertEquals(policy, PrefsStore.getSetting(V2UserSSOAuthActivity.savedPolicySettingKey()));
        assertTrue(AuthManager.getInstance().validate());
    }

    @Test
    public void entersThePasscode() throws Exception {
        String policy = policy("5", "10", "4", "1", "30");
        storePolicy(policy, policy);
        AuthManager.getInstance().register("1234");
        V2UserSSOAuthActivity screen = open();
        assertFalse(setMode(screen));

        submit(screen, "9999", "");
        assertFalse(screen.isFinishing());
        assertTrue(warning(screen).length() > 0);
        submit(screen, "1234", "");
        assertTrue(screen.isFinishing());
        assertTrue(AuthManager.getInstance().isActive());
    }

    @Test
    public void locksOutAfterTheAllowedFailuresUntilTheRetryTime() throws Exception {
        String policy = policy("5", "3", "4", "1", "30");
        storePolicy(policy, policy);
        AuthManager.getInstance().register("1234");
        V2UserSSOAuthActivity screen = open();
        Button submit = (Button) screen.findViewById(R.id.passcode_overlay_set_passcode_btn);
        for (int i = 0; i < 3; i++) {
            submit(screen, "0000", "");
        }
        assertFalse(submit.isEnabled());

        V2UserSSOAuthActivity again = open();
        assertTrue(warning(again).contains("30"));
        assertFalse(again.findViewById(R.id.passcode_overlay_set_passcode_btn).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(again.findViewById(R.id.passcode_overlay_set_passcode_btn).isEnabled());
        submit(again, "1234", "");
        assertTrue(again.isFinishing());
    }

    @Test
    public void aNewAttemptCountAndLockoutTimeApplyWithoutARestart() throws Exception {
        String policy = policy("5", "10", "4", "1", "30");
        storePolicy(policy, policy);
        AuthManager.getInstance().register("1234");
        storePolicy(policy("5", "2", "4", "1", "45"), policy);
        V2UserSSOAuthActivity screen = open();
        submit(screen, "0000", "");
        submit(screen, "0000", "");
        assertFalse(screen.findViewById(R.id.passcode_overlay_set_passcode_btn).isEnabled());
        assertTrue(warning(open()).contains("45"));
    }

    @Test
    public void aChangeInFieldsTwoOrThreeForcesANewPasscode() throws Exception {
        String policy = policy("5", "10", "4", "1", "30");
        storePolicy(policy, policy);
        AuthManager.getInstance().register("1234");
        storePolicy(policy("9", "10", "4", "1", "30"), policy);
        assertFalse(setMode(open()));
        storePolicy(policy("5", "10", "6", "1", "30"), policy);
        assertTrue(setMode(open()));
    }

    @Test
    public void thePolicyRequiresLengthAndEachKindOfCharacter() throws Exception {
        storePolicy(policy("5", "10", "6", "15", "30"), null);
        AuthManager auth = AuthManager.getInstance();
        for (String weak : new String[] {"Ab1!x", "ab1!xy", "AB1!XY", "Abc!xy", "Abc1xy"}) {
            try {
                auth.register(weak);
                throw new AssertionError(weak);
            } catch (AuthManager.FeatureBlockedException expected) {
                assertFalse(auth.validate());
            }
        }
        auth.register("Ab1!xy");
        assertTrue(auth.validate());
    }

    @Test
    public void withoutAPolicyTellsSoAndCancelGoesHome() {
        V2UserSSOAuthActivity screen = open();
        assertEquals(screen.getString(R.string.no_app_passcode_policy_has_been_defined_please_contact_your_administrator_),
                warning(screen));
        screen.findViewById(R.id.passcode_overlay_cancel_btn).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }
}
