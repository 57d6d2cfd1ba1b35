package com.norritro.agent;

/**
 * Makes the public size of an ad slot from a size parcel's values.
 */
public final class AdSizeFactory {

    private AdSizeFactory() {
    }

    public static AdSize create(int width, int height, String name) {
        return new AdSize(width, height, name);
    }
}
