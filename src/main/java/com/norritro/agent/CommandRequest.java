/*
 * A ConfiguredElementBase that passes action, type and certificate name to the superclass, then
 * attaches the given CertificateInfo under a key that decodeString rebuilds.
 */
package com.norritro.agent;

public class CommandRequest extends ConfiguredElementBase {

    public CommandRequest(String action, String type, String certificateName, CertificateInfo certificateInfo) {
        super(action, type, certificateName);
        byte start = encodedData[7];
        // The key comes from the table entry at index 7, used as both length and seed, with that
        // value minus 1 as the start.
        this.setCertificateInfo(new StringBuilder(decodeString(start,start - 1,encodedData[7])).toString().intern(), certificateInfo);
    }

    // rebuilds a string from the encoded table
    private static String decodeString(int length, int start, int seed) {
        // Builds 22 - 2 * length bytes, starting from 3 * seed + 77. Reads begin at data[start +
        // 5], and each later byte adds the entry plus 6. For example, length 10 gives 2 bytes.
        int result = seed * 3 + 77;
        int index = -1;
        int pos = start + 4;
        byte[] data = encodedData;
        int size = 22 - length * 2;
        byte[] b = new byte[size];
        int last = size - 1;
        if (data == null) {
            result = pos + last + 6;
        }
        while (true) {
            index++;
            b[index] = (byte) result;
            pos++;
            if (index == last) {
                return new String(b, 0);
            }
            result = result + data[pos] + 6;
        }
    }

    private static final byte[] encodedData = {112,31,96,-42,14,7,-19,0,-8,-7,-41,41,-6,-10,-9,-12,-8,13,-17,0,-7,-40,23,4,-5};
    private static int decodeKey = 227;
}
