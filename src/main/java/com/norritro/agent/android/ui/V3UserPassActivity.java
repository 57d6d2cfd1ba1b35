package com.norritro.agent.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norritro.agent.android.R;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.FontLoader2;

public class V3UserPassActivity extends BBActivity {

    private static final byte[] STRING_DATA = {60, -93, -74, -32, -18, 26, -16, 16, -17, 1, -3, 9, -2, 15, -10, 3, 13, -7, -4, 2,
            0, -3, 13, -14, 5, -17, 52, -34, -4, 4, 3, -7, 44, -84, 3, 15, -12, 37, -18, -11, 9, 44, 27, -18, 26, -21,
            3, 15, -12, 5, 14, -11, 9, -18, 5, 3, 18, -29, 11, 3, 15, -12, 3, 16, -17, 1, 16, -10, 3, 13, -7, -4, 5,
            -17, 52, -34, -4, 4, 3, -7, 44, -67, -10, 3, 13, -7, -4, 53, 27, 5, -17, 52, -34, -4, 4, 3, -7, 44, -64,
            -16, 1, 18, -23, 76, -61, 8, -8, 8, -12, 13, 47, 27, -77, 84, -4, -77, 1, -18, 26, -1, -19, 2, 13, -11, 20,
            -16, 12, 3, -14, -18, 26, -20, 12, -10, 9, 8, -18, 26, -2, -18, 2, 1, 6, 2, -18, 26, -14, 10, -18, 5};
    private static int decodeSeed = 154;

    private Intent whereNext;
    /**
     * True by default. It is cleared when the header text contains either of two markers, which
     * stops the username from being given a prefix.
     */
    private boolean setSlash;

    public V3UserPassActivity() {
        this.setSlash = true;
    }

    @Override
    public void onActivityRun() {
        // Without extras the layout is still shown, but whereNext stays null, so Continue only
        // closes the activity.
        this.setContentView(R.layout.activesync_imap_overlay);
        final Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        final TextView headerView = (TextView)this.findViewById(R.id.passcode_overlay_header);
        // This is the default header, replaced below when a non-empty header extra is given.
        headerView.setText(R.string.profileview_install_profile_title);
        if (extras.containsKey(decode(-STRING_DATA[17], STRING_DATA[13], STRING_DATA[58]))) {
            final String title = (String)extras.get(decode(-STRING_DATA[17], STRING_DATA[13], STRING_DATA[58]));
            if (title != null && title.length() > 0) {
                final TextView titleView = (TextView)this.findViewById(R.id.title);
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        }
        if (extras.containsKey(decode(STRING_DATA[126], STRING_DATA[42], STRING_DATA[58]))) {
            final String headerText = (String)extras.get(decode(STRING_DATA[126], STRING_DATA[42], STRING_DATA[58]));
            if (headerText != null && headerText.length() > 0) {
                // The header is lower-cased first, so the match ignores case. This must run before
                // the username extra is handled, because that step reads setSlash.
                if (headerText.toLowerCase().contains(decode(STRING_DATA[15], STRING_DATA[15] | 0x78, -STRING_DATA[17])) || headerText.toLowerCase().contains(decode(STRING_DATA[19], 125, STRING_DATA[20]))) {
                    this.setSlash = false;
                }
                final TextView bodyView = (TextView)this.findViewById(R.id.bodyBlob);
                if (bodyView != null) {
                    // The decoded format receives two arguments: the blob string resource, then
                    // the header text.
                    bodyView.setText(String.format(decode(STRING_DATA[29], -STRING_DATA[3], STRING_DATA[103] - 1), this.getString(R.string.act_userpass_blob1), headerText));
                }
                headerView.setText(headerText);
            }
        }
        if (extras.containsKey(decode(STRING_DATA[147], 101, STRING_DATA[58]))) {
            final String username = (String)extras.get(decode(STRING_DATA[147], 101, STRING_DATA[58]));
            if (username != null && username.length() > 0) {
                final EditText editText = (EditText)this.findViewById(R.id.editUsername);
                if (editText != null) {
                    // A username that already contains the separator is shown as is. Otherwise the
                    // separator is prepended only while setSlash holds.
                    if (!username.contains(decode(STRING_DATA[20], STRING_DATA[20] | 0x7b, STRING_DATA[124]))) {
                        if (this.setSlash) {
                            editText.setText(decode(STRING_DATA[20], STRING_DATA[20] | 0x7b, STRING_DATA[124]) + username);
                        }
                        else {
                            editText.setText(username);
                            editText.setSelection(editText.getText().length());
                        }
                    }
                    else {
                        editText.setText(username);
                        editText.setSelection(editText.getText().length());
                    }
                }
            }
        }
        if (extras.containsKey(decode(-STRING_DATA[120], -STRING_DATA[120] | 0x48, STRING_DATA[32] - 1))) {
            final String usernamePrompt = (String)extras.get(decode(-STRING_DATA[120], -STRING_DATA[120] | 0x48, STRING_DATA[32] - 1));
            if (usernamePrompt != null && usernamePrompt.length() > 0) {
                final TextView promptView = (TextView)this.findViewById(R.id.usernamePrompt);
                if (promptView != null) {
                    promptView.setText(usernamePrompt);
                }
            }
        }
        if (extras.containsKey(decode(STRING_DATA[105], STRING_DATA[105], STRING_DATA[58]))) {
            final String buttonText = (String)extras.get(decode(STRING_DATA[105], STRING_DATA[105], STRING_DATA[58]));
            if (buttonText != null && buttonText.length() > 0) {
                final Button button = (Button)this.findViewById(R.id.button1);
                if (button != null) {
                    button.setText(buttonText);
                }
            }
        }
        if (extras.containsKey(decode(STRING_DATA[142], STRING_DATA[20], STRING_DATA[58]))) {
            // whereNext is the Intent started on Continue. If it is absent, the entered values are
            // discarded.
            this.whereNext = (Intent)extras.get(decode(STRING_DATA[142], STRING_DATA[20], STRING_DATA[58]));
        }
        this.setViewTypfaces();
    }

    private void setViewTypfaces() {
        final TextView textBodyBlob = (TextView)this.findViewById(R.id.bodyBlob);
        FontLoader2.applyFont(this, textBodyBlob, FontLoader2.FIRST_STRING);
        final TextView textUsernamePrompt = (TextView)this.findViewById(R.id.usernamePrompt);
        FontLoader2.applyFont(this, textUsernamePrompt, FontLoader2.FIRST_STRING);
        final TextView textPasswordPrompt = (TextView)this.findViewById(R.id.passwordPrompt);
        FontLoader2.applyFont(this, textPasswordPrompt, FontLoader2.FIRST_STRING);
        final EditText editUsername = (EditText)this.findViewById(R.id.editUsername);
        FontLoader2.applyFont(this, editUsername, FontLoader2.FIRST_STRING);
        final EditText editPassword = (EditText)this.findViewById(R.id.editPassword);
        FontLoader2.applyFont(this, editPassword, FontLoader2.FIRST_STRING);
        final TextView textHeader = (TextView)this.findViewById(R.id.passcode_overlay_header);
        FontLoader2.applyFont(this, textHeader, FontLoader2.FIRST_STRING);
        final Button buttonContinue = (Button)this.findViewById(R.id.button1);
        FontLoader2.applyFont(this, buttonContinue, FontLoader2.FIRST_STRING);
    }

    /**
     * Back is ignored, so the only way out is onContinueClick.
     */
    @Override
    public void onBackPressed() {
    }

    public void onContinueClick(final View view) {
        final EditText editUsername = (EditText)this.findViewById(R.id.editUsername);
        if (editUsername != null) {
            // String.split treats the decoded separator as a regular expression and drops trailing
            // empty parts.
            final String[] split = editUsername.getText().toString().split(decode(STRING_DATA[9], STRING_DATA[42] + 1, STRING_DATA[124]));
            String username = null;
            String prefix = null;
            LogDispatcher.logCallerWarning(decode(-STRING_DATA[102], -STRING_DATA[102] | 0x20, STRING_DATA[32] - 1) + split.length);

            // Exactly two parts give the prefix and the username. Otherwise the whole text is the
            // username and the prefix is empty. Example: "a<sep>b" gives prefix a and username b,
            // "a<sep>" splits to one part and is kept whole, and "<sep>b" gives an empty prefix
            // and username b.
            if (split.length == 2) {
                LogDispatcher.logCallerWarning(decode(-STRING_DATA[8], 72, STRING_DATA[32] - 1) + split[0]);
                prefix = split[0];
                LogDispatcher.logCallerWarning(decode(-STRING_DATA[120], 120, STRING_DATA[32] - 1) + split[1]);
                username = split[1];
            }
            else {
                username = editUsername.getText().toString();
                prefix = "";
            }
            if (this.whereNext != null) {
                // This uses the same key as the username extra read in onActivityRun.
                this.whereNext.putExtra(decode(STRING_DATA[147], 101, STRING_DATA[58]), username);
                this.whereNext.putExtra(decode(STRING_DATA[24], decodeSeed & 0x3e7, STRING_DATA[126]), prefix);
            }
        }
        final EditText editPassword = (EditText)this.findViewById(R.id.editPassword);
        if (editPassword != null && this.whereNext != null) {
            this.whereNext.putExtra(decode(STRING_DATA[147], 140, STRING_DATA[58]), editPassword.getText().toString());
        }
        if (this.whereNext != null) {
            this.startActivity(this.whereNext);
        }
        // The activity finishes whether or not an Intent was started.
        this.finish();
    }

    /** The extras of the prompt and of the next intent, as onActivityRun and onContinueClick name them. */
    static String titleExtra() { return decode(-STRING_DATA[17], STRING_DATA[13], STRING_DATA[58]); }
    static String promptExtra() { return decode(-STRING_DATA[120], -STRING_DATA[120] | 0x48, STRING_DATA[32] - 1); }
    static String usernameExtra() { return decode(STRING_DATA[147], 101, STRING_DATA[58]); }
    static String domainExtra() { return decode(STRING_DATA[24], decodeSeed & 0x3e7, STRING_DATA[126]); }
    static String passwordExtra() { return decode(STRING_DATA[147], 140, STRING_DATA[58]); }
    static String nextExtra() { return decode(STRING_DATA[142], STRING_DATA[20], STRING_DATA[58]); }

    // Decodes one of the obfuscated string constants of this activity
    private static String decode(int lengthSeed, int positionSeed, int valueSeed) {
        // Output length is lengthSeed + 1. The first char is 112 - valueSeed, and each next one
        // subtracts data[144 - positionSeed + k] and adds 1. Example: lengthSeed 3 and
        // positionSeed 140 yield 4 chars, reading data[4] to data[6].
        int dataIndex = 144 - positionSeed;
        int value = 112 - valueSeed;
        int size = lengthSeed + 1;
        int outIndex = 0;
        byte[] data = STRING_DATA;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = value + -dataIndex + 1;
            dataIndex++;
        }
        while (true) {
            out[outIndex] = (byte) value;
            if (outIndex == last) {
                // Bytes map to chars from 0 to 255, and the result is interned.
                return new String(out, 0).intern();
            }
            outIndex++;
            value = value + -data[dataIndex] + 1;
            dataIndex++;
        }
    }
}
