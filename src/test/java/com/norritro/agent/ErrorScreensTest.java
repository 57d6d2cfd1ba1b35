package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.norritro.agent.android.R;
import com.norritro.agent.android.uiv2.V2_App_DisconnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ErrorScreensTest {

    @Test
    public void errorHandlerOpensTheErrorScreenWhichATapCloses() {
        Application app = RuntimeEnvironment.getApplication();
        IllegalStateException error = new IllegalStateException("boom");
        new ActivityErrorHandler(app, ErrorMessageActivity.class).handleError(error);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorMessageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(error, InstanceHolder.getInstance().getCause());

        ErrorMessageActivity screen = Robolectric.buildActivity(ErrorMessageActivity.class, started).setup().get();
        TextView text = (TextView) screen.findViewById(R.id.textView_error_message_1);
        assertEquals(Color.RED, text.getCurrentTextColor());
        ErrorMessageActivity newer = Robolectric.buildActivity(ErrorMessageActivity.class, started).setup().get();
        ((android.view.View) text.getParent()).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(newer.isFinishing());
    }

    @Test
    public void noNetworkClosesOnATapAndRetriesThroughTheDisconnectScreen() {
        NoNetworkActivity tapped = Robolectric.buildActivity(NoNetworkActivity.class).setup().get();
        NoNetworkActivity screen = Robolectric.buildActivity(NoNetworkActivity.class).setup().get();
        ((android.view.View) tapped.findViewById(R.id.textView_nonetwork_message_1).getParent()).performClick();
        assertTrue(tapped.isFinishing());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.nonetwork_retry_btn).performClick();
        assertEquals(V2_App_DisconnectActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginShowsItsLayoutAndMenu() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));
        assertEquals(1, menu.size());
        assertTrue(screen.findViewById(R.id.login_title) != null);
    }
}
