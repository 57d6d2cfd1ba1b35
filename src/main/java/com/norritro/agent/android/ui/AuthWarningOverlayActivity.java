/*
 * Shows a full-screen notice with a title, an image and a button. On every Android version except
 * KitKat the image is swapped for another drawable, and the button only shows a long toast whose
 * text comes from decodeString. A static helper also reads the device's Android id.
 */
package com.norritro.agent.android.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norritro.agent.android.R;
import com.norritro.agent.FontLoader2;

public class AuthWarningOverlayActivity extends Activity {
    /**
     * Each byte sets the step between one character and the next in decodeString.
     */
    private static final byte[] ENCODED_DATA = {80, 125, 61, 126, -11, -8, 4, -3, 9, 73, -87, 12, -4, 87, -82, 14, 5,
            -11, 15, 70};
    private static int DECODE_SEED = 111;

    // Rebuilds a string from ENCODED_DATA
    private static String decodeString(int length, int separator, int separator3) {
        // Length is 17 - separator3 * 4, read start 4 - length * 3 and first character 84 -
        // separator * 4; each next character is the previous one minus the data byte plus 2. The
        // only call, with all zeros, yields 17 characters read from index 4 onward.
        int val = 84 - separator * 4;
        byte data[] = ENCODED_DATA;
        int base = 0;
        int d1 = 4 - length * 3;
        int size = 17 - separator3 * 4;
        byte tmpData[] = new byte[size];
        int last = size - 1;
        if (data == null) {
            val = last + -val + 2;
            d1 += 1;
        }
        for (; ; ) {
            tmpData[base] = (byte) val;
            if (base == last) {
                return (new String(tmpData, 0));
            }
            base += 1;
            val = val + -data[d1] + 2;
            d1 += 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_warning_overlay_activity);
        TextView headerTextView = (TextView) findViewById(R.id.passcode_overlay_header);
        headerTextView.setText(R.string.auth_warning_overlay_title);
        setViewTypefaces();

        // Only SDK_INT equal to KITKAT (API 19) keeps the layout's image; every other level loads
        // non_kitkat_auth_permission.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            ImageView authImage = (ImageView) findViewById(R.id.auth_warning_overlay_img);
            authImage.setImageResource(R.drawable.non_kitkat_auth_permission);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.auth_warning_overlay, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    private void setViewTypefaces() {
        FontLoader2.applyFont(this, (TextView) findViewById(R.id.generic_overlay_header), FontLoader2.FIRST_STRING);
        FontLoader2.applyFont(this, (Button) findViewById(R.id.auth_warning_overlay_btn), FontLoader2.FIRST_STRING);
    }

    public void onTakeMeThereClicked(View v) {
        Toast.makeText(this, decodeString(0, 0, 0).intern(), Toast.LENGTH_LONG).show();
    }

    /**
     * The device's Android id.
     */
    public static String getAndroidId(android.content.Context context) {
        // Reads through the context's content resolver; Settings.Secure.getString returns null
        // when the setting is absent.
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
}
