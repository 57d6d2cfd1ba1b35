/*
 * Accepts only String models in normalize and passes them to resolve2. Any other value, null
 * included since instanceof is false for null, becomes a ServiceException. equalsNormalized
 * compares two names by their resolve2 results.
 */
package com.norritro.agent;

public abstract class AbstractHashComparator implements NameResolver2 {
	   
    private static int SEED = 220;
    
    private static final byte[] DATA = {39,74,94,79,-17,-17,17,-12,8,-15,15,-13,82,-83,-2,5,0,4,3,4,1,68,-84,5,79,-35,-30,-21,17,-13,2,8,-7,1,9,69,-69,-9,11,-12,11,-1,69,-73,-10,83,-78,-1,-5,84,-79,9,70,-84,-5,9,11,69,-74,9,-21,21,51,-62,11,-13,7,57,-37,-33,2,9,-5,7};
	
    @Override
	public Object normalize(final Object aModel) throws ServiceException {
		if (!(aModel instanceof String))
            throw new ServiceException(decodeString(DATA[16], DATA[16], DATA[16]).intern());

        return resolve2((String)aModel);
	}

	public boolean equalsNormalized(final String first, final String second) throws ServiceException {
		return resolve2(first).equals(resolve2(second));
	}


	/**
	 * Builds the text one byte at a time. The first byte is position*2+80, and each later byte
	 * subtracts the next DATA entry. A buffer of stringLength*4+71 bytes therefore reads one fewer
	 * entry than its size. Because index is raised before each read, reading starts at
	 * DATA[4-offset*2].
	 */
	private static String decodeString(int position, int stringLength, int offset) {
      int value = position * 2 + 80;
      byte[] data = DATA;
      int i = 0;
      int index = 3 - offset * 2;
      int size = stringLength * 4 + 71;
      byte[] stringBytes = new byte[size];
      int length = size - 1;
      if (data == null) {
          value += -length;
      }
      while (true) {
          stringBytes[i] = (byte) value;
          index++;
          if (i == length) {
              // The hibyte constructor turns each byte into a char whose high byte is 0.
              return new String(stringBytes, 0);
          }
          i++;
          value += -data[index];
      }
  }

}
