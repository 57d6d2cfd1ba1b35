/*
 * Full-size frame with a centred close button, where a tap on the button or anywhere on the frame
 * finishes the owning Activity.
 */
package com.norritro.agent;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public final class CloseButtonLayout extends FrameLayout implements View.OnClickListener {

	private final Activity activity;
	private final ImageButton closeButton;

	public CloseButtonLayout(Activity activity, int buttonSize) {
		super(activity);
		this.activity = activity;
		// The frame itself is a click target, so taps outside the button also close the Activity.
		setOnClickListener(this);
		closeButton = new ImageButton(activity);
		closeButton.setImageResource(android.R.drawable.btn_dialog);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setOnClickListener(this);
		closeButton.setPadding(0, 0, 0, 0);
		// buttonSize is in dp and is converted to pixels, so the square button keeps the same
		// physical size on every screen density.
		int buttonSizePx = AppUtils.dpToPx(activity, buttonSize);
		addView(closeButton, new LayoutParams(buttonSizePx, buttonSizePx, Gravity.CENTER));
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}

	public void setButtonHidden(boolean hidden) {
		// INVISIBLE keeps the button's layout space, and the frame still finishes the Activity on
		// a tap.
		this.closeButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}
}
