/*
 * Converts between byte arrays and upper-case hexadecimal text, two characters per byte. The fixed
 * strings that toHex appends and that fromHex throws come from decode. decode rebuilds each string
 * from the delta table in bytes, and its arguments are also taken from that table.
 */
package com.norritro.agent;

/**
 * Convert hexadecimal string to byte array, or byte array to hexadecimal string
 */
class HexCodec {

    private static int seed = 43;
    /**
     * Delta table read by decode; toHex and fromHex also pass some of its entries as decode's
     * arguments, so changing any value changes every string built.
     */
    private static final byte[] bytes = {
            (byte) 23, (byte) -93, (byte) 84, (byte) -21, (byte) 5, (byte) -3, (byte) -2, (byte) -1, (byte) 3, (byte) 2, (byte) -15, (byte) -1, (byte) -68, (byte) 66, (byte) -1, (byte) 18,
            (byte) -14, (byte) -52, (byte) 5, (byte) -22, (byte) 83, (byte) 1, (byte) -2, (byte) -9, (byte) 5, (byte) -7, (byte) -71, (byte) 72, (byte) -7, (byte) 18, (byte) -83, (byte) 79,
            (byte) -11, (byte) 0, (byte) -68, (byte) 78, (byte) 7, (byte) -8, (byte) -11, (byte) 3, (byte) 13, (byte) -82, (byte) 79, (byte) -9, (byte) -70, (byte) 67, (byte) 5, (byte) -7,
            (byte) 17, (byte) -17, (byte) 2, (byte) 17, (byte) -15, (byte) 13, (byte) 1, (byte) 5, (byte) -3, (byte) -2, (byte) -1, (byte) 3, (byte) 2, (byte) -15, (byte) -1, (byte) -68,
            (byte) 66, (byte) -1, (byte) 18, (byte) -14, (byte) -52, (byte) 5, (byte) -22, (byte) 83, (byte) 1, (byte) -2, (byte) -9, (byte) 5, (byte) -7, (byte) -71, (byte) 72, (byte) -7,
            (byte) 18, (byte) -83, (byte) 73, (byte) 3, (byte) 0, (byte) -7, (byte) 2, (byte) -6, (byte) 11, (byte) -76, (byte) 67, (byte) 5, (byte) -7, (byte) 17
    };

    /**
     * Builds a string of 52 - size*3 bytes: the first byte is 48 + base*64, and each following
     * byte adds the table entry at the running index, which starts at 55 - start*51.
     */
    private static String decode(int start, int size, int base) {
        byte[] table = bytes;
        int length = 52 - size*3;
        int counter = 0;
        int value =  48 + base*64;
        byte[] ret = new byte[length];
        int index = 55 - start*51;
        if (table == null)
        {
            value += length;
            index += 1;
        }

        while(true)
        {
            ret[counter] = (byte)value;
            counter += 1;
            if(counter == length)
            {
                return new String(ret, 0);
            }

            value += table[index];
            index += 1;
        }
    }

    /**
     * Convert a byte array to a hexadecimal string
     */
    public static String toHex(byte[] ba) {
        StringBuilder sb = new StringBuilder();
        for (byte b : ba) {
            // Masking with 0xf0 gives zero only for bytes 0 to 15, where Integer.toHexString
            // yields a single digit; the decoded string is appended before it in that case.
            if ((b & 0xf0) == 0)
                sb.append(decode(bytes[21], bytes[48], bytes[33]).intern());

            // b & 0xff turns the signed byte into 0..255, so -91 becomes 165 and "a5", which is
            // upper-cased to "A5" at the end; an empty array gives an empty string.
            sb.append(Integer.toHexString(b & 0xff));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Convert a hexadecimal string to a byte array
     */
    public static byte[] fromHex(String hex) {
        int len = hex.length();

        if ((len % 2) != 0)
            throw new IllegalArgumentException(decode(bytes[21], bytes[33], bytes[21]).intern());

        byte[] ba = new byte[(len / 2)];

        for (int i = 0; i < len; i += 2) {
            int d1 = Character.digit(hex.charAt(i), 16);
            int d2 = Character.digit(hex.charAt(i + 1), 16);
            if (d1 == -1 || d2 == -1) {
                throw new IllegalArgumentException(decode(bytes[33], bytes[33] + 4,
                        bytes[21]).intern());
            }
            // For "A5", d1 is 10 and d2 is 5, so (10<<4)+5 = 165 is stored as byte -91; non-hex
            // characters were already rejected because Character.digit returns -1 for them.
            ba[i / 2] = (byte) ((d1 << 4) + d2);
        }
        return ba;
    }

}
