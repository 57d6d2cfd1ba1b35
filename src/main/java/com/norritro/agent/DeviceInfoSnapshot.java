/*
 * Holds one set of device and app details in public final fields and renders them as labelled
 * text. toString builds the text once and caches it. This is possible because every field it reads
 * is final. Each label is produced by the private decodeString from the class's byte table.
 */
package com.norritro.agent;

final class DeviceInfoSnapshot {
    /**
     * Source table for decodeString; its entries also supply some of the arguments passed to it.
     */
    private static final byte[] ENCODED_BYTES = {112, 31, 96, -42, 26, -51, 1, 24, 0, 17, 20, 19, 41, -13, 53, 26, -59, 9, 9, 13, 33, 3, 14, 25, -5, 25, 8, 15, 51, -13, 53, 26, -55, -5, 33, 16, -4, 15, 25, 8, 15, 51, -13, 53, -1, 14, 60, -37, 21, 24, 6, 21, 42, -13, 53, 26, -51, -1, 14, 40, -1, 1, 13, 24, 8, 15, 57, -30, 25, 13, 54, 26, -62, 17, 10, 18, 3, 65, -21, 30, -16, 31, 12, 6, 16, 9, 21, 48, -27, 27, 13, 4, 21, 15, 53, 26, -52, 11, -1, 33, 43, -19, -3, 27, 20, 12, 31, -13, 18, 20, 5, 63, 26, -54, 13, -3, 27, 20, 12, 38, -20, 25, 13, 7, 61, 26, -51, -1, 14, 40, -1, 1, 13, 24, 8, 15, 46, -5, 2, 22, 54, 26, -52, -5, 26, 11, 22, 41, -13, 53, 26, -51, 11, -4, 31, 1, 12, 25, 4, 24, 9, 21, 44, -13, 53, 26, -65, 10, 43, -1, 1, 13, 24, 8, 15, 63};
    /**
     * Used with & to cut the constants in toString to their low byte. For example, 377 & 255 = 121
     * and 902 & 255 = 134.
     */
    private static int decodeMask = 255;
    public final String apiKey;
    public final String advertisingId;
    public final String appBuildVersion;
    public final String appVersionName;
    public final String deviceBrand;
    public final String appVersionCode;
    public final String installerPackage;
    /**
     * Null until the first toString call, which fills it.
     */
    private String cachedString;
    public final String installationId;
    public final String deviceModel;
    public final String osBuildVersion;
    public final String osDisplayVersion;
    public final Boolean isEmulator;

    /**
     * Arguments map by position and not by declaration order: str7 becomes appBuildVersion, str10
     * appVersionCode and str11 installerPackage.
     */
    public DeviceInfoSnapshot(String str, String str2, String str3, String str4, String str5, Boolean bool, String str6, String str7, String str8, String str9, String str10, String str11) {
        String str12 = str;
        this.apiKey = str12;
        String str13 = str2;
        this.installationId = str13;
        String str14 = str3;
        this.deviceModel = str14;
        String str15 = str4;
        this.osBuildVersion = str15;
        String str16 = str5;
        this.osDisplayVersion = str16;
        Boolean bool2 = bool;
        this.isEmulator = bool2;
        String str17 = str6;
        this.advertisingId = str17;
        String str18 = str7;
        this.appBuildVersion = str18;
        String str19 = str8;
        this.appVersionName = str19;
        String str20 = str9;
        this.deviceBrand = str20;
        String str21 = str10;
        this.appVersionCode = str21;
        String str22 = str11;
        this.installerPackage = str22;
    }

    @Override
    public String toString() {
        // Building once is valid because the fields cannot change after construction.
        if (this.cachedString == null) {
            // Alternates decoded labels with field values. Null strings and a null isEmulator both
            // appear as the text "null".
            this.cachedString = decodeString(decodeMask & 377, ENCODED_BYTES[138], ENCODED_BYTES[6]) + this.apiKey + decodeString(decodeMask & 902, ENCODED_BYTES[91], ENCODED_BYTES[8]) + this.installationId + decodeString(decodeMask & 918, ENCODED_BYTES[123], ENCODED_BYTES[8]) + this.deviceModel + decodeString(decodeMask & 929, ENCODED_BYTES[138], ENCODED_BYTES[8]) + this.osBuildVersion + decodeString(ENCODED_BYTES[27], ENCODED_BYTES[50], ENCODED_BYTES[8]) + this.osDisplayVersion + decodeString(decodeMask & 350, ENCODED_BYTES[27], ENCODED_BYTES[8]) + String.valueOf(this.isEmulator) + decodeString(decodeMask & 326, ENCODED_BYTES[26], ENCODED_BYTES[8]) + this.advertisingId + decodeString(ENCODED_BYTES[7], ENCODED_BYTES[8], ENCODED_BYTES[8]) + this.appBuildVersion + decodeString(ENCODED_BYTES[8], ENCODED_BYTES[138], ENCODED_BYTES[8]) + this.appVersionName + decodeString(ENCODED_BYTES[14], ENCODED_BYTES[91], ENCODED_BYTES[8]) + this.deviceBrand + decodeString(decodeMask & 366, ENCODED_BYTES[123], ENCODED_BYTES[8]) + this.appVersionCode + decodeString(ENCODED_BYTES[59], ENCODED_BYTES[123], ENCODED_BYTES[8]) + this.installerPackage;
        }
        return this.cachedString;
    }

    /**
     * Builds i2 + 10 bytes: the first is the low byte of 53 * i3 + 44, and each later one is the
     * previous minus ENCODED_BYTES[165 - i + k] plus 14. For example, i = 121 starts reading at
     * index 44.
     */
    private static String decodeString(int i, int i2, int i3) {
        int i4 = 0;
        byte[] bArr = ENCODED_BYTES;
        byte[] bArr2 = new byte[(i2 + 10)];
        int i5 = 53 * i3;
        int i6 = 164 - i;
        int i7 = bArr2.length - 1;
        int i8 = i5 + 44;
        while (true) {
            bArr2[i4] = (byte) i8;
            int i9 = i6 + 1;
            if (i4 == i7) {
                return new String(bArr2, 0).intern();
            }
            int i10 = i4 + 1;
            i8 = (i8 + (-bArr[i9])) + 14;
            i4 = i10;
            i6 = i9;
        }
    }
}
