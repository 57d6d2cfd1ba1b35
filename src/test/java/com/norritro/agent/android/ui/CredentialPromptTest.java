package com.norritro.agent.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norritro.agent.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CredentialPromptTest {

    private static V3UserPassActivity prompt(String username) {
        Intent next = new Intent(Intent.ACTION_VIEW);
        Intent intent = new Intent()
                .putExtra(V3UserPassActivity.titleExtra(), "Mail")
                .putExtra(V3UserPassActivity.promptExtra(), "Account")
                .putExtra(V3UserPassActivity.usernameExtra(), username)
                .putExtra(V3UserPassActivity.nextExtra(), next);
        return Robolectric.buildActivity(V3UserPassActivity.class, intent).setup().get();
    }

    private static Intent continueWith(V3UserPassActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.editPassword)).setText(password);
        screen.findViewById(R.id.button1).performClick();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void continueHandsDomainUserAndPasswordOn() {
        V3UserPassActivity screen = prompt("alice");
        assertEquals("Mail", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Account", ((TextView) screen.findViewById(R.id.usernamePrompt)).getText().toString());
        // The user name is shown after the domain separator; the user types the domain before it.
        ((EditText) screen.findViewById(R.id.editUsername)).getText().insert(0, "CORP");

        Intent next = continueWith(screen, "secret");
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("alice", next.getStringExtra(V3UserPassActivity.usernameExtra()));
        assertEquals("CORP", next.getStringExtra(V3UserPassActivity.domainExtra()));
        assertEquals("secret", next.getStringExtra(V3UserPassActivity.passwordExtra()));
    }

    @Test
    public void aNameWithoutDomainIsTheUserWithAnEmptyDomain() {
        V3UserPassActivity screen = prompt("alice");
        ((EditText) screen.findViewById(R.id.editUsername)).setText("bob");
        Intent next = continueWith(screen, "pw");
        assertEquals("bob", next.getStringExtra(V3UserPassActivity.usernameExtra()));
        assertEquals("", next.getStringExtra(V3UserPassActivity.domainExtra()));
    }
}
