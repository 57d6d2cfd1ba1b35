// Stand-in for the Play-services ad layout attribute reader (not the real SDK): reads a banner's
// sizes and ad unit id from its XML attributes "adSize" or "adSizes" and "adUnitId".
package com.google.android.gms.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.norritro.agent.AdSize;

public final class an {
    private final AdSize[] sizes;
    private final String adUnitId;

    public an(Context context, AttributeSet attrs) {
        String size = null;
        String sizeList = null;
        String unit = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("adSize".equals(name)) {
                size = attrs.getAttributeValue(i);
            } else if ("adSizes".equals(name)) {
                sizeList = attrs.getAttributeValue(i);
            } else if ("adUnitId".equals(name)) {
                unit = attrs.getAttributeValue(i);
            }
        }
        if (size != null && sizeList != null) {
            throw new IllegalArgumentException("Either the adSize or the adSizes attribute may be set, not both.");
        }
        if (size != null) {
            this.sizes = parse(size);
        } else if (sizeList != null) {
            this.sizes = parse(sizeList);
        } else {
            throw new IllegalArgumentException("Required XML attribute \"adSize\" was missing.");
        }
        if (TextUtils.isEmpty(unit)) {
            throw new IllegalArgumentException("Required XML attribute \"adUnitId\" was missing.");
        }
        this.adUnitId = unit;
    }

    /** Sizes as "WIDTHxHEIGHT", comma separated; FULL_WIDTH and AUTO_HEIGHT stand for -1 and -2. */
    private static AdSize[] parse(String value) {
        String[] parts = value.split("\\s*,\\s*");
        AdSize[] sizes = new AdSize[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String[] dims = parts[i].trim().split("x");
            if (dims.length != 2) {
                throw new IllegalArgumentException("Could not parse XML attribute \"adSize\": " + value);
            }
            try {
                int width = "FULL_WIDTH".equals(dims[0]) ? AdSize.FULL_WIDTH : Integer.parseInt(dims[0]);
                int height = "AUTO_HEIGHT".equals(dims[1]) ? AdSize.AUTO_HEIGHT : Integer.parseInt(dims[1]);
                sizes[i] = new AdSize(width, height);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Could not parse XML attribute \"adSize\": " + value);
            }
        }
        if (sizes.length == 0) {
            throw new IllegalArgumentException("Could not parse XML attribute \"adSize\": " + value);
        }
        return sizes;
    }

    /** The sizes; only one unless the layout may give several. */
    public AdSize[] ˊ(boolean allowSeveral) {
        if (!allowSeveral && sizes.length != 1) {
            throw new IllegalArgumentException("The adSizes XML attribute is only allowed on PublisherAdViews.");
        }
        return sizes;
    }

    public String ˊ() {
        return adUnitId;
    }
}
