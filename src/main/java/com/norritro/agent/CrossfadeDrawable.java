package com.norritro.agent;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Fades from what a view showed to a newly loaded image (ImageTarget); no start image fades from
 * transparent.
 */
final class CrossfadeDrawable extends TransitionDrawable {

    CrossfadeDrawable(Drawable start, Drawable end) {
        super(new Drawable[] {start != null ? start : new ColorDrawable(Color.TRANSPARENT), end});
        setCrossFadeEnabled(true);
    }

    Drawable getEndDrawable() {
        return getDrawable(1);
    }
}
