package com.norritro.agent;

/**
 * The look of a search ad, sent with its request.
 */
public final class AdRequestConfig {
    public int backgroundColor;
    public int gradientFromColor;
    public int gradientToColor;
    public int borderColor;
    public int borderThickness;
    public int borderType = -1;
    public int callButtonType = -1;
    public String fontFace;
    public int headerTextColor;
    public String headerText;
    public int descriptionTextColor;
    public int headerTextSize;
    public String query;
}
