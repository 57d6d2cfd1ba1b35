package com.norritro.agent.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;

import com.norritro.agent.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A Handler on the main looper plays the VPN app that starts the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppVpnLoginTest {
    private final List<Bundle> received = new ArrayList<Bundle>();
    private final Messenger vpnApp = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add((Bundle) msg.obj);
        }
    });

    private AppVpnLoginActivity open() {
        Intent intent = new Intent()
                .putExtra(AppVpnLoginActivity.urlExtra(), "https://vpn.corp.test")
                .putExtra(AppVpnLoginActivity.messengerKey(), vpnApp);
        return Robolectric.buildActivity(AppVpnLoginActivity.class, intent).setup().get();
    }

    private Bundle connect(AppVpnLoginActivity screen, String user, String password) {
        // The password goes in first: the button follows both fields, whichever is typed last.
        ((EditText) screen.findViewById(R.id.app_vpn_password_input)).setText(password);
        ((EditText) screen.findViewById(R.id.app_vpn_username_input)).setText(user);
        assertTrue(screen.findViewById(R.id.connect_btn).isEnabled());
        screen.findViewById(R.id.connect_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return received.get(received.size() - 1);
    }

    private static void reply(Bundle request, boolean success, int error) throws Exception {
        Bundle answer = new Bundle();
        answer.putBoolean(AppVpnLoginActivity.LeakProofHandler.successKey(), success);
        answer.putInt(AppVpnLoginActivity.LeakProofHandler.errorKey(), error);
        Message msg = Message.obtain();
        msg.obj = answer;
        ((Messenger) request.getParcelable(AppVpnLoginActivity.messengerKey())).send(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectSendsTheCredentialsAndTheReplyDecides() throws Exception {
        AppVpnLoginActivity screen = open();
        Bundle request = connect(screen, "alice", "wrong");
        assertEquals("alice", request.getString(AppVpnLoginActivity.userKey()));
        assertEquals("wrong", request.getString(AppVpnLoginActivity.passwordKey()));
        assertEquals("https://vpn.corp.test", request.getString(AppVpnLoginActivity.URL_KEY));
        assertFalse(request.getBoolean(AppVpnLoginActivity.cancelKey()));

        reply(request, false, 7);
        assertEquals(7, screen.getErrorCode());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textWarn1).getVisibility());
        assertEquals("", ((EditText) screen.findViewById(R.id.app_vpn_password_input)).getText().toString());
        assertFalse(screen.isFinishing());

        reply(connect(screen, "alice", "right"), true, 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelTellsTheVpnApp() {
        AppVpnLoginActivity screen = open();
        screen.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.get(0).getBoolean(AppVpnLoginActivity.cancelKey()));
        assertTrue(screen.isFinishing());
    }
}
