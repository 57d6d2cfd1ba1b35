package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;
import com.norritro.agent.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkDialogTest {

  @Test
  public void showsTwoTextsAndOk() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AlertDialog dialog = AppUtils2.createNoNetworkDialog(activity).show();
    TextView title = dialog.findViewById(R.id.app_catalog_network_no_network_msg);
    TextView hint = dialog.findViewById(R.id.app_catalog_network_no_network_sub_msg);
    assertEquals(activity.getString(R.string.util_no_network), title.getText().toString());
    assertEquals(activity.getString(R.string.util_no_network_hint), hint.getText().toString());
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(!dialog.isShowing());
  }

  @Test
  public void aPackagedFontIsAppliedAndAMissingOneLeavesTheView() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    TextView view = new TextView(activity);
    FontLoader2.applyFont(activity, view, activity.getString(R.string.fontnormal));
    assertNotNull(view.getTypeface());
    assertSame(FontLoader2.loadTypeface(activity, activity.getString(R.string.fontnormal)), view.getTypeface());
    Typeface before = view.getTypeface();
    assertNull(FontLoader2.loadTypeface(activity, "fonts/missing.ttf"));
    FontLoader2.applyFont(activity, view, "fonts/missing.ttf");
    assertSame(before, view.getTypeface());
  }
}
