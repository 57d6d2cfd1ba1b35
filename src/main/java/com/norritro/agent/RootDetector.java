/*
 * Reports whether the device appears rooted and declares only the ROOT capability. detect first
 * tests a list of decoded file paths and stops at the first one that exists, storing it in the
 * inherited path field. Failing that, it reads a decoded text file line by line and looks for a
 * decoded marker, storing a fixed decoded path on a match. Every literal comes from decode, which
 * rebuilds it from encodedData using offsets computed from seed and table entries, so any edit to
 * the table or to seed changes those strings.
 */
package com.norritro.agent;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

public class RootDetector extends Detector {
    private static final byte[] encodedData = new byte[]{
            125, 65, 70, -84, 66, 4, -8, -1, -17, 6, -64, 59, -5, -9, -53, 59,
            -5, -9, 15, 0, -21, 15, -1, -4, -19, 17, -17, -58, 53, 16, -11, -65,
            67, -6, -9, 11, -12, 6, -9, 1, 5, -2, -6, -8, -3, 7, -10, 13,
            -14, 5, -13, 51, -5, 17, -21, -52, 51, -5, 17, -21, -52, 50, 10, -4,
            -65, 67, -20, 18, -5, -11, 0, -63, 67, 0, -21, 15, -1, -4, -19, 17,
            -17, -56, 63, -13, 11, -7, -6, 9, -2, -17, -3, -56, 60, -5, 8, -1,
            66, 4, -8, -1, -17, 6, -64, 59, -5, -9, -53, 59, -5, -9, 15, 0,
            -21, 15, -1, -4, -19, 17, -17, -57, 67, -6, 51, -5, 17, -21, -52, 71,
            -10, -3, 2, -16, -3, -55, 51, -5, 17, -21, -52, 71, -10, -3, 2, -16,
            -3, -55, 39, 22, -3, 2, -16, -3, -36, 46, -11, -7, 1, -4, -57, 58,
            -11, 15, 66, 4, -8, -1, -17, 6, -64, 49, 5, 3, -65, 48, 13, -2,
            -19, 15, 0, -5, -14, 0, 12, -2, -4, -2, 66, 4, -8, -1, -17, 6,
            -64, 49, 5, 3, -65, 48, 13, -2, -19, 15, 0, -5, -14, 0, 12, -2,
            -71, 63, 1, -11, -4, 51, -5, 17, -21, -52, 51, -5, 17, -21, -52, 50,
            10, -4, -65, 67, -20, 18, -5, -11, 0, -63, 67, 0, -21, 15, -1, -4,
            -19, 17, -17, -56, 13, -2, -19, 15, 0, -5, -14, 0, 12, -2, -59, 44,
            -2, 3
    };
    /**
     * Not final; its value feeds the offsets passed to decode in the constructor and in detect.
     */
    private static int seed = 179;

    public RootDetector(Context context) {
        // With seed 179, seed & 0x68 is 32 and 32 | 0b1011 is 43, so the string passed to Detector
        // is 46 - 43 = 3 characters long.
        super(context, decode(
                seed & 0x68,
                (seed & 0x68) | 0b1011,
                seed
        ));
    }

    @Override
    public CheckResult detect(Context context, boolean allData) {
        // Paths are tried in insertion order, so an earlier candidate wins when several exist.
        List<String> candidates = new ArrayList<String>();
        candidates.add(decode(
                -encodedData[119],
                encodedData[25],
                seed & 0x3c5
        ));
        candidates.add(decode(
                -encodedData[119],
                encodedData[67],
                seed + 0x2
        ));
        candidates.add(decode(
                -encodedData[119],
                -encodedData[119] & 0xe7,
                (-encodedData[119] & 0xe7) | 0x54
        ));
        candidates.add(decode(
                -encodedData[119],
                -encodedData[48],
                208
        ));
        candidates.add(decode(
                -encodedData[119],
                -encodedData[24],
                -encodedData[24] | 0x48
        ));
        candidates.add(decode(
                -encodedData[119],
                encodedData[18],
                encodedData[7]
        ));
        candidates.add(decode(
                -encodedData[119],
                encodedData[19],
                encodedData[153]
        ));
        for (String candidate : candidates) {
            if (new File(candidate).exists()) {
                path = candidate;
                return CheckResult.FOUND;
            }
        }
        // Starts null so the finally block closes the reader only if opening succeeded.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(decode(
                    -encodedData[119],
                    encodedData[147] + 1,
                    157
            )));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Lowercasing with Locale.ENGLISH keeps the match independent of the device's
                // default locale.
                if (line.toLowerCase(Locale.ENGLISH).contains(decode(
                        encodedData[19],
                        encodedData[19] | 0x1c,
                        (encodedData[19] | 0x1c) + 0x1
                ))) {
                    path = decode(
                            encodedData[45],
                            encodedData[45] | 0x18,
                            239
                    );
                    return CheckResult.FOUND;
                }
            }
        } catch (FileNotFoundException e) {
            // Only a missing file counts as not found; a read error falls through to FAILED.
            return CheckResult.NOT_FOUND;
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached after a scan with no match or after a swallowed IOException, so both report
        // FAILED rather than NOT_FOUND.
        return CheckResult.FAILED;
    }

    @Override
    public EnumSet<Capability> getOptions() {
        return EnumSet.of(Capability.ROOT);
    }

    // Rebuilds a string from the encoded data table: each byte is the previous one plus the next entry plus two.
    private static String decode(int a, int b, int c) {
        // The first byte is 104 - a and the result has 46 - b bytes; later bytes read table
        // entries from index c + 5 onward, each value is narrowed to a byte, and String(byte[], 0)
        // turns each byte into a char from 0 to 255.
        int k1 = 104 - a;
        int k2 = 0;
        byte[] result = new byte[46 - b];
        int l = -1 + result.length;
        byte[] key = encodedData;
        int tmp = c + 4;
        if (key == null)
            k1 = tmp + l + 2;
        while (true) {
            result[k2] = (byte) k1;
            if (k2 == l) break;
            k1 += 2 + key[++tmp];
            ++k2;
        }
        return new String(result, 0).intern();
    }
}
