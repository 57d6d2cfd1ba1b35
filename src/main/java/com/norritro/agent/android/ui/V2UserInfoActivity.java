/*
 * Runs an enrollment screen. The e-mail comes fixed from the launching intent, and the user
 * supplies a full name, a company or group id and a device-ownership choice. Field text is written
 * to PrefsStore whenever a field loses focus and again on pause. The continue action checks the
 * fields in order and shows a confirmation list built by ConfirmListAdapter; confirming it stores
 * the values and calls doEnrollStart, which runs UpdateClient.register on a new thread and posts
 * each screen change back through the inherited handler. Setting keys, extra names and log texts
 * are produced at run time by static decode methods, each reading its own byte table.
 */
package com.norritro.agent.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norritro.agent.android.R;
import com.norritro.agent.FontLoader2;
import com.norritro.agent.KeyboardUtils;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.ModuleRegistry;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.RegexValidator;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.UpdateClient;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Uses the handler field and the onActivityRun hook, neither of which is declared in this class,
 * so both come from BBActivity or its ancestors. onCreate only reads the intent; the views are
 * filled and wired in onActivityRun.
 */
public class V2UserInfoActivity extends BBActivity {

    /**
     * Set once in onCreate from an intent extra and shown in the disabled e-mail field by
     * onActivityRun; it is null when the extra is absent.
     */
    private String mEmail;
    /**
     * Taken from a boolean intent extra that defaults to false, and used only to set the initial
     * state of the ownership checkbox.
     */
    private boolean mIsPersonalDevice;

    public final static String EMAIL_KEY = "com.norritro.agent.android.EMAIL_KEY";
    public final static String IS_PERSONAL_DEVICE_KEY = "com.norritro.agent.android.IS_PERSONAL_DEVICE_KEY";

    // Encoded string constants, read through decode().
    private static final byte[] DATA = {85, -83, -76, 121, -6, -4, 12, 0, -12, -44, 41, -42, -5, 2, 2, -1, 75, -52, -34,
            18, -18, -3, -22, -14, -2, 3, 0, 12, -12, -1, -14, 88, -48, -41, 8, 8, 0, -10, -7, 6, 9, 35, -52, -35, 18,
            -9, 4, 1, -18, 83, -37, -11, 19, -2, 78, -77, -4, 0, 6, 1, -14, 81, -73, 6, -19, 82, -71, -10, 11, -19, 1,
            -35, 18, -9, 4, 1, -18, 83, -37, -11, 19, 13, -21, 0, 11, -14, 2, 5, 35, -46, -31, 13, -14, 40, -38, 7, -10,
            45, -35, -18, 10, -14, 12, -12, -6, 79, -18, 25, -9, 11, -9, -4, 49, 17, -22, 16, 30, -36, 3, -8, 7, 31,
            -30, -20, 18, -1, -1, -36, -10, -2, -2, 70, -68, 7, 6, -19, 13, 68, -46, 8, -10, 44, -54, 2, 5, 43, -74,
            -11, 82, -6, 2, 1, -9, 33, -30, 34, -35, -14, -3, 42, -38, -6, -2, 18, -12, -1, 6, 0, -12, 2, -7, 4, 79,
            -74, 4, 41, -45, 1, -4, 14, -14, -12, 88, -42, -28, 41, 25, -16, 8, -1, -3, 12, -13, 7, -13, 1, 62, -53,
            -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -24, -9, 11, -9, -4,
            -20, 19, 5, -21, -42, -43, -1, -3, 15, -14, 81, -37, -11, 19, -37, 13, -12, 16, -6, 71, -74, -11, 82, -80,
            8, -1, 43, 25, -36, -45, 1, -4, 14, -14, -12, 88, -80, -9, 8, 8, 0, 67, -69, -2, -18, 12, 5, -3, -13, 1, -4,
            14, -14, -12, 0, -37, 13, -12, 16, -6, 71, -74, -11, 82, -80, 0, 51, 25, -49, -22, -14, -2, 3, 0, 12, -12,
            48, 26, -80, -9, 8, 8, 0, 67, -69, -2, -18, 12, 5, -3, -1, -1, -62, -41, 5, -6, 6, 70, -85, 4, 78, -85, 1,
            -8, 88, -66, -14, 9, 67, -72, 1, -16, 83, -66, 64, -52, 17, -13, 0, 43, -54, 2, 5, 43, -88, 13, -12, 11, 45,
            47, 0, -50, -21, -20, -13, 7, 42, -46, 9, -15, 2, 5, 4, 32, 1, -19, -34, 4, -4, 12, -1, -1, -11, -7, 17, -4,
            0, -3, 14, -21, 1, 13, 36, -41, 6, -19, 50, -35, -4, -1, -10, 45, -36, 1, -12, -1, 6, 0, 34, 13, -21, 0, 11,
            -14, 2, 5, -9, -4, 3, -4, -11, 19, -1, 1, -16, 32, -15, -13, 0, 22, -30, 5, -45, 1, -4, 14, -14, -12, 88,
            -48, -41, 8, 8, 0, 10, -10, 9, -6, -6, 6, -7, 8, -10, 1, -16, 36, 13, -53, 0, 11, 18, -30, 5, -13, 1, -4,
            14, -14, -12, 15, 4, -21, -20, 16, -6, -2, -6, 6, 70, -66, -7, 5, -9, -6, -6, -2, 57, 25, -13, 1, 62, -53,
            -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10, -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -28, -11, -13, 14,
            10, -14, -2, 3, 0, 12, -12, -20, 26, -2, -18, 12, 5, -3, -27, 19, 5, -21, 1, -4, 15, -34, 78, -68, -3, -14,
            -3, 83, -78, 11, -20, 16, -6, 2, -15, 82, -71, -10, -7, 6, 9, -9, 11, -9, -4, 10, -4, -1, -15};
    /**
     * Mixed with literals to form decode arguments, for example seed | 0x14 is 149 and seed - 3 is
     * 126, so changing it shifts the result of every such call.
     */
    private static int seed = 129;

    public static int RESULT_CODE = 1;


    /**
     * Reads the two launch extras only and stores them in fields; nothing here touches views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extra names come from the class decode, whose arguments are (start, position,
        // size), here built from DATA entries and literals.
        mEmail = intent.getStringExtra(decode(DATA[31] + 1, 358, DATA[81]));
        mIsPersonalDevice = intent.getBooleanExtra(decode(DATA[31] + 1, DATA[131], DATA[7]), false);
    }

  /**
   * Returning true lets the inflated settings menu be displayed.
   */
  @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.global_settings, menu);

        return true;
    }

    /**
     * Only the settings item opens a screen, but true is returned for every item id, so any other
     * item is also reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
        case R.id.menu_settings:
            startActivity(new Intent(this, V2PrefsActivity.class));
            break;
        }

        return true;
    }

    /**
     * Every finish reports RESULT_OK to the caller, including the finishes that happen just before
     * moving to the next activity in the enrollment flow.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * The transition is set after super.onBackPressed, which finishes the activity, so it replaces
     * the default exit animation for that finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right_long);
    }

    /** The extra that carries the e-mail, or the web login's profile URL. */
    static String emailExtraKey() { return decode(101, seed | 0x14, DATA[93]); }

    /**
     * Runs on every resume, so while the intent carries a non-empty value under this extra, each
     * resume repeats the post-login step and leaves the screen again.
     */
    @Override
    public void onResume() {
        super.onResume(); 

        // Continue the enrollment when an e-mail was passed in through the intent.
        try {
            // The extra name is the same decode call that emailExtraKey returns.
            String emailUnsanitised = getIntent().getStringExtra(decode(101, seed | 0x14, DATA[93]));

            // A missing or empty extra skips the post-login step and leaves the screen as it is
            // for manual entry.
            if ((null != emailUnsanitised) && (!emailUnsanitised.isEmpty())) {
                // One table byte serves both as the start argument and, ORed with 0x192, as the
                // position argument.
                byte logStart = DATA[210];
                LogDispatcher.log(decode(logStart, logStart | 0x192, -DATA[123]) + emailUnsanitised);
                attemptEnrollAfterOAuth(emailUnsanitised);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the screen stays on its normal manual
            // path.
            LogDispatcher.logException(e);
        }
    }

    @Override
    public void onPause() {
        // Passing hasFocus as false makes saveFieldData store all three fields; the null view is
        // accepted because that method never reads its view argument.
        LogDispatcher.log(decode(DATA[210], 172, -DATA[219]));

        // Save the fields of the current layout without checking their format.
        saveFieldData(null, false);

        // The fields are saved before the superclass pause runs.
        super.onPause();
    }

    /**
     * The CutPasteId lint warning is suppressed because the same view ids are looked up in several
     * places. Order matters: text is set before the focus listeners are attached, and the name
     * field's focus request comes after the company field's, so the name field wins when no stored
     * name exists.
     */
    @Override
    @SuppressLint("CutPasteId")
    public void onActivityRun() {

        // Writes a fixed key and value pair each time this hook runs, before any field is filled.
        PrefsStore.setSetting(decode(DATA[480] + 1, 178, DATA[10]), decode(106, DATA[423] + 1, DATA[141]));

        // The stored full name is read back so that text saved on an earlier focus change or pause
        // reappears in the field.
        String fullName = PrefsStore.getSetting(decode(92, 365, DATA[93]));

        // setText() is called before the listeners are attached.
        EditText companyNameEditText = (EditText) findViewById(R.id.companyId);
        // The company field always starts empty, so a previously saved company id is not shown
        // here. It is still kept in the store until a new non-empty value replaces it.
        if (null != companyNameEditText) {
            companyNameEditText.setText("");
            // The test on an empty literal always holds, so the company field requests focus each
            // time this hook runs.
            if ("".isEmpty()) companyNameEditText.requestFocus();
            // Puts the caret after the text, which is position 0 once the field has been cleared.
            companyNameEditText.setSelection(companyNameEditText.getText().length());
        }

        //
        // Set up the listeners
        //

        // Save companyId field when focus changes.
        companyNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Fires on both gaining and losing focus; saveFieldData ignores the gaining case, so
            // only losing focus stores the fields.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                saveFieldData(view, hasFocus);
            }
        });

        // Lets the keyboard action on the company field trigger the same path as the continue
        // button.
        companyNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts three cases: the action id equals R.id.enroll, the action is
                // IME_ACTION_GO, or the field's own configured IME action id equals R.id.enroll.
                // Returning true consumes the event; any other action falls back to default
                // handling.
                if (       (actionId == R.id.enroll)
                        || (actionId == EditorInfo.IME_ACTION_GO)
                        || ((v != null) && (v.getImeActionId() == R.id.enroll))){

                    // The keyboard is hidden before validation so that error text and the
                    // confirmation dialog are not covered.
                    KeyboardUtils.hideKeyboard(V2UserInfoActivity.this, v);

                    // v is passed only as the view argument; onContinueClick does not read it.
                    V2UserInfoActivity.this.onContinueClick(v);
                    return true;
                }

                return false;
            }
        });

        // Fill emailAddress field with the e-mail passed in.
        EditText emailAddressEditText = (EditText) findViewById(R.id.emailAddress);

        // The e-mail field is filled from the intent and disabled, so the user cannot change it
        // here; its text is still written to the store by saveFieldData.
        if (null != emailAddressEditText) {
            emailAddressEditText.setText(mEmail);
            emailAddressEditText.setEnabled(false);
        }

        // Save emailAddress field when focus changes.
        emailAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // As with the company field, only a loss of focus leads to a save.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                saveFieldData(view, hasFocus);
            }
        });

        // Fill fullName field with the stored value and save it when focus is lost.
        EditText fullNameEditText = (EditText) findViewById(R.id.fullName);

        // Caret goes to the end of the stored name, and focus moves here only when no name is
        // stored, which takes it away from the company field.
        if (null != fullNameEditText) {
            fullNameEditText.setText(fullName);
            fullNameEditText.setSelection(fullNameEditText.getText().length());
            if (fullName == null || fullName.isEmpty()) fullNameEditText.requestFocus();
        }

        // This listener already filters on losing focus itself, while the other two fields rely on
        // the check inside saveFieldData.
        fullNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == false) {
                    saveFieldData(view, hasFocus);
                }
            }
        });

        // Initialize check/toggle state.
        CheckBox cb = (CheckBox) findViewById(R.id.switch_ownership);
        // The checkbox starts in the state passed by the launching intent; onContinueClick reads
        // it later to pick the ownership value.
        cb.setChecked(mIsPersonalDevice);

        // Set the typeface for this activities mostly static text fields/buttons.
        setViewTypefaces();
    }

    /**
     * Puts the error text on the full-name field itself, so the field shows an error indicator
     * with the message.
     */
    protected void showFullNameValidationFailed() {
        EditText fullNameEditText = (EditText) findViewById(R.id.fullName);
        fullNameEditText.setError(getString(R.string.act_user_info_name_prompt_error));
    }

    /**
     * Requires the name to split into more than one part.
     */
    protected boolean validateFullName(String fullName) {
        // The decoded separator is passed to String.split, so it is treated as a regular
        // expression. A name with one separator match between two non-empty pieces gives two parts
        // and passes; a name with no match gives one part and fails. Trailing matches add no parts
        // because split drops trailing empty strings, but a leading match produces an empty first
        // part that does count.
        String[] parts = fullName.split(decode(DATA[423], 548, DATA[353]));

        return (parts.length > 1);
    }

    /**
     * Applies the same FontLoader2 font to each label, field and the continue button. The
     * ownership checkbox can be cast to TextView because CheckBox is a TextView subclass.
     */
    private void setViewTypefaces() {
        TextView toggleSwitch =  (TextView) findViewById(R.id.switch_ownership);
        FontLoader2.applyFont(this, toggleSwitch, FontLoader2.FIRST_STRING);

        TextView topText =  (TextView) findViewById(R.id.user_info_top_text);
        FontLoader2.applyFont(this, topText, FontLoader2.FIRST_STRING);

        TextView emailLabel =  (TextView) findViewById(R.id.user_info_email_label);
        FontLoader2.applyFont(this, emailLabel, FontLoader2.FIRST_STRING);

        TextView nameLabel =  (TextView) findViewById(R.id.user_info_name_label);
        FontLoader2.applyFont(this, nameLabel, FontLoader2.FIRST_STRING);

        TextView groupIdLabel =  (TextView) findViewById(R.id.user_info_company_id_label);
        FontLoader2.applyFont(this, groupIdLabel, FontLoader2.FIRST_STRING);

        TextView continueWarning =  (TextView) findViewById(R.id.textWarn1);
        FontLoader2.applyFont(this, continueWarning, FontLoader2.FIRST_STRING);

        Button continueButton =  (Button) findViewById(R.id.button1);
        FontLoader2.applyFont(this, continueButton, FontLoader2.FIRST_STRING);

        EditText etField =  (EditText) findViewById(R.id.fullName);
        FontLoader2.applyFont(this, etField, FontLoader2.FIRST_STRING);

        etField =  (EditText) findViewById(R.id.companyId);
        FontLoader2.applyFont(this, etField, FontLoader2.FIRST_STRING);

        etField =  (EditText) findViewById(R.id.emailAddress);
        FontLoader2.applyFont(this, etField, FontLoader2.FIRST_STRING);
    }

    /**
     * Ignores which view lost focus and reads all three fields together each time.
     */
    public void saveFieldData(View view, boolean hasFocus) {

        // Logged on every call, including the ones that gain focus and store nothing.
        LogDispatcher.log(decode(105, seed | 0x136, DATA[41]));

        // Only a loss of focus, or the explicit false passed from onPause, stores anything.
        if (hasFocus == false) {
            LogDispatcher.log(decode(100, seed | 0x172, DATA[116] - 1));

            try {
                EditText etEmailText = (EditText) findViewById(R.id.emailAddress);
                EditText etNameText = (EditText) findViewById(R.id.fullName);
                EditText etCompanyText = (EditText) findViewById(R.id.companyId);

                String emailAddress = etEmailText.getText().toString();
                String fullName = etNameText.getText().toString();
                String companyGroupId = etCompanyText.getText().toString();

                // An empty field is skipped rather than stored, so clearing a field does not clear
                // the value saved earlier.
                if ((null != fullName) && (!fullName.isEmpty())) {
                    PrefsStore.setSetting(decode(92, 365, DATA[93]), fullName);
                }

                if ((null != emailAddress) && (! emailAddress.isEmpty())) {
                    byte emailKeyPosition = DATA[7];
                    // The key comes from the same decode call that finishUpCert and getSamlUrl use
                    // to read the e-mail back.
                    PrefsStore.setSetting(decode(91, emailKeyPosition, emailKeyPosition | 0x27), emailAddress);
                }

                if ((null != companyGroupId) && (!companyGroupId.isEmpty())) {
                    int companyKeyStart = DATA[31] + 1;
                    // companyKeyStart is used as the start argument and, ORed with 6, as the
                    // position argument; the same three-argument call appears in finishUpCert,
                    // getSamlUrl and getOauthUrl.
                    PrefsStore.setSetting(decode(companyKeyStart, companyKeyStart | 6, DATA[93] - 1), companyGroupId);
                }
            } catch (Exception e) {
                // A missing view makes getText throw; the exception is logged and the save is
                // abandoned for all three fields.
                LogDispatcher.logException(e);
            }
        }
    }

    public void onCheckBox(View view) {
        CheckBox cb = (CheckBox) findViewById(R.id.switch_ownership);
        if (null != cb) {
            cb.isChecked();
        }
    }

    /**
     * Checks the e-mail, then the full name, then the company id, and stops at the first failure,
     * so only one error is shown at a time. When all checks pass it builds and shows the
     * confirmation dialog; nothing is stored until the positive button is pressed.
     */
    public void onContinueClick(View view) {
        //
        // Enrollment data validation
        //

        String emailAddr    = null;
        String fullName     = null;
        String companyId    = null;
        String bbOwnership  = null;

        // Email address
        EditText etEmailText = (EditText) findViewById(R.id.emailAddress);
        if (null != etEmailText) {
            emailAddr = etEmailText.getText().toString();
            // A bad e-mail stops the flow only when the warning view exists; the message goes into
            // the shared warning line that the network paths also use.
            if (!RegexValidator.isValidEmail(emailAddr))
            {
                TextView twEmailAddr = (TextView) findViewById(R.id.textWarn1);
                if (null != twEmailAddr) {
                    twEmailAddr.setText(R.string.act_user_info_error_email_format);
                    twEmailAddr.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }

        // Full name
        EditText etNameText = (EditText) findViewById(R.id.fullName);
        if (null != etNameText) {
            // The name is validated before being assigned, so fullName remains null unless
            // validation passes.
            if (!validateFullName(etNameText.getText().toString())) {
                showFullNameValidationFailed();
                etNameText.requestFocus();
                return;
            } else {
                fullName = etNameText.getText().toString();
            }
        }

        EditText etCompanyText = (EditText) findViewById(R.id.companyId);
        if (null != etCompanyText) {
            companyId = etCompanyText.getText().toString();
            // The company id is logged before its format is checked.
            LogDispatcher.log(decode(DATA[480], 376, DATA[386]) + companyId);

            if (!RegexValidator.isValidCompanyId(companyId))
            {
                // The error is attached to the company field, unlike the e-mail error, which goes
                // to the warning line.
                etCompanyText.setError(getString(R.string.act_user_info_error_companyid_format));
                return;
            }
        }

        // Ownership switch
        CheckBox cb = (CheckBox) findViewById(R.id.switch_ownership);
        // Picks one of two decoded ownership values from the checkbox state. The unchecked value
        // is decoded again in the comparison below to choose the display text.
        if (null != cb) {
            if (cb.isChecked()) {
                LogDispatcher.log(decode(DATA[204], 273, DATA[6]));
                bbOwnership = decode(59, 142, DATA[93]);
            } else {
                LogDispatcher.log(decode(DATA[204], 314, DATA[81]));
                bbOwnership = decode(DATA[480], 280, DATA[10]);
            }
        }

        String sdEnroll;

        // sdEnroll is only the text shown in the confirmation list; finalOwnership, not sdEnroll,
        // is what the positive button stores.
        if (bbOwnership.equals(decode(DATA[480], 280, DATA[10]))) {
            sdEnroll = decode(DATA[480], seed - 3, DATA[41]);
        } else {
            sdEnroll = decode(DATA[131], 530, DATA[367]);
        }

        ModuleRegistry.getModule(decode(93, 548, DATA[159]));

        // The labels and valueArray are parallel arrays by index. Entry 0 is the heading row, so
        // its value is an empty placeholder that the adapter never shows.
        int[] labelResourceIdArray = new int[]  { R.string.enrollment_confirm_enrollment_details,
                R.string.enrollment_confirm_popup_name,
                R.string.enrollment_confirm_popup_email,
                R.string.enrollment_confirm_popup_group_id,
                R.string.enrollment_confirm_popup_ownership
        };
        String[] valueArray = new String[] { "", fullName, emailAddr, companyId, sdEnroll };

        // Final copies are needed because the anonymous dialog listener reads them after this
        // method has returned.
        final String finalFullName = fullName;
        final String finalEmailAddr = emailAddr;
        final String finalCompanyId = companyId;
        final String finalOwnership = bbOwnership;

        // The list click listener does nothing, and the adapter disables every row. Only the
        // positive and negative buttons act.
        final AlertDialog box = new AlertDialog.Builder(this)
                .setAdapter(new ConfirmListAdapter(this, labelResourceIdArray, valueArray),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // A byte table read only by the decode method of this listener.
                    private static final byte[] DATA = {65, -122, -53, 120, 11, -13, -4, -2, -17, 8, -12, -2, -17, -3,
                            21, -20, 4, -13, -13, 9, -3, -15, -3, 3, -15, 5, -14, 1, 1, -11, 2, -13, 5, 8, -6, -1, -19,
                            9, 7, -20, -9, 4, -16, 4, -1, -15, -1, -4, 10};
                    private static int seed = 57;

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Hides the continue button and the warning and shows the progress bar
                        // before any storage or network work. The failure paths in doEnrollStart
                        // undo these changes.
                        Button btStartConn = (Button)findViewById(R.id.button1);
                        if (null != btStartConn) {
                           btStartConn.setVisibility(View.GONE);
                        }

                        TextView twEmailAddr = (TextView) findViewById(R.id.textWarn1);
                        if (null != twEmailAddr) {
                           twEmailAddr.setVisibility(View.GONE);
                        }

                        ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
                        if (null != pb) {
                           pb.setVisibility(View.VISIBLE);
                        }

                        // The confirmed values are stored under keys from this listener's own
                        // decode. The class decode uses different tables and formulas, so these
                        // keys cannot be assumed to match the ones saveFieldData writes.
                        PrefsStore.setSetting(decode(DATA[27] - 1, -DATA[34], DATA[48]), finalFullName);
                        PrefsStore.setSetting(decode(37, DATA[25], DATA[4]), finalEmailAddr);
                        PrefsStore.setSetting(decode(29, DATA[25], -DATA[5]), finalCompanyId);
                        byte ownershipKeyPosition = DATA[38];
                        int ownershipKeySize = DATA[27] - 1;
                        PrefsStore.setSetting(decode(ownershipKeyPosition, ownershipKeySize, ownershipKeySize | 0x20),
                                finalOwnership);

                        // An empty value is distinct from an unset one.
                        int providerKeyPosition = -DATA[15];
                        byte providerKeySize = DATA[16];
                        PrefsStore.setSetting(decode(providerKeyPosition, providerKeySize, providerKeySize - 4), "");

                        // Hands the same three confirmed values to the background registration.
                        doEnrollStart(finalFullName, finalEmailAddr, finalCompanyId);
                    }

                    // Decodes an encoded string constant of this listener.
                    private static String decode(int position, int size, int start) {
                        // The output has 14 - size bytes. For example, size 10 gives 4 bytes,
                        // reading DATA[position + 4] through DATA[position + 6].
                        int length = 14 - size;
                        int index = position + 4;
                        // The first output byte is 112 - start. Each later byte is the previous
                        // one plus the next table byte plus 4, wrapped to a byte.
                        int current = 112 - start;
                        byte[] data = DATA;
                        int written = 0;
                        byte[] out = new byte[length];
                        int last = length - 1;
                        if (data == null) {
                            int previous = index;
                            index++;
                            current = previous + current + 4;
                        }
                        while (true) {
                            out[written] = (byte) current;
                            if (written == last) {
                                // The String(byte[], int) constructor with a high byte of 0 maps
                                // each byte b to the char b & 0xFF. intern returns the shared
                                // instance for equal text.
                                return new String(out, 0).intern();
                            }
                            written++;
                            byte step = data[index];
                            index++;
                            current = current + step + 4;
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Pressing no only dismisses the dialog, leaving every field and stored value
                    // as it was.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

        // The buttons are styled after show, because AlertDialog.getButton returns the buttons
        // only once the dialog has been created.
        FontLoader2.applyFont(this, box.getButton(AlertDialog.BUTTON_NEGATIVE), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, box.getButton(AlertDialog.BUTTON_POSITIVE), FontLoader2.FIRST_STRING);
    }

    /**
     * Reads back the three values written by saveFieldData, using the same decode calls, and
     * starts registration with them without validation.
     */
    private void finishUpCert() {
        String fullName = PrefsStore.getSetting(decode(92, 365, DATA[93]));
        byte emailKeyPosition = DATA[7];
        String email    = PrefsStore.getSetting(decode(91, emailKeyPosition, emailKeyPosition | 0x27));
        int companyKeyStart = DATA[31] + 1;
        String gid      = PrefsStore.getSetting(decode(companyKeyStart, companyKeyStart | 6, DATA[93] - 1));

        doEnrollStart(fullName, email, gid);
    }

    private static boolean isBBCAInstalled(String searchString) {
        return checkIfCertInstalled(searchString);
    }

    /**
     * Loads a keystore whose type comes from decode, walks its aliases and reports whether any
     * certificate's subject DN contains searchString. The first match returns true, and an
     * exhausted list returns false. Any exception, such as an unknown keystore type or a non-X509
     * entry failing the cast, is logged and also gives false.
     */
    private static boolean checkIfCertInstalled(String searchString) {
        LogDispatcher.log(decode(DATA[31] + 1, seed | 0x112, -DATA[184]));

        try {
            KeyStore keyStore = KeyStore.getInstance(decode(55, 191, DATA[155]));

            // Loading with a null stream and a null password initializes a keystore whose entries
            // come from its provider rather than from a file.
            keyStore.load(null, null);

            Enumeration<String> aliases = keyStore.aliases();
            byte searchLogStart = DATA[265];
            LogDispatcher.log(decode(searchLogStart, searchLogStart | 0x14, DATA[116]) + searchString);
            while (aliases.hasMoreElements()) {
                X509Certificate certificate = (X509Certificate) keyStore.getCertificate(aliases.nextElement());
                LogDispatcher.log(decode(searchLogStart, searchLogStart | 0x14, DATA[116]) + searchString);

                String candidateCert = certificate.getSubjectDN().getName();

                // contains is a case-sensitive substring test on the whole subject name, so a
                // partial match anywhere in the DN counts.
                if (candidateCert.contains(searchString)) {
                    LogDispatcher.log(decode(60, 515, DATA[121]) + certificate.getSubjectDN().getName()
                            + decode(DATA[423], 324, -DATA[50]) + certificate.getIssuerDN().getName());
                    return true;
                }
                else {
                    // Each non-matching certificate is logged with its subject and issuer before
                    // the loop moves on.
                    LogDispatcher.log(decode(DATA[204], seed | 0x160, -DATA[50]) + certificate.getSubjectDN().getName()
                            + decode(DATA[423], 324, -DATA[50]) + certificate.getIssuerDN().getName());
                }
            }

            LogDispatcher.log(decode(DATA[137], -DATA[123], -DATA[525]));

            return false;

        } catch (Exception e) {
            LogDispatcher.logException(e);
            return false;
        }
    }

    /*
     * Registers with the server on a background thread and moves the flow on
     * according to the response.
     */
    private void doEnrollStart(String userFullName, String userEmailAddr, String userCompanyId) 
    {
        // Logs once on the calling thread before the worker thread is created.
        LogDispatcher.log(decode(DATA[480] + 1, 543, DATA[155]));

        // Starts a new thread on each call. The continue button is already hidden by the dialog's
        // positive action and comes back only on the failure paths, which limits how often this
        // runs from the screen.
        Thread thread = new Thread(new Runnable() {
            // A byte table read only by the decode method of this runnable.
            private static final byte[] DATA = {2, 94, -128, -120, -18, 12, -1, -12, 13, -13, 6, -2, -1, 2, 6, 3, 8, 35,
                    9, 1, 1, -71, 67, -8, -7, 18, -14, -69, 45, -9, 9, -45, 53, -3, -6, -44, 73, 10, -83, 20, -1, -12,
                    12, 5, -9, -11, 15, -9, 0, 2, -13, 12, -8, 3, -12, -2, 11, -7, -3, 3, 1, 8, -9, 19, -4, -2, -17, 0,
                    20, -1, -12, 2, 17, -11, 13, -17, 26, -12, 6, -11, -11, 27, 8, 3, 9, -3, -13, -69, 73, 5, -78, 83,
                    -14, 7, -6, -70, 69, 9, 4, -3, -3, 0, -76, 83, 1, -15, 11, -80, 17, -11, 9, -10, 5, 5, -7, 6, -9, 9,
                    12, -2, 3, -15, 13, 11, -16, -5, 8, 0, -8, 5, -7, 8, -12, 8, 3, -11, 3, 0, 14, 9, 4, -3, -3, 0, 1,
                    -8, 9, 6, 11, -30, 20, -1, -12, 12, 5, -9, -11};
            // Used in masks: 243 & 0x2e is 34 and 243 & 0x15e is 82.
            private static int seed = 243;
            String fullName;
            String emailAddr;
            String companyId;

            {
                // The instance initializer copies the captured parameters into fields, and run
                // reads them on the worker thread.
                this.fullName = userFullName;
                this.emailAddr = userEmailAddr;
                this.companyId = userCompanyId;
            }

            @Override
            public void run() {
                // Use the user input to populate the settings.
                int nameKeySize = DATA[39] + 1;
                // All inputs are written to the store before UpdateClient.register is called, so
                // they are already there when it runs.
                PrefsStore.setSetting(decode(37, nameKeySize, nameKeySize | 0x48), fullName);
                PrefsStore.setSetting(decode(DATA[17] + 1, DATA[39], DATA[16]), emailAddr);
                int companyKeyStart = seed & 0x2e;
                byte companyKeySize = DATA[39];
                PrefsStore.setSetting(decode(companyKeyStart, companyKeySize, companyKeySize + 1), companyId);
                // This key is cleared here and filled with response.result on the success path
                // below, so a value from an earlier attempt does not remain.
                PrefsStore.setSetting(decode(47, DATA[63], -DATA[149]), "");
                byte statusKeyStart = DATA[48];
                // Both this status pair and the next are written before registration. The key of
                // the next line is overwritten with another value when the response carries a
                // token.
                PrefsStore.setSetting(decode(statusKeyStart, statusKeyStart | 0x15, 100), decode(DATA[5], DATA[25], 132));
                PrefsStore.setSetting(decode(DATA[98], DATA[37], DATA[48]), decode(DATA[32] - 1, 22, seed & 0x15e));

                // A blocking call made on the worker thread. Every view change that follows goes
                // through handler.postDelayed with delay 0 rather than touching views from this
                // thread.
                UpdateClient.ServerResponse response = UpdateClient.register(true, true);

                if (null == response)
                {
                    // A null response shows a fixed message, relabels the button as retry and
                    // makes it visible again, and hides the progress bar.
                    handler.postDelayed(new Runnable() {
                        private static final byte[] DATA = {51, 33, -103, -1, -23, 15, 1, -8, 9, 71, -82, 7, 81, -67,
                                -7, -2, 5, 5, 2, 78, -71, -3, 80, -32, -40, -7, 18, 5, -11, -7, 76};
                        private static int seed = 208;

                        @Override
                        public void run() {
                            Button btStartConn = (Button)findViewById(R.id.button1);
                            TextView twEmailAddr = (TextView) findViewById(R.id.textWarn1);

                            if (null != twEmailAddr) {
                                // The same value serves as all three decode arguments.
                                int messageKey = DATA[6] - 1;
                                twEmailAddr.setText(decode(messageKey, messageKey, messageKey).intern());
                                twEmailAddr.setVisibility(View.VISIBLE);

                                if (null != btStartConn) {
                                    btStartConn.setText(R.string.str_retry);
                                }
                            }

                            if (null != btStartConn) {
                                btStartConn.setVisibility(View.VISIBLE);
                            }

                            ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
                            if (null != pb) {
                                pb.setVisibility(View.GONE);
                            }
                        }

                        // Decodes an encoded string constant of this runnable.
                        private static String decode(int size, int position, int start) {
                            // The first byte is 85 - 2 * start, reading begins at DATA[3 *
                            // position + 4], and the output has 2 * size + 28 bytes. Each later
                            // byte is the previous one minus the table byte plus 2.
                            int current = 85 - start * 2;
                            int index = position * 3 + 4;
                            int length = size * 2 + 28;
                            int written = -1;
                            byte[] data = DATA;
                            byte[] out = new byte[length];
                            int last = length - 1;
                            if (data == null) {
                                current = current + -index++ + 2;
                            }
                            while (true) {
                                written++;
                                out[written] = (byte) current;
                                if (written == last) {
                                    return new String(out, 0);
                                }
                                byte step = data[index];
                                index++;
                                current = current + -step + 2;
                            }
                        }
                    }, 0);
                    return;
                }

                // A failed response logs an error and then posts the same recovery steps as the
                // null case, but with a different message source.
                if (response.failed) {
                    byte logStart = DATA[43];
                    byte logSize = DATA[48];
                    LogDispatcher.logError(decode(logStart, logSize, logSize | 0x3a));

                    if ((response != null) && (response.success == false)) {
                        boolean blocked = response.blocked;
                    }

                    handler.postDelayed( new Runnable() {
                        private static final byte[] DATA = {3, 57, 60, -3, -26, 9, 6, -16, 16, 71, -67, -7, 15, 1, -8,
                                9, 71, -63, 67, -76, 11, -13, -1, 10, -1, 9, 77, -65, -10, 3, 2, 11, 4, -15, 13, -4, 3,
                                80, -82, 7, 81, -67, -7, -2, 5, 5, 2, 64};
                        private static int seed = 191;

                        @Override
                        public void run() {
                            Button btStartConn = (Button)findViewById(R.id.button1);
                            TextView twEmailAddr = (TextView) findViewById(R.id.textWarn1);

                            if (null != twEmailAddr) {
                                // Connectivity is checked when the runnable runs. Without a
                                // network a fixed decoded message is shown; otherwise the server's
                                // errorMessage is shown.
                                if (false == ServiceLocator.getInstance().isNetworkAvailable()) {
                                    int messageKey = DATA[13] - 1;
                                    twEmailAddr.setText(decode(messageKey, messageKey, messageKey).intern());
                                    twEmailAddr.setVisibility(View.VISIBLE);
                                } else {
                                    twEmailAddr.setText(response.errorMessage);
                                    twEmailAddr.setVisibility(View.VISIBLE);
                                }

                                if (null != btStartConn) {
                                    btStartConn.setText(R.string.str_retry);
                                }
                            }

                            if (null != btStartConn) {
                                btStartConn.setVisibility(View.VISIBLE);
                            }

                            ProgressBar pb = (ProgressBar)findViewById(R.id.progressBar1);
                            if (null != pb) {
                                pb.setVisibility(View.GONE);
                            }
                        }

                        // Decodes an encoded string constant of this runnable.
                        private static String decode(int position, int start, int size) {
                            // Reading begins at DATA[4 - 3 * position], the first byte is 80 - 4 *
                            // start and the output has 45 - 2 * size bytes. Each later byte
                            // subtracts the table byte and adds 2.
                            int index = 4 - position * 3;
                            byte[] data = DATA;
                            int current = 80 - start * 4;
                            int written = 0;
                            int length = 45 - size * 2;
                            byte[] out = new byte[length];
                            int last = length - 1;
                            if (data == null) {
                                current = last + -current + 2;
                                index++;
                            }
                            while (true) {
                                out[written] = (byte) current;
                                if (written++ == last) {
                                    return new String(out, 0);
                                }
                                current = current + -data[index] + 2;
                                index++;
                            }
                        }
                    }, 0);
                }
                else {
                    // A token response ends this method through the return below; only a response
                    // without a token reaches the password path.
                    if (response.hasToken) {

                        // Overwrites the status key written before registration with a different
                        // decoded value.
                        PrefsStore.setSetting(decode(DATA[98], DATA[37], DATA[48]), decode(DATA[17] + 1, DATA[39], -DATA[102]));

                        // The two tokens tested here lead to the plain next-activity move in the
                        // final else branch. Any other token is checked against two login-style
                        // tokens, and anything left is shown as text.
                        if (!response.token.equals(decode(DATA[48], DATA[25], DATA[96] - 1))
                                && !response.token.equals(decode(DATA[56], 24, 86))) {
                            String token = response.token;
                            byte tokenStart = DATA[10];
                            if (token.equals(decode(tokenStart, tokenStart | 0x11, DATA[8]))) {
                                // The URL is captured in a final local so that the posted runnable
                                // can read it.
                                final String oauthUrl = response.url;

                                handler.postDelayed( new Runnable() {
                                    private static final byte[] DATA = {39, -40, -8, -73, -21, 2, 0, 15, -2, -22, -1,
                                            10, 57, -60, -10, -2, 6, -7, 5, -47, -2, 1, -5, 80, -73, 0, -17, -2, 9, -7,
                                            5, 69, -49, 12, -22, -1, 10, 38, -55, 1, 4, 28, 34, -72, -30, 5, 2, -20, 12,
                                            67, -86, 0, -9, 87, -67, -8, 4, -10, -7, 76, -78, 9, -21, 13, -15, 66, 12,
                                            -22, -1, 10, -15, 1, 4, 12, -22, -1, 10, -15, 1, 4, 42, -75, -12, 55, 24,
                                            -22, 1, 67, -49, 12, -22, -1, 10, 38, -55, 1, 4, 42, -43, -12, 23, 24};
                                    private static int seed = 227;

                                    @Override
                                    public void run() {
                                        // Logged before the null check, so a missing URL is logged
                                        // as the text null.
                                        LogDispatcher.log(decode(DATA[6], DATA[7], DATA[11]) + oauthUrl);
                                        if ((null != oauthUrl) && (!oauthUrl.isEmpty())) {

                                            LogDispatcher.log(decode(DATA[33], DATA[11], DATA[18]) + oauthUrl);

                                            // The decoded text picks the next screen in
                                            // FlowController, and the URL travels as an extra.
                                            // finish runs before startActivity, and both happen
                                            // from the posted runnable.
                                            Intent nextIntent = FlowController.nextActivityIntent(V2UserInfoActivity.this,
                                                    decode(DATA[23] + 1, seed & 0x38, -DATA[2]));

                                            nextIntent.putExtra(decode(19, DATA[80], DATA[6]), oauthUrl);
                                            finish();
                                            startActivity(nextIntent);
                                        } else {
                                            // An empty or missing URL shows a message, hides the
                                            // progress bar and shows the button again, without
                                            // changing its label to retry.
                                            TextView twEmailAddr = (TextView) findViewById(R.id.textWarn1);
                                            twEmailAddr.setText(decode(DATA[65], DATA[6], -DATA[1]));
                                            twEmailAddr.setVisibility(View.VISIBLE);

                                            ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
                                            if (null != pb) {
                                                pb.setVisibility(View.GONE);
                                            }

                                            Button btStartConn = (Button)findViewById(R.id.button1);
                                            if (null != btStartConn)  {
                                                btStartConn.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    // Decodes an encoded string constant of this runnable.
                                    private static String decode(int position, int start, int size) {
                                        // The output has size + 8 bytes and the first byte is
                                        // start + 69. Reading begins at DATA[85 - position], and
                                        // each later byte subtracts the table byte and 2.
                                        int length = size + 8;
                                        int current = start + 69;
                                        int written = -1;
                                        byte[] data = DATA;
                                        int index = 85 - position;
                                        byte[] out = new byte[length];
                                        int last = length - 1;
                                        if (data == null) {
                                            current = last + -index - 2;
                                            index++;
                                        }
                                        while (true) {
                                            written++;
                                            out[written] = (byte) current;
                                            if (written == last) {
                                                return new String(out, 0).intern();
                                            }
                                            current = current + -data[index] - 2;
                                            index++;
                                        }
                                    }
                                }, 0);
                            } else if (response.token.equals(decode(DATA[25], DATA[76] - 1, 135))) {
                                final String oauthUrl = response.url;

                                handler.postDelayed( new Runnable() {
                                    private static final byte[] DATA = {80, -66, 49, -104, -21, 2, 0, 15, -2, -22, -1,
                                            10, 57, -60, -10, -2, 6, -7, 5, 16, -14, -1, 42, -75, -12, 55, 24, -47, -2,
                                            1, -5, 80, -73, 0, -17, -2, 9, -7, 5, 69, -53, 16, -14, -1, 42, -55, 1, 4,
                                            28, 34, -72, -30, 5, 2, -20, 12, 67, -86, 0, -9, 87, -67, -8, 4, -10, -7,
                                            76, -78, 9, -21, 13, -15, 66, 12, -22, -1, 10, -15, 1, 4, -22, 1, 67, -53,
                                            16, -14, -1, 42, -55, 1, 4, 42, -43, -12, 23, 24};
                                    private static int seed = 138;

                                    @Override
                                    public void run() {
                                        // The URL is logged before its null check, as in the
                                        // sibling branch.
                                        LogDispatcher.log(decode(DATA[48] - 1, -DATA[51], DATA[66]) + oauthUrl);

                                        if ((null != oauthUrl) && (!oauthUrl.isEmpty())) {
                                            LogDispatcher.log(decode(DATA[48], 38, DATA[7]) + oauthUrl);

                                            // The next screen is chosen by decoded text, and the
                                            // URL is attached under a decoded extra name before
                                            // finishing.
                                            V2UserInfoActivity activity = V2UserInfoActivity.this;
                                            byte activityKeyStart = DATA[11];
                                            Intent nextIntent = FlowController.nextActivityIntent(activity,
                                                    decode(activityKeyStart, activityKeyStart | 0x15, DATA[6]));

                                            byte extraKeyStart = DATA[6];
                                            nextIntent.putExtra(decode(extraKeyStart, extraKeyStart | 0x27, DATA[39]), oauthUrl);
                                            finish();
                                            startActivity(nextIntent);
                                        } else {
                                            // The no-URL fallback restores the progress bar and
                                            // the button in the same way as the sibling branch.
                                            TextView twEmailAddr = (TextView) findViewById(R.id.textWarn1);
                                            twEmailAddr.setText(decode(DATA[22], DATA[6], DATA[94]));
                                            twEmailAddr.setVisibility(View.VISIBLE);

                                            ProgressBar pb = (ProgressBar)findViewById(R.id.progressBar1);
                                            if (null != pb) {
                                                pb.setVisibility(View.GONE);
                                            }

                                            Button btStartConn = (Button)findViewById(R.id.button1);
                                            if (null != btStartConn) {
                                                btStartConn.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    // Decodes an encoded string constant of this runnable.
                                    private static String decode(int start, int size, int position) {
                                        byte[] data = DATA;
                                        // The first byte is 111 - start, reading begins at
                                        // DATA[position + 4] and the output has 47 - size bytes.
                                        // Each later byte subtracts the table byte and 2.
                                        int current = 111 - start;
                                        int index = position + 4;
                                        int written = 0;
                                        int length = 47 - size;
                                        byte[] out = new byte[length];
                                        if (data == null) {
                                            current = current + -index++ - 2;
                                        }
                                        while (true) {
                                            int slot = written;
                                            written++;
                                            out[slot] = (byte) current;
                                            if (written == length) {
                                                return new String(out, 0).intern();
                                            }
                                            byte step = data[index];
                                            index++;
                                            current = current + -step - 2;
                                        }
                                    }
                                }, 0);
                            } else {
                                // An unrecognised token is shown followed by a fixed decoded
                                // suffix. This runnable leaves the progress bar and the button as
                                // the dialog set them.
                                handler.postDelayed( new Runnable() {
                                    private static final byte[] DATA = {94, 55, 72, -66, -46, -1, -5, 52, -51, -2, 5, 0,
                                            1, -3, -2, 15, 1, 22};
                                    private static int seed = 219;

                                    @Override
                                    public void run() {
                                        TextView twEmailAddr = (TextView) findViewById(R.id.textWarn1);
                                        byte messageKey = DATA[11];
                                        twEmailAddr.setText(response.token + decode(messageKey, messageKey, messageKey).intern());
                                        twEmailAddr.setVisibility(View.VISIBLE);
                                    }

                                    // Decodes an encoded string constant of this runnable.
                                    private static String decode(int start, int position, int size) {
                                        // Reading begins at DATA[4 - 3 * position], the first byte
                                        // is 2 * start + 32 and the output has 3 * size + 15
                                        // bytes. Each later byte subtracts the table byte.
                                        int index = 4 - position * 3;
                                        int current = start * 2 + 32;
                                        int length = size * 3 + 15;
                                        int written = 0;
                                        byte[] data = DATA;
                                        byte[] out = new byte[length];
                                        if (data == null) {
                                            current += -index;
                                            index++;
                                        }
                                        while (true) {
                                            out[written] = (byte) current;
                                            if (++written == length) {
                                                return new String(out, 0);
                                            }
                                            current += -data[index];
                                            index++;
                                        }
                                    }
                                }, 0);
                            }
                        } else {
                            // For the two tokens excluded above, the flow moves straight to a
                            // screen chosen by decoded text, with no extra attached.
                            handler.postDelayed(new Runnable() {
                                private static final byte[] DATA = {110, -49, 71, -112, 18, -5, -3, -18, -1, 19, -2, -13};
                                private static int seed = 232;

                                @Override
                                public void run() {
                                    V2UserInfoActivity activity = V2UserInfoActivity.this;
                                    int activityKey = DATA[8] + 1;
                                    Intent toConnIntent = FlowController.nextActivityIntent(activity,
                                            decode(activityKey, activityKey, activityKey).intern());

                                    finish();
                                    startActivity(toConnIntent);
                                }

                                // Decodes an encoded string constant of this runnable.
                                private static String decode(int start, int position, int size) {
                                    // The first byte is 2 * start + 101, reading begins at DATA[4
                                    // - 3 * position] and the output has 9 - 3 * size bytes. Each
                                    // later byte adds the table byte plus 1.
                                    int current = start * 2 + 101;
                                    int index = 4 - position * 3;
                                    int written = 0;
                                    int length = 9 - size * 3;
                                    byte[] data = DATA;
                                    byte[] out = new byte[length];
                                    if (data == null) {
                                        current = index + length + 1;
                                        index++;
                                    }
                                    while (true) {
                                        out[written++] = (byte) current;
                                        if (written == length) {
                                            return new String(out, 0);
                                        }
                                        current = current + data[index] + 1;
                                        index++;
                                    }
                                }
                            }, 0);
                        }
                        return;
                    }

                    // Without a token, response.result is both stored under the key cleared before
                    // registration and passed to FlowController as the selector for the next
                    // screen.
                    String enrollPassword = response.result;
                    LogDispatcher.log(decode(DATA[43], DATA[10], 122));
                    PrefsStore.setSetting(decode(47, DATA[63], -DATA[149]), enrollPassword);
                    // The intent is built on the worker thread; only finish and startActivity are
                    // posted through the handler.
                    Intent nextIntent = FlowController.nextActivityIntent(V2UserInfoActivity.this, enrollPassword);
                    handler.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            startActivity(nextIntent);
                        }
                    }, 0);
                }
            }

            // Decodes an encoded string constant of this runnable.
            private static String decode(int start, int size, int position) {
                // The first byte is start + 65 and the output has 29 - size bytes. index begins at
                // 138 - position and is incremented before each read, so the first table byte used
                // is DATA[139 - position]. Each later byte adds that table byte.
                int written = 0;
                byte[] data = DATA;
                int index = 138 - position;
                int current = start + 65;
                int length = 29 - size;
                byte[] out = new byte[length];
                int last = length - 1;
                if (data == null) {
                    current = last + index;
                }
                while (true) {
                    out[written] = (byte) current;
                    if (written == last) {
                        return new String(out, 0).intern();
                    }
                    index++;
                    written++;
                    current += data[index];
                }
            }
        });

        // The thread is started without being kept or joined; all results arrive through the
        // posted runnables.
        thread.start();
    }

    /**
     * Reads the three stored enrollment values, logs them joined with decoded separators, then
     * calls UpdateClient.register on the calling thread and returns the response URL.
     */
    private String getSamlUrl()
    {
        LogDispatcher.log(decode(93, seed | 6, -DATA[94]));

        String fullName = PrefsStore.getSetting(decode(92, 365, DATA[93]));
        byte emailKeyPosition = DATA[7];
        String email    = PrefsStore.getSetting(decode(91, emailKeyPosition, emailKeyPosition | 0x27));
        int companyKeyStart = DATA[31] + 1;
        String gid      = PrefsStore.getSetting(decode(companyKeyStart, companyKeyStart | 6, DATA[93] - 1));

        byte partStart = DATA[7];
        LogDispatcher.log(decode(partStart, partStart | 0xee, DATA[7]) + fullName
                + decode(partStart, partStart | 0x112, -DATA[89]) + decode(91, 444, DATA[159]) + email
                + decode(partStart, partStart | 0x112, -DATA[89]) + decode(93, 384, DATA[93] - 1) + gid
                + decode(partStart, partStart | 0x1ab, DATA[97]));

        // A blocking call on whatever thread calls this method; unlike doEnrollStart, no worker
        // thread is created here.
        UpdateClient.ServerResponse response = UpdateClient.register(true, true);

        return response.url;
    }

    /**
     * Stores the e-mail returned after the OAuth login and moves on to the next activity.
     *
     * @param email : The user ID returned after the OAuth login
     */
    private void attemptEnrollAfterOAuth(String email) {

        // The e-mail is logged after a decoded prefix before it is stored.
        LogDispatcher.log(decode(60, seed | 0x128, DATA[107]) + email);

        // Stored under a key from the class decode; the next screen is chosen by FlowController
        // without any text argument.
        PrefsStore.setSetting(decode(102, 114, -DATA[94]), email);

        final Intent nextIntent = FlowController.nextActivityIntent(V2UserInfoActivity.this);

        // Posting with delay 0 runs finish and startActivity after onResume has returned.
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                finish();
                startActivity(nextIntent);
            }
        }, 0);
    }

    private String getOauthUrl() {
        // Reads the three stored values without keeping them, registers on the calling thread and
        // returns the response URL.
        LogDispatcher.log(decode(93, 105, -DATA[50]));

        PrefsStore.getSetting(decode(92, 365, DATA[93]));
        byte emailKeyPosition = DATA[7];
        PrefsStore.getSetting(decode(91, emailKeyPosition, emailKeyPosition | 0x27));
        int companyKeyStart = DATA[31] + 1;
        PrefsStore.getSetting(decode(companyKeyStart, companyKeyStart | 6, DATA[93] - 1));

        UpdateClient.ServerResponse response = UpdateClient.register(true, true);

        return response.url;
    }

    // Decodes an encoded string constant of this activity.
    private static String decode(int start, int position, int size) {
        // Produces 48 - size bytes. The first byte is start + 10, and index begins at 551 -
        // position and is incremented before each read, so the first table byte used is DATA[552 -
        // position]. Each later byte is the previous one minus the table byte minus 1, wrapped to
        // a byte. For example, size 40 gives 8 bytes and reads 7 table bytes.
        int written = -1;
        byte[] data = DATA;
        int length = 48 - size;
        int index = 551 - position;
        int current = start + 10;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            current = index + -last - 1;
        }
        while (true) {
            index++;
            written++;
            out[written] = (byte) current;
            if (written == last) {
                // Bytes become chars through String(byte[], int) with a high byte of 0, and the
                // result is interned so equal keys share one instance.
                return new String(out, 0).intern();
            }
            current = current + -data[index] - 1;
        }
    }

    /**
     * Backs the confirmation list. The row count comes from the label ids, and the values array is
     * read by the same index from position 1 onward, so it must be at least as long as the labels.
     */
    static class ConfirmListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private int[] mLabelResourceIds;
        private String[] mValues;

        /**
         * Keeps the arrays it is given, so later changes to them by the caller would show in rows
         * drawn afterwards.
         */
        ConfirmListAdapter(Context context, int[] labelResourceIds, String[] values) {
            mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.mLabelResourceIds = labelResourceIds;
            this.mValues = values;
        }

        @Override
        public int getCount() {
            return mLabelResourceIds.length;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or stable ids are provided; the list is display-only.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Every row is disabled, so taps on rows neither highlight nor reach the dialog's list
         * listener.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The first row is the heading; the others show a label and its value.
            View row = mInflater.inflate(position == 0 ? android.R.layout.simple_list_item_1
                    : android.R.layout.simple_list_item_2, parent, false);
            int labelResourceId = mLabelResourceIds[position];
            TextView labelView = (TextView) row.findViewById(android.R.id.text1);
            labelView.setText(labelResourceId);
            FontLoader2.applyFont(mContext, labelView, FontLoader2.FIRST_STRING);
            if (position > 0) {
                String value = mValues[position];
                TextView valueView = (TextView) row.findViewById(android.R.id.text2);
                valueView.setText(value);
                FontLoader2.applyFont(mContext, valueView, FontLoader2.FIRST_STRING);
                // setTextSize with a float uses scaled pixels, so the heading is drawn at 20 and
                // the detail labels at 18.
                labelView.setTextSize(18.0F);
            } else {
                labelView.setTextSize(20.0F);
            }
            return row;
        }
    }
}
