package com.norritro.agent;

/**
 * The size handed to a mediation banner adapter: one of the standard sizes or any other.
 */
@Deprecated
public final class AdSizeSpec {
    public static final AdSizeSpec STANDARD_SIZE_1 = new AdSizeSpec(AdSizeFactory.create(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT, "smart_banner"));
    public static final AdSizeSpec STANDARD_SIZE_2 = new AdSizeSpec(AdSizeFactory.create(320, 50, "mb"));
    public static final AdSizeSpec STANDARD_SIZE_3 = new AdSizeSpec(AdSizeFactory.create(300, 250, "as"));
    public static final AdSizeSpec STANDARD_SIZE_4 = new AdSizeSpec(AdSizeFactory.create(468, 60, "as"));
    public static final AdSizeSpec STANDARD_SIZE_5 = new AdSizeSpec(AdSizeFactory.create(728, 90, "as"));
    public static final AdSizeSpec STANDARD_SIZE_6 = new AdSizeSpec(AdSizeFactory.create(160, 600, "as"));

    private final AdSize size;

    public AdSizeSpec(AdSize size) {
        this.size = size;
    }

    public int getWidth() {
        return size.getWidth();
    }

    public int getHeight() {
        return size.getHeight();
    }
}
