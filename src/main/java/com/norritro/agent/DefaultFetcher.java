/*
 * Default Fetcher for ConfigPoller: it asks AdvertisingIdHelper for advertising info using the
 * poller's stored context. Each failure is caught, logged at info level with a message chosen by
 * failure type, and turned into null. The poller's loop therefore never gets an exception from a
 * fetch; it stores null until the next attempt.
 */
package com.norritro.agent;

import java.io.IOException;

class DefaultFetcher implements ConfigPoller.Fetcher {
    final ConfigPoller owner;
    private static final byte[] encodedBytes = {84, 36, -80, 8, 25, -3, 3, 1, 8, -9, -78, 69, 19, -21, 2, 11, 4, -11, 6, -1, -64, -14, 35, 44, 6, -9, -8, -68, 78, 1, 5, -84, 71, -2, 15, -84, 84, -12, -3, -69, 33, 35, 18, -17, 13, 2, -11, 10, -10, 5, -7, -71, 41, 27, -68, 41, 37, -8, 9, -65, 35, 0, -7, 2, -6, 11, -25, 33, -19, 19, -15, -32, 51, -21, 2, 11, 4, -11, 6, -1, -78, 71, -2, 15, 0, -11, 5, -7, -71, 33, 35, 18, -17, 13, 2, -11, 10, -10, 5, -7, -71, 41, 27, -68, 41, 37, -8, 9, 6, -10, 51, -21, 2, 11, 4, -11, 6, -1, -78, 71, -2, 15, 0, -11, 5, -7, -71, 33, 35, -68, 41, 27, -68, 41, 37, -8, 9, 40, 0, -8, 5, -7, -21, 28, -11, 24, -38, 18, 13, 4, -13, -6, 2, 14, -37, 33, 5, -51, 53, -21, 8, 3, -11, 1, 10, -7, -32, 51, -21, 2, 11, 4, -11, 6, -1, -78, 71, -2, 15, 0, -11, 5, -7, -71, 33, 35, 18, -17, 13, 2, -11, 10, -10, 5, -7, -71, 41, 27, -68, 41, 37, -8, 9, 40, 0, -8, 5, -7, -21, 28, -11, 24, -38, 18, 13, 4, -13, -6, 2, 14, -33, 19, 11, -15, 8, 9, -17, 1, 10, -7, -32, 51, -21, 2, 11, 4, -11, 6, -1, -78, 71, -2, 15, 0, -11, 5, -7, -71, 33, 35, 18, -17, 13, 2, -11, 10, -10, 5, -7, -71, 41, 27, -68, 41, 37, -8, 9};
    private static int decodeSeed = 133;

    DefaultFetcher(ConfigPoller configPoller) {
        this.owner = configPoller;
    }

    /**
     * Running-sum decoder. The first byte is valueSeed*2+71, and each later byte adds the next
     * table entry. index is incremented before each read, so deltas start at indexSeed+5. The
     * length is 67-lengthSeed, and the result is interned.
     */
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        byte[] source = encodedBytes;
        int index = indexSeed + 4;
        int length = 67 - lengthSeed;
        int value = valueSeed * 2 + 71;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = index + last;
        }
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            value += source[index];
        }
    }

    @Override
    public AdvertisingIdHelper.AdvertisingInfo fetch() {
        try {
            return AdvertisingIdHelper.getAdvertisingInfo(this.owner.context);
        } catch (IllegalStateException e) {
            AppLogger2.info(decodeString(55, encodedBytes[42], encodedBytes[7]));
            return null;
        } catch (ResolvableException e) {
            AppLogger2.info(decodeString(198, encodedBytes[14], encodedBytes[61]));
            return null;
        } catch (IOException e) {
            AppLogger2.info(decodeString(103, encodedBytes[56], encodedBytes[7]));
            return null;
        } catch (ErrorCodeException e) {
            int i = decodeSeed;
            byte b = encodedBytes[61];
            AppLogger2.info(decodeString(i - 1, b, b));
            return null;
        } catch (Exception e) {
            AppLogger2.info(decodeString(encodedBytes[19], encodedBytes[47], -encodedBytes[50]));
            return null;
        }
    }
}
