/*
 * Collects a server URL, user name and password, and sends them with a reply Messenger to the
 * Messenger that the starting intent supplies. onCreate fills the URL from the intent and builds
 * the reply Messenger on LeakProofHandler. onConnectClicked sends the request and shows progress,
 * while onCancelClicked sends a cancel flag and closes the screen. The reply arrives at
 * LeakProofHandler, which closes the screen on success or clears the password and shows the
 * warnings on failure. Most extras and bundle keys come from decodeString rather than from the
 * public constants.
 */
package com.norritro.agent.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norritro.agent.android.R;
import com.norritro.agent.FontLoader2;
import com.norritro.agent.LogDispatcher;

import java.lang.ref.WeakReference;

public class AppVpnLoginActivity extends Activity {
    /**
     * Public names for request and reply fields; of these, the code here uses only URL_KEY
     * directly, for the URL it sends, and builds the other keys with decodeString.
     */
    public static final String USER_KEY = "user";
    public static final String PASSWORD_KEY = "password";
    public static final String CANCEL_KEY = "cancel";
    public static final String SUCCESS_KEY = "success";
    public static final String URL_KEY = "url";
    public static final String ERROR_CODE_KEY = "error";
    public static final String MESSENGER_KEY = "messenger";

    public static final String ACTION_AUTH_RESULT = "com.norritro.agent.android.ACTION_AUTH_RESULT";
    public static final String AUTH_RESULT_KEY = "AUTH_RESULT";
    public static final String ACTION_AUTH = "com.norritro.agent.android.ACTION_AUTH";

    //Obfuscated strings
    private static final byte[] ENCODED_DATA = {20, 80, -56, 126, -9, -24, 0, -13, -18, 4, -29, -11, -15, -3, -14, 3,
            -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6,
            43, -30, -13, -28, 0, -17, -10, -28, 19, -31, -10, 1, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62,
            -17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -30, -13, -28, 0, -17, -10, -28, 19, -31, -10, 1,
            -34, 2, 2, -25, -13, -2, -19, -13, 7, -11, -13, -25, -11, -31, -10, 1, -34, 2, 2, -25, -13, -2, -19, -8, -5,
            -3, -25, -11, 3, -20, -4, -9, -24, -24, -11, -8, -14, -9, 3, -24};
    private static int DECODE_SEED = 155;

    private EditText mUserNameEditText;
    /**
     * Last code passed to setError, reported by getErrorCode; clearError does not reset it.
     */
    private int mErrorCode;
    /**
     * Channel to the starter, taken from the starting intent; every request and cancel goes
     * through it.
     */
    private Messenger mOutgoingMsgMessenger;
    /**
     * Sent with each connect request as the reply channel; its handler is created in onCreate, so
     * replies are handled on the main thread.
     */
    private Messenger mIncomingMsgMessenger;
    private Button mConnectBtn;

    /** The extras of the starting intent and the keys of the request, as this screen names them. */
    static String urlExtra() { return decodeString(ENCODED_DATA[6], ENCODED_DATA[6], -ENCODED_DATA[14]); }
    /**
     * Each accessor repeats the decodeString arguments of the matching inline call below, so code
     * in this package can build the same extras and keys.
     */
    static String messengerKey() { return decodeString(-ENCODED_DATA[23], -ENCODED_DATA[39], (-ENCODED_DATA[39]) << 1).intern(); }
    static String cancelKey() { return decodeString(-ENCODED_DATA[8], ENCODED_DATA[15], 121).intern(); }
    static String userKey() { return decodeString(ENCODED_DATA[6], ENCODED_DATA[51], ENCODED_DATA[6]).intern(); }
    static String passwordKey() { return decodeString(ENCODED_DATA[22], ENCODED_DATA[22], 116).intern(); }

    // Rebuilds a string from ENCODED_DATA
    private static String decodeString(int length, int separator, int separator2) {
        // Read start is 125 - separator2, first character 117 - length and length separator + 3;
        // each next character is the previous one minus the next data byte minus 11.
        int d2 = 125 - separator2;
        byte data[] = ENCODED_DATA;
        int val = 117 - length;
        int base = -1;
        byte tmpData[] = new byte[separator + 3];
        if (data == null) {
            val = val + -d2++ - 11;
        }
        for (; ; ) {
            base += 1;
            tmpData[base] = (byte) val;
            if (base == tmpData.length - 1) {
                return new String(tmpData, 0).intern();
            }
            byte b = data[d2];
            d2 += 1;
            val = val + -b - 11;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_vpn_login);
        setViewTypefaces();

        mUserNameEditText = (EditText) findViewById(R.id.app_vpn_username_input);
        mConnectBtn = (Button) findViewById(R.id.connect_btn);
        setPasswordListener();

        // The URL extra is optional; without it the domain field keeps its layout text.
        String urlToConnect = getIntent().getStringExtra(decodeString(ENCODED_DATA[6], ENCODED_DATA[6], -ENCODED_DATA[14]));
        if (urlToConnect != null) {
            final EditText urlEditText = (EditText) findViewById(R.id.app_vpn_domain_input);
            urlEditText.setText(urlToConnect);
        }

        // The starter must put its Messenger under this extra; cancel and connect both send
        // through it.
        mOutgoingMsgMessenger = getIntent().getParcelableExtra(decodeString(-ENCODED_DATA[23], -ENCODED_DATA[39], (-ENCODED_DATA[39]) << 1).intern());

        // The handler holds this activity only weakly, so a reply that arrives after the screen is
        // gone is dropped instead of keeping the screen in memory.
        mIncomingMsgMessenger = new Messenger(new LeakProofHandler(this));
    }

    public void setError(int errorCode) {
        EditText password = (EditText) findViewById(R.id.app_vpn_password_input);
        // Wiping the password also fires the shared watcher, which disables connect until the
        // password is typed again.
        password.setText("");
        mErrorCode = errorCode;
        TextView warn1 = (TextView) findViewById(R.id.textWarn1);
        TextView warn2 = (TextView) findViewById(R.id.textWarn2);
        warn1.setVisibility(View.VISIBLE);
        warn2.setVisibility(View.VISIBLE);
    }

    private void clearError() {
        TextView warn1 = (TextView) findViewById(R.id.textWarn1);
        TextView warn2 = (TextView) findViewById(R.id.textWarn2);
        warn1.setVisibility(View.GONE);
        warn2.setVisibility(View.GONE);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void onCancelClicked(View v) {
        // A cancel carries only the flag set to true and no reply Messenger.
        Bundle resultBundle = new Bundle();
        resultBundle.putBoolean(decodeString(-ENCODED_DATA[8], ENCODED_DATA[15], 121).intern(), true);
        Message msg = Message.obtain();
        msg.obj = resultBundle;
        try {
            mOutgoingMsgMessenger.send(msg);
        } catch (RemoteException e) {
            LogDispatcher.logStackTrace();
        }
        // Finishes even when the send failed.
        finish();
    }

    public void onConnectClicked(View v) {
        // Progress stays visible until LeakProofHandler gets a reply or the send fails.
        findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);

        clearError();

        Bundle resultBundle = new Bundle();
        int sep = -ENCODED_DATA[23];
        int sep2 = -ENCODED_DATA[39];
        // Same arguments as the Messenger extra read in onCreate, so the reply channel travels
        // under that key.
        resultBundle.putParcelable(decodeString(sep, sep2, sep2 << 1).intern(), mIncomingMsgMessenger);
        // The flag set to false, under the same key as in onCancelClicked, marks this as a connect
        // request.
        resultBundle.putBoolean(decodeString(-ENCODED_DATA[8], ENCODED_DATA[15], 121).intern(), false);
        resultBundle.putString(decodeString(ENCODED_DATA[6], ENCODED_DATA[51], ENCODED_DATA[6]).intern(), mUserNameEditText.getText().toString());
        EditText input = (EditText) findViewById(R.id.app_vpn_password_input);
        resultBundle.putString(decodeString(ENCODED_DATA[22], ENCODED_DATA[22], 116).intern(), input.getText().toString());
        // The URL alone uses the plain URL_KEY constant.
        resultBundle.putString(URL_KEY, ((EditText) findViewById(R.id.app_vpn_domain_input)).getText().toString());
        Message msg = Message.obtain();

        msg.obj = resultBundle;
        try {
            mOutgoingMsgMessenger.send(msg);
        } catch (RemoteException e) {
            // A RemoteException here means the starter's side is gone; progress is hidden and the
            // warnings shown, while mErrorCode stays as it was.
            LogDispatcher.logStackTrace();
            findViewById(R.id.progressBar1).setVisibility(View.GONE);
            findViewById(R.id.textWarn1).setVisibility(View.VISIBLE);
            findViewById(R.id.textWarn2).setVisibility(View.VISIBLE);
        }
    }

    private void setPasswordListener() {
        final EditText passwordEditText = (EditText) findViewById(R.id.app_vpn_password_input);
        // One watcher serves both fields, so typing in either one re-checks the button.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the user name and password fields are watched. The button is enabled only
                // while both are filled.
                mConnectBtn.setEnabled(mUserNameEditText.getText().length() > 0 &&
                        passwordEditText.getText().length() > 0);
            }
        };
        passwordEditText.addTextChangedListener(watcher);
        mUserNameEditText.addTextChangedListener(watcher);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        // An intent with the decoded action is consumed here without reaching super; neither
        // branch calls setIntent, so getIntent keeps returning the starting intent.
        if (action == null || !action.equals(decodeString(-ENCODED_DATA[8], -ENCODED_DATA[88], 109).intern())) {
            super.onNewIntent(intent);
        }
    }

    private void setViewTypefaces() {
        FontLoader2.applyFont(this, (TextView) findViewById(R.id.user_info_top_text_title), FontLoader2.SECOND_STRING);
        FontLoader2.applyFont(this, (TextView) findViewById(R.id.user_info_top_text_subtitle), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (TextView) findViewById(R.id.app_vpn_url_header), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (TextView) findViewById(R.id.app_vpn_username_header), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (TextView) findViewById(R.id.app_vpn_password_header), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (TextView) findViewById(R.id.textWarn1), FontLoader2.SECOND_STRING);
        FontLoader2.applyFont(this, (TextView) findViewById(R.id.textWarn2), FontLoader2.SECOND_STRING);
        FontLoader2.applyFont(this, (Button) findViewById(R.id.cancel_btn), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (Button) findViewById(R.id.connect_btn), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (EditText) findViewById(R.id.app_vpn_domain_input), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (EditText) findViewById(R.id.app_vpn_username_input), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (EditText) findViewById(R.id.app_vpn_password_input), FontLoader2.FIRST_STRING);
    }

    /**
     * Static, so it holds no hidden reference to the activity; mParent is its only link.
     */
    static class LeakProofHandler extends Handler {
        //Obfuscated strings
        private static final byte[] ENCODED_DATA = {112, -41, -105, 23, -4, 16, -2, -4, -16, -2, -15, -2, 1, -5};
        private static int DECODE_SEED = 113;

        WeakReference<AppVpnLoginActivity> mParent;

        LeakProofHandler(AppVpnLoginActivity activity) {
            mParent = new WeakReference<AppVpnLoginActivity>(activity);
        }

        /** The keys of the reply, as handleMessage reads them. */
        static String errorKey() { return decodeString(ENCODED_DATA[12] - 1, ENCODED_DATA[12] - 1, ENCODED_DATA[12]).intern(); }
        /**
         * Same arguments as the success read in handleMessage.
         */
        static String successKey() { return decodeString(ENCODED_DATA[12], ENCODED_DATA[12], ENCODED_DATA[12] - 1).intern(); }

        // Rebuilds a string from ENCODED_DATA
        private static String decodeString(int separator2, int separator, int separator3) {
            // Length is separator * 2 + 5, read start 10 - separator2 * 6 and first character 115
            // - separator3 * 14; each next character is the previous one minus the next byte minus
            // 2. With ENCODED_DATA[12] equal to 1, the error key has 5 characters read from index
            // 10 and the success key 7 from index 4.
            int base = 0;
            int val = 115 - separator3 * 14;
            byte data[] = ENCODED_DATA;
            int size = separator * 2 + 5;
            int d1 = 10 - separator2 * 6;
            byte tmpData[] = new byte[size];
            if (data == null) {
                val = d1 + -val - 2;
                d1 += 1;
            }
            for (; ; ) {
                tmpData[base] = (byte) val;
                if (base == size - 1) {
                    return new String(tmpData, 0);
                }
                base += 1;
                val = val + -data[d1] - 2;
                d1 += 1;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // A reply for a screen that has already been collected is dropped.
            AppVpnLoginActivity activity = mParent.get();
            if (activity != null) {
                activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);

                Bundle bundle = (Bundle) msg.obj;
                // A missing error entry reads as 0, and a missing success entry reads as false,
                // which takes the failure path.
                int error = bundle.getInt(decodeString(ENCODED_DATA[12] - 1, ENCODED_DATA[12] - 1, ENCODED_DATA[12]).intern());

                if (bundle.getBoolean(decodeString(ENCODED_DATA[12], ENCODED_DATA[12], ENCODED_DATA[12] - 1).intern())) {
                    activity.finish();
                } else {
                    activity.setError(error);
                }
            }
        }
    }
}
