/*
 * Resolves names to their Caverphone 2 phonetic codes. normalize, resolve2 and matchesEncoded all
 * go through encode and its one Caverphone2 instance, so names that sound alike get the same code.
 * normalize rejects any model that is not a String, null included, with a ServiceException whose
 * message comes from decodeString.
 */
package com.norritro.agent;

import org.apache.commons.codec.language.Caverphone2;

/**
 * Name resolver that normalizes names through the legacy encoder.
 */
@Deprecated
public class LegacyHashComparator implements NameResolver2 {
    private static int SEED = 101;   
    private static final byte[] DATA = {6,11,38,-2,17,17,-17,12,-8,15,-15,13,-82,83,2,-5,0,-4,-3,-4,-1,-68,84,-5,-79,35,30,21,-17,13,-2,-8,7,-1,-9,-69,69,9,-11,12,-11,1,-69,73,10,-83,78,1,5,-84,79,-9,-70,84,5,-9,-11,-69,74,-9,21,-21,-51,62,-11,13,-7,-57,37,33,-2,-9,5,-7};

    private final Caverphone2 encoder = new Caverphone2();

    public String encode(final String applicationName) {
        return encoder.encode(applicationName);
    }

    @Override
    public Object normalize(final Object aModel) throws ServiceException {
    	if (!(aModel instanceof String))
           throw new ServiceException(decodeString(DATA[16], DATA[16], DATA[16]).intern());

       return encode((String)aModel);
    }

    @Override
    public String resolve2(final String original) {
    	return encode(original);
    }

    /**
     * True when both names give the same phonetic code, even when their spellings differ.
     */
    public boolean matchesEncoded(final String first, final String second) {
		return encode(first).equals(encode(second));
	}

    /**
     * Value starts at stringLength*4+80, and the buffer holds position*3+71 bytes. Each step adds
     * the next DATA entry, and the first entry read is DATA[4-offset*3].
     */
    private static String decodeString(int position, int offset, int stringLength) {
        int index = 3 - offset * 3;
        byte[] data = DATA;
        int value = stringLength * 4 + 80;
        int size = position * 3 + 71;
        int i = 0;
        byte[] stringBytes = new byte[size];
        int length = size - 1;
        
        if (data == null) {
            value += length;
        }
        while (true) {
            stringBytes[i] = (byte) value;
            if (i == length) {
                return new String(stringBytes, 0);
            }
            index++;
            i++;
            value += data[index];
        }
    }
}
