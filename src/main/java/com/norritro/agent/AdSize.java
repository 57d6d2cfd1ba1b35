package com.norritro.agent;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size of an ad slot in dp. A width of {@link #FULL_WIDTH} spans the screen; a height of
 * {@link #AUTO_HEIGHT} follows the screen's height.
 */
public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    /** The size a banner gets when none is given. */
    public static final AdSize DEFAULT = new AdSize(320, 50, "320x50_mb");

    private final int width;
    private final int height;
    private final String name;

    public AdSize(int width, int height) {
        this(width, height, (width == FULL_WIDTH ? "FULL" : String.valueOf(width)) + "x"
                + (height == AUTO_HEIGHT ? "AUTO" : String.valueOf(height)) + "_as");
    }

    AdSize(int width, int height, String name) {
        if (width < 0 && width != FULL_WIDTH) {
            throw new IllegalArgumentException("Invalid width for AdSize: " + width);
        }
        if (height < 0 && height != AUTO_HEIGHT) {
            throw new IllegalArgumentException("Invalid height for AdSize: " + height);
        }
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return width == FULL_WIDTH ? metrics.widthPixels : (int) (width * metrics.density + 0.5f);
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (height != AUTO_HEIGHT) {
            return (int) (height * metrics.density + 0.5f);
        }
        float screenHeight = metrics.heightPixels / metrics.density;
        int autoHeight = screenHeight <= 400 ? 32 : screenHeight <= 720 ? 50 : 90;
        return (int) (autoHeight * metrics.density + 0.5f);
    }

    @Override
    public String toString() {
        return name;
    }
}
