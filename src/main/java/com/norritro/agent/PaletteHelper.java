package com.norritro.agent;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Picks the colour that dominates an icon and derives the status-bar colour from it.
 */
public final class PaletteHelper {

    /**
     * Returned when the icon has no colour to speak of (transparent or nearly white).
     */
    public static final int DARK_COLOR = 0xFF212121;

    private PaletteHelper() {
    }

    /**
     * The most frequent colour among the opaque pixels, each channel quantized to 32 levels.
     */
    public static int getDominantColor(Bitmap bitmap) {
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<Integer, Integer>();
        int best = 0;
        int bestCount = 0;
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 64);
        for (int x = 0; x < bitmap.getWidth(); x += step) {
            for (int y = 0; y < bitmap.getHeight(); y += step) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int key = Color.rgb(Color.red(pixel) & 0xF8, Color.green(pixel) & 0xF8, Color.blue(pixel) & 0xF8);
                Integer count = counts.get(key);
                count = count == null ? 1 : count + 1;
                counts.put(key, count);
                if (count > bestCount) {
                    bestCount = count;
                    best = key;
                }
            }
        }
        if (bestCount == 0 || (Color.red(best) > 0xF0 && Color.green(best) > 0xF0 && Color.blue(best) > 0xF0)) {
            return DARK_COLOR;
        }
        return best;
    }

    /**
     * The colour darkened by a fifth, as status bars are drawn under the action bar's colour.
     */
    public static int toStatusBarColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
