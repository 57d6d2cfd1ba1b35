/*
 * Runs a passcode screen that, on each resume, does one of four things: finishes at once if
 * AuthManager reports it is active, asks for a new passcode and shows the policy rules, asks for
 * the existing passcode, or says no policy is defined. The choice compares the current policy
 * setting in PrefsStore with the one saved when a passcode was last registered. Every screen
 * reloads the same layout with setContentView, so views and listeners are rebuilt each time. The
 * setPasscode flag then sends onSetPasscodeClicked to registration or to activation. AuthManager
 * reports back through the AuthListener callbacks, and many strings, such as setting keys and log
 * and warning text, come from decode.
 */
package com.norritro.agent.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norritro.agent.AuthListener;
import com.norritro.agent.AuthManager;
import com.norritro.agent.FontLoader2;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.PasswordRules;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.android.R;

/**
 * Registered as AuthManager's listener from onCreate until onDestroy, so lock and unlock events
 * reach this screen only while it exists.
 */
public class V2UserSSOAuthActivity extends Activity implements AuthListener {
    // Source data for the obfuscated strings, read by decode()
    private static final byte[] ENCODED = {70, 13, -39, -72, 49, 20, -9, 23, 9, 7, -56, 92, -3, 30, 12, -4, 24, 1, 13, -57,
            81, 21, 18, -3, 25, -1, 11, 42, -2, 25, -19, 12, 8, -9, -14, 48, 49, 22, 9, 8, 1, 36, -77, 82, 21, 15, -70,
            85, 17, 14, 17, 11, -72, 92, -3, 30, 12, -4, 24, 1, 13, -57, 20, 84, -3, 30, 12, -4, 24, 1, 13, -57, 77, 23,
            18, -1, 8, 15, 33, -77, 95, -2, 27, -63, 95, -2, 10, 24, 11, 2, 27, -71, 80, 29, -4, -57, 96, 7, -67, 9, 4,
            -4, 39, 8, 6, 21, 17, -71, 31, -7, 90, 13, 17, -72, 81, 24, 16, -8, 23, -64, 96, 7, -67, 90, 3, 30, -23, 39,
            8, 6, 21, 17, -71, 31, 31, 24, 16, 0, 21, -1, 26, -71, 77, -53, 88, 15, 20, -6, 25, -3, 10, 30, -2, -57, 88,
            5, 27, 12, -3, 25, -44, -14, 77, -40, 89, -100, 17, 14, 17, 11, -9, 26, 4, 27, 0, 19, 1, 29, 30, 12, -4, 24,
            1, 13, -57, 63, 46, -7, 23, 8, 23, 12, -3, 11, -55, 25, 2, 26, 9, 6, 7, -42, 71, 17, 18, -3, 21, 18, -58,
            65, 10, 31, -3, 14, 20, 15, 19, -63, 38, 19, 10, 4, 34, 18, 9, -70, 92, -3, 30, 12, -4, 24, 1, 13, -57, 95,
            1, 19, 18, 3, 4, -56, 78, 15, -57, 77, 31, -72, 88, 5, 8, 30, 13, -72, 34, 18, -73, 94, -1, 10, 14, 21, 18,
            4, 25, -77, 97, 10, -2, 11, -56, 96, 0, 13, 22, -71, 92, -3, 30, 12, -4, 24, 1, 13, -45, 0, 79, 17, 19, 12,
            16, -2, -57, 77, 25, 13, 17, 0, 9, 25, -70, 91, 11, 3, 85, 17, 20, -9, 23, 9, 7, -56, 92, -3, 30, 12, -4,
            24, 1, 13, 26, -71, 81, 21, 18, -3, 25, -1, 11, -56, 85, 17, -66, 77, -53, 94, 9, 20, 31, 24, 16, 0, 21, -1,
            26, -71, 77, -53, 90, 19, 4, 1, 15, 25, -44, -14, 28, 9, 24, -35, 64, 11, 0, 9, 21, 18, 1, 6, 10, 31, 1, 18,
            11, -66, 88, 15, 0, 20, 6, 11, -56, 82, 21, 15, -70, 42, -2, 25, -19, 12, 8, -9, -14, 48, 49, 22, 9, 8, 1,
            36, -77, 82, 21, 15, -70, 95, -2, 27, -72, 92, -3, 30, 12, -4, 24, 1, 13, 29, 30, 12, -4, 24, 1, 13, -57,
            63, 30, 27, -71, 57, -66, 85, 17, 20, -9, 23, 9, 7, -56, 92, -3, 30, 12, 16, 4, 15, -2, -56, 99, -10, 30,
            -71, 81, 21, 18, -3, 25, -1, 11, -44, 0, 92, 8, 5, 8, 30, -2, -57, 94, -1, 27, 10, 19, -63, 27, 12, 12, -3,
            30, 12, -4, 24, 1, 13, 23, 11, 9, 9, 6, 34, -10, 24, 11, 4, 15, 10, 31, 24, 16, 0, 21, -1, 26, -71, 77, -53,
            95, 9, 1, 10, 18, 4, 23, -64, 79, 17, 5, 29, -5, 14, 29, -3, 25, -92, 27, 12, 12, -3, 30, 12, -4, 24, 1, 13,
            23, 11, 9, 9, 6, 34, -10, 24, 11, 4, 15, 10, 36, -4, 9, 4, 44, 12, 8, -2, 32, 11, 0, -15, 47, 43, 9, 9, 6,
            34, -51, -14, 79, 17, 5, 29, -5, 14, 29, -3, 25, 13, -93, 9, 4, -4, 39, 8, 6, 21, 17, -71, 30, -6, 90, 13,
            17, -72, 81, 24, 16, -8, 23, -64, 96, 7, -67, 90, 3, 30, -23, 39, 8, 6, 21, 17, -71, 30, 12, 8, -2, 32, 11,
            0, -15, 71, 5, 30, -23, 29, 30, 12, 16, 4, 15, -2, -30, -14, 11, 9, 9, 6, 34, -77, 85, 22, -71, 90, 19, 3,
            12, 32, 9, -57, 92, -3, 30, 12, 16, 4, 15, -2, -56, 82, 15, 8, 19, 4, 27, -71, 80, 23, -67, 90, 13, 17, -72,
            89, 0, 31, -5, 17, -48, 0, 92, 8, 5, 8, 30, -2, -57, 94, -1, -44, 68, 21, 18, -3, 25, -56, 12, 8, -2, 32,
            11, 0, -15, 47, 43, 9, 9, 6, 34, -14, 28, 9, 4, -30, -14, 31, 24, 16, 0, 21, -1, 26, -71, 77, 25, -66, 97,
            7, 12, 1, 25, -3, 10, 30, -2, -57, 88, 5, 27, 12, -3, 25, 13, -45, -14, 45, -8, 57, -68, 29, 30, 12, 16, 4,
            15, -2, -56, 60, 43, 9, 9, 6, 34, -77, 85, 22, -45, -36, 25, 2, 26, 9, 6, 7, -42, 71, 17, 18, -3, 21, 18,
            -58, 63, 14, 29, 1, 18, 11, -52, 43, 0, 20, 17};
    /**
     * Read only in onResume, where 124 | 0x101 gives the decode offset 381.
     */
    private static int STRING_SEED = 124;

    /**
     * Holds the AuthManager singleton from onCreate onward and stays null before it, so every
     * method that uses it assumes onCreate has run.
     */
    AuthManager authenticator = null;

    /**
     * Set by showSetPasscode (true) and showEnterPasscode (false), and read by
     * onSetPasscodeClicked to choose between onSetPasscode and onPasswordSubmit; showNoPasscode
     * leaves it unchanged.
     */
    private boolean setPasscode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authenticator = AuthManager.getInstance();
        // Paired with removeListener in onDestroy, so the singleton does not keep calling a
        // destroyed activity.
        authenticator.setListener(this);
    }

    private void showSetPasscode() {
        // setContentView replaces the whole view tree, so the title and the Done listener below
        // must be set after it, on the new views.
        setContentView(R.layout.passcode_overlay_activity);
        TextView title = (TextView) findViewById(R.id.passcode_overlay_header);

        if (title != null) {
            title.setText(this.getString(R.string.passcode_overlay_header_title));
        }

        setPasscode = true;

        // With setPasscode true the Done action goes on the confirm field, so the user submits
        // after typing the second copy.
        setDoneKeyListener(setPasscode);
    }

    /**
     * Shown when no policy setting exists: the intro text, both passcode boxes and the set button
     * are removed with GONE, while the cancel button is left as the layout defines it.
     */
    private void showNoPasscode() {
        setContentView(R.layout.passcode_overlay_activity);
        TextView title = (TextView) findViewById(R.id.passcode_overlay_header);
        if(title != null){
            title.setText(this.getString(R.string.passcode_overlay_enter_passcode_header_title));
        }

        TextView mainText = (TextView) findViewById(R.id.passcode_overlay_main_intro_text);
        if(mainText != null){
            mainText.setVisibility(View.GONE);
        }

        EditText editText1 = (EditText) findViewById(R.id.passcode_overlay_passcode_box1);
        if(editText1 != null){
            editText1.setVisibility(View.GONE);
        }

        EditText editText2 = (EditText) findViewById(R.id.passcode_overlay_passcode_box2);
        if(editText2 != null){
            editText2.setVisibility(View.GONE);
        }

        Button setBtn = (Button) findViewById(R.id.passcode_overlay_set_passcode_btn);
        if(setBtn != null){
            setBtn.setVisibility(View.GONE);
        }
    }

    private void showEnterPasscode() {
        setContentView(R.layout.passcode_overlay_activity);
        // Must follow setContentView, since it hides and relabels views of the layout just loaded.
        setupNormalPasscodeMode();

        TextView title = (TextView) findViewById(R.id.passcode_overlay_header);
        if(title != null){
            title.setText(this.getString(R.string.passcode_overlay_enter_passcode_header_title));
        }

        setPasscode = false;
        setDoneKeyListener(setPasscode);
    }

    private void setDoneKeyListener(boolean useConfirmField) {
        // Chooses the confirm box when a new passcode is being set and the first box otherwise;
        // the chosen view is used without a null check, so the layout must contain it.
        final int activeEditTextResourceId = useConfirmField ? R.id.passcode_overlay_passcode_box2 : R.id.passcode_overlay_passcode_box1;

        EditText activeEditText = (EditText) findViewById(activeEditTextResourceId);
        activeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the editor action, so the keyboard's own Done handling
                // does not also run; any other action returns false and is left to the default.
                if(actionId == activeEditTextResourceId || actionId == EditorInfo.IME_ACTION_DONE){
                    hideKeyboard(v);
                    onSetPasscodeClicked(v);

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Splits both policy strings with limit -1, which keeps trailing empty fields, and reports a
     * change only in field index 2 or 3. For example, [a,b,c,d] against [a,b,c,e] returns true at
     * index 3. A null argument or fewer than four fields throws inside the try and ends in false.
     */
    private boolean importantFieldChange(String pre, String post) {
        try {
            // String.split treats the decoded separator as a regular expression, not as literal
            // text.
            String[] preFields = pre.split(decode(546, ENCODED[137], ENCODED[5]), -1);
            String[] postFields = post.split(decode(546, ENCODED[137], ENCODED[5]), -1);

            if (!preFields[2].equals(postFields[2])) {
                LogDispatcher.logCallerWarning(decode(573, ENCODED[222], ENCODED[17]));

                return true;
            }

            if (!preFields[3].equals(postFields[3])) {
                LogDispatcher.logCallerWarning(decode(ENCODED[80], ENCODED[222], ENCODED[17]));

                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    private void showPolicy() {
        TextView reqs = (TextView) findViewById(R.id.passcode_overlay_passcode_reqs);
        if (reqs != null) {
            String str = this.constructPolicyPrettyPrint();
            // Prefixes the rule list from constructPolicyPrettyPrint with a decoded heading;
            // onSetPasscode builds the same text when registration is blocked.
            reqs.setText(decode(743, ENCODED[22], ENCODED[554]) + str);
            reqs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // An active authenticator means nothing needs to be entered, so the screen closes before
        // any layout is loaded.
        if (authenticator.isActive()) {
            finish();
        } else{
            String pinSettings = null, lastSavedPinSetting = null;

            try {
                // Uses the same decode arguments as policySettingKey, and the next setting uses
                // those of savedPolicySettingKey.
                pinSettings = PrefsStore.getSetting(decode(470, ENCODED[21], ENCODED[558]));
                LogDispatcher.logCallerWarning(decode(547, ENCODED[49], ENCODED[93])+pinSettings);

                lastSavedPinSetting = PrefsStore.getSetting(decode(520, ENCODED[24], ENCODED[558]));
                LogDispatcher.logCallerWarning(decode(690, ENCODED[22], ENCODED[93])+lastSavedPinSetting);

                LogDispatcher.logCallerWarning(decode(608, ENCODED[175], ENCODED[93])+authenticator.validate());

                // A null policy setting leads to the no-policy screen; any other value goes
                // through the checks below.
                if (pinSettings != null) {
                    // In this branch pinSettings is not null, so the middle clause holds when no
                    // saved policy exists or the current policy is not empty. If the saved policy
                    // is null, equals fails and importantFieldChange(null, ...) returns false, so
                    // the third clause passes. A validated authenticator with a saved passcode
                    // then goes to the enter-passcode screen.
                    if (authenticator.validate()
                            && ((lastSavedPinSetting == null || lastSavedPinSetting.isEmpty()) && pinSettings != null || !pinSettings.isEmpty())
                            && (pinSettings.equals(lastSavedPinSetting) || !this.importantFieldChange(lastSavedPinSetting, pinSettings))) {
                        LogDispatcher.logCallerWarning(decode(ENCODED[7], -ENCODED[10], ENCODED[82]));
                        showEnterPasscode();
                    } else {
                        if (pinSettings != null && !pinSettings.isEmpty()) {
                            // Refresh runs only for a non-empty policy, before the user is asked
                            // to set a passcode under it.
                            authenticator.refresh();
                        }

                        LogDispatcher.logCallerWarning(decode(STRING_SEED | 0x101, ENCODED[108], ENCODED[82]));
                        showSetPasscode();
                        // Must follow showSetPasscode, because it writes into the requirements
                        // view of the layout that call loaded.
                        this.showPolicy();
                    }
                } else {
                    LogDispatcher.logCallerWarning(decode(628, ENCODED[14], ENCODED[137]));
                    showNoPasscode();
                    showNoPolicyMessage();
                }
            } catch (AuthManager.LockedException le) {
                // The locked case still loads the enter-passcode layout first, so the warning and
                // the disabled button land on views that exist.
                LogDispatcher.logCallerWarning(decode(ENCODED[7], -ENCODED[10], ENCODED[82]));
                showEnterPasscode();
                showAuthLockedUser(le);
                disableContinueButton();
            }

            // Runs after whichever screen was chosen, since each branch loaded a fresh layout
            // whose views need fonts again.
            setViewTypefaces();
            // Used without a null check; every branch loads the same layout, which must contain
            // this box.
            View passcodeBox1 = findViewById(R.id.passcode_overlay_passcode_box1);
            // Focus the first passcode field
            passcodeBox1.requestFocus();

        }
    }

    /**
     * Reuses the requirements text view for all messages, so a new warning replaces the policy
     * text or any earlier warning.
     */
    private void showWarning(String description) {
        TextView reqs = (TextView) findViewById(R.id.passcode_overlay_passcode_reqs);
        if (reqs != null) {
            reqs.setText(description);
            reqs.setVisibility(View.VISIBLE);
        }
    }

    private EditText getPinField() {
        return (EditText) findViewById(R.id.passcode_overlay_passcode_box1);
    }

    private EditText getPinConfirmField() {
        return (EditText) findViewById(R.id.passcode_overlay_passcode_box2);
    }

    private void clearPinContent() {
        EditText pin = this.getPinField();
        if (pin != null) {
            pin.setText("");
        }
    }

    private void clearPinConfirmContent() {
        EditText pinConfirm = this.getPinConfirmField();
        if (pinConfirm != null) {
            pinConfirm.setText("");
        }
    }

    /**
     * Returns an empty string when the field is missing, so callers can compare contents without
     * null checks.
     */
    private String getPinContent() {
        EditText pin = this.getPinField();
        if (pin != null) {
            return pin.getText().toString();
        } else {
            return "";
        }
    }

    private String getPinConfirmContent() {
        EditText pinConfirm = this.getPinConfirmField();
        if (pinConfirm != null) {
            return pinConfirm.getText().toString();
        } else {
            return "";
        }
    }

    private Button getContinueButton() {
        return (Button) findViewById(R.id.passcode_overlay_set_passcode_btn);
    }

    private void disableContinueButton() {
        // getContinueButton is not null-checked here, so the loaded layout must contain the set
        // button.
        this.getContinueButton().setEnabled(false);
    }

    private void enableContinueButton() {
        this.getContinueButton().setEnabled(true);
    }

    private void showAuthLockedUser(AuthManager.LockedException le) {
        // The second number in the message comes from the exception's getCode, not from a separate
        // count.
        String retrySeconds = Integer.valueOf(le.getRetrySeconds()).toString();
        String retryCount = Integer.valueOf(le.getCode()).toString();

        // Joins three decoded fragments around the two numbers, in the order: fragment, seconds,
        // fragment, code, fragment.
        showWarning(decode(356, ENCODED[16], ENCODED[558]) + retrySeconds + decode(ENCODED[92], ENCODED[49], ENCODED[92])
                + retryCount + decode(300, ENCODED[78], ENCODED[92]));
    }

    private void showNoPolicyMessage() {
        TextView title = (TextView) findViewById(R.id.passcode_overlay_header);
        if (title != null) {
            title.setText(this.getString(R.string.passcode_overlay_header_title));
        }

        // Also resets the title, because showNoPasscode sets a different header just before this
        // runs in onResume.
        showWarning(getString(R.string.no_app_passcode_policy_has_been_defined_please_contact_your_administrator_));
    }

    /**
     * Also called by the Done action from setDoneKeyListener, so the keyboard and the button take
     * the same path.
     */
    public void onSetPasscodeClicked(View v) {
        if (this.setPasscode) {
            onSetPasscode(v);
        } else {
            onPasswordSubmit(v);
        }
    }

    public void onSetPasscode(View v) {
        String pin = this.getPinContent();
        String pin2 = this.getPinConfirmContent();

        // The mismatch test comes first, so two empty fields pass it (they are equal) and reach
        // the empty check. Only a mismatch clears both fields at this step.
        if (!pin.equals(pin2)) {
            clearPinContent();
            clearPinConfirmContent();
            showWarning(decode(641, ENCODED[35], ENCODED[356]));
        } else if (pin.equals("") || pin2.equals("")) {
            showWarning(decode(425, ENCODED[550], ENCODED[558]));
        } else {
            try {
                // On success the current policy setting is copied into the saved-policy key. Later
                // resumes compare against that copy to tell whether the passcode was set under the
                // current policy.
                authenticator.register(pin);

                PrefsStore.setSetting(decode(520, ENCODED[24], ENCODED[558]), PrefsStore.getSetting(decode(470, ENCODED[21], ENCODED[558])));
                finish();
            } catch (AuthManager.DuplicateDeviceException ddex) {
                showWarning(decode(250, ENCODED[4], ENCODED[7]));
            } catch (AuthManager.FeatureBlockedException fbex) {
                showWarning(decode(743, ENCODED[22], ENCODED[554]) + constructPolicyPrettyPrint());
            } finally {
                // This finally clears both fields after success, either caught failure, or any
                // other exception.
                clearPinContent();
                clearPinConfirmContent();
            }
        }
    }

    public void onPasswordSubmit(View v) {
        EditText editText = (EditText) findViewById(R.id.passcode_overlay_passcode_box1);
        String pin = null;

        if (editText != null) {
            pin = editText.getText().toString();

            try {
                // true closes the screen; false shows a warning and keeps the screen open.
                boolean isSuccess = authenticator.activate(pin);

                if (isSuccess) {
                    finish();
                } else {
                    showWarning(decode(ENCODED[137], ENCODED[37], ENCODED[102]));
                }
            } catch (AuthManager.AuthFailedException fex) {
                // A failed activation switches to the create-passcode layout; the policy text is
                // not shown on this path.
                showSetPasscode();
            } catch (AuthManager.LockedException le) {
                showAuthLockedUser(le);
            } finally {
                // Runs after showSetPasscode too, so it clears the first box of whichever layout
                // is loaded at that point.
                clearPinContent();
            }
        }
    }

    /**
     * Has the single-View signature that android:onClick handlers need, and forwards to onCancel.
     */
    public void onCanelClicked(View v) {
        this.onCancel(v);
    }

    public void onCancel(View v) {
        this.goToHomeScreen();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, which would only finish this activity, with the same
        // exit as cancel.
        this.goToHomeScreen();
    }

    private String constructPolicyPrettyPrint() {
        // Builds the text in a fixed order: the minimum length, then one fragment each for digit,
        // lowercase, uppercase and special when required. For example, a minimum of 6 with digit
        // and uppercase required gives the min-length fragment around 6, then the digit fragment,
        // then the uppercase fragment.
        PasswordRules rules = authenticator.getFeatures();
        String str = "";

        str = str + decode(218, ENCODED[108], ENCODED[7]) + rules.getMinLength() + decode(562, ENCODED[86], ENCODED[92]);

        if (rules.getRequireDigit()) {
            str = str + decode(334, ENCODED[21], ENCODED[13]);
        }

        if (rules.getRequireLowercase()) {
            str = str + decode(130, ENCODED[108], ENCODED[13]);
        }

        if (rules.getRequireUppercase()) {
            str = str + decode(709, ENCODED[78], ENCODED[13]);
        }

        if (rules.getRequireSpecial()) {
            str = str + decode(492, ENCODED[82], ENCODED[13]);
        }

        return str;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the setListener call from onCreate.
        authenticator.removeListener(this);
    }

    @Override
    public void onAuthGranted() {
    }

    @Override
    public void onAuthExpired() {
    }

    @Override
    public void onAuthUnlocked() {
        // Update the views on the UI thread
        runOnUiThread(new Runnable() {
            // Source data for the obfuscated string, read by decodeUnlock()
            private static final byte[] UNLOCK_ENCODED = {43, -37, -80, -8, -49, 4, 15, 6, -6, -3, 14, 9, 5, -16, 14, -3, 4, 81, -82,
                    10, 5, 0, 15, -5, 9, 4};
            private static int UNLOCK_SEED = 54;

            @Override
            public void run() {
                // Re-enables the button that the lock path or onAuthLocked turned off, then
                // replaces the warning text.
                enableContinueButton();
                // All three parameters of decodeUnlock get this one byte from the table.
                byte key = UNLOCK_ENCODED[21];
                showWarning(decodeUnlock(key, key, key).intern());
            }

            // Decodes an obfuscated string from UNLOCK_ENCODED
            private static String decodeUnlock(int valueBase, int offsetBase, int lengthBase) {
                // The output length is 23 minus three times the length argument. Reading starts at
                // index 3 minus twice the offset argument, and the first byte is three times the
                // value argument plus 65.
                int length = 23 - lengthBase * 3;
                int position = 3 - offsetBase * 2;
                int value = valueBase * 3 + 65;
                byte[] source = UNLOCK_ENCODED;
                int index = 0;
                byte[] out = new byte[length];
                if (source == null) {
                    value = value + -position + 3;
                }
                while (true) {
                    int current = index;
                    index++;
                    // Each step writes the current value, then moves one index on and subtracts
                    // that table byte, then adds 3. The loop ends as soon as length bytes are
                    // written.
                    out[current] = (byte) value;
                    if (index == length) {
                        // This String constructor sets each char's high byte to 0, so each output
                        // byte becomes one char from 0 to 255.
                        return new String(out, 0);
                    }
                    position++;
                    value = value + -source[position] + 3;
                }
            }
        });

    }

    @Override
    public void onAuthLocked() {
        // Update the views on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disableContinueButton();
            }
        });
    }

    private void setupNormalPasscodeMode(){
        EditText editText2 = (EditText) findViewById(R.id.passcode_overlay_passcode_box2);
        // GONE removes the confirm box from the layout, while the forgot link below uses
        // INVISIBLE, which keeps its space.
        editText2.setVisibility(View.GONE);

        TextView forgotPass = (TextView) findViewById(R.id.passcode_overlay_forgot_pass);
        forgotPass.setVisibility(View.INVISIBLE);
        // LinkMovementMethod makes any links in the text clickable, even though the view starts
        // invisible.
        forgotPass.setMovementMethod(LinkMovementMethod.getInstance());
        FontLoader2.applyFont(this, forgotPass, FontLoader2.SECOND_STRING);

        Button setBtn = (Button) findViewById(R.id.passcode_overlay_set_passcode_btn);
        // Relabels the set button for submitting, since the same layout serves both the set and
        // enter flows.
        setBtn.setText(R.string.passcode_overlay_submit_btn_text);

        EditText editext1 = (EditText) findViewById(R.id.passcode_overlay_passcode_box1);
        if(editext1 != null){
            editext1.setHint(getString(R.string.passcode_overlay_enter_your_passcode_hint_text));
        }
    }

    private void setViewTypefaces(){
        FontLoader2.applyFont(this, (TextView) findViewById(R.id.passcode_overlay_header), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (TextView) findViewById(R.id.passcode_overlay_main_intro_text), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (TextView) findViewById(R.id.passcode_overlay_passcode_reqs), FontLoader2.SECOND_STRING);
        FontLoader2.applyFont(this, (Button) findViewById(R.id.passcode_overlay_set_passcode_btn), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (Button) findViewById(R.id.passcode_overlay_cancel_btn), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (EditText) findViewById(R.id.passcode_overlay_passcode_box1), FontLoader2.SECOND_STRING);
        FontLoader2.applyFont(this, (EditText) findViewById(R.id.passcode_overlay_passcode_box2), FontLoader2.SECOND_STRING);
    }

    private void setPasscodeHelper(){
        Toast.makeText(this, decode(413, ENCODED[26], ENCODED[554]), Toast.LENGTH_LONG).show();
    }

    private void submitPasscodeHelper(){
        Toast.makeText(this, decode(173, ENCODED[48], ENCODED[554]), Toast.LENGTH_LONG).show();
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(decode(162, ENCODED[86], ENCODED[9]));
        // Uses the window token of the view that fired the editor action; flag 0 asks for no
        // special hiding behaviour.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void onCancelClicked(View v){
        goToHomeScreen();
    }

    private void goToHomeScreen(){
        // The action and category strings both come from decode.
        Intent startMain = new Intent(decode(762, ENCODED[16], ENCODED[45]));
        startMain.addCategory(decode(191, ENCODED[140], ENCODED[45]));
        // setFlags replaces all flags with 0x10000000, the value of Intent.FLAG_ACTIVITY_NEW_TASK.
        startMain.setFlags(268435456);

        startActivity(startMain);
        // Finishes after starting the intent, so this screen is not left under the new one.
        finish();
    }

    /** The setting that holds the app passcode policy (read in onResume). */
    public static String policySettingKey() {
        return decode(470, ENCODED[21], ENCODED[558]);
    }

    /** The setting that keeps the policy the stored passcode was set under. */
    public static String savedPolicySettingKey() {
        return decode(520, ENCODED[24], ENCODED[558]);
    }

    /** The separator of the policy's fields. */
    public static String policySeparator() {
        // Same decode arguments as the split separator in importantFieldChange.
        return decode(546, ENCODED[137], ENCODED[5]);
    }

    // Decodes an obfuscated string from ENCODED
    private static String decode(int offset, int lengthBase, int valueBase) {
        // The first output byte is 112 minus the value argument, and reading starts four entries
        // past the offset.
        int value = 112 - valueBase;
        int index = 0;
        int position = offset + 4;
        // The output is two bytes longer than the length argument; for an argument of 1, it is
        // three bytes: the first value, then plus ENCODED[offset + 4] minus 12, then plus
        // ENCODED[offset + 5] minus 12.
        int length = lengthBase + 2;
        byte[] source = ENCODED;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + value - 12;
            position++;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                // The result goes through intern, so equal decoded strings are one shared
                // instance; each byte maps to a char from 0 to 255, as in decodeUnlock.
                return new String(out, 0).intern();
            }
            index++;
            // Each later byte adds the next table entry and subtracts 12 from the running value,
            // and the (byte) cast keeps only the low eight bits.
            value = value + source[position] - 12;
            position++;
        }
    }
}
