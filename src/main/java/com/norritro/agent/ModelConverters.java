/*
 * Maps between ak/ah inputs and this package's ad model types. It converts a category enum to an
 * int code, an int code to a position, a width and height to a standard or custom AdSizeSpec, and
 * an ah to an AdRequest.
 */
package com.norritro.agent;

import java.util.Date;
import java.util.HashSet;

public final class ModelConverters {
    /**
     * FIRST to THIRD map to 1 to 3, and any other category maps to 0.
     */
    public static int toCategoryCode(AdCache.AdCategory category) {
        switch (category) {
            case FIRST:
                return 1;
            case SECOND:
                return 2;
            case THIRD:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Only 1 and 2 get their own positions; 0, 3 and every other value give DEFAULT, so THIRD's
     * code does not map back to a distinct position.
     */
    public static AdCache.AdPosition toAdPosition(int category) {
        switch (category) {
            case 1:
                return AdCache.AdPosition.FIRST;
            case 2:
                return AdCache.AdPosition.SECOND;
            default:
                return AdCache.AdPosition.DEFAULT;
        }
    }


    public static AdSizeSpec toAdSizeSpec(com.google.android.gms.internal.ak request) {
        AdSizeSpec container[] = new AdSizeSpec[]{
                AdSizeSpec.STANDARD_SIZE_1,
                AdSizeSpec.STANDARD_SIZE_2,
                AdSizeSpec.STANDARD_SIZE_3,
                AdSizeSpec.STANDARD_SIZE_4,
                AdSizeSpec.STANDARD_SIZE_5,
                AdSizeSpec.STANDARD_SIZE_6};

        // The first standard size whose width equals ʻ and height equals ˎ wins. Otherwise a
        // custom spec is built from those two values plus ˋ.
        for(int i=0; i<container.length; i++) {
            if (container[i].getWidth() == request.ʻ
                    && container[i].getHeight() == request.ˎ)
                return container[i];
        }

        return new AdSizeSpec(
                AdSizeFactory.create(
                        request.ʻ, request.ˎ,
                        request.ˋ));
    }

    public static AdRequest toAdRequest(com.google.android.gms.internal.ah request) {
        HashSet<String> keywords = null;
        // Keywords stay null, not empty, when the source is null. Copying into a HashSet drops
        // duplicates.
        if (request.ᐝ != null) {
            keywords = new HashSet(request.ᐝ);
        }

        // ˋ is taken as milliseconds since the epoch, as Date(long) requires.
        return new AdRequest(new Date(request.ˋ), toAdPosition(request.ˏ),
                keywords, request.ʻ, request.ʾ);
    }
}
