/*
 * Carries an app package name and an opt-out flag, set through the constructor or the setters.
 * toString prints both fields between labels that decodeString builds from encodedStrings.
 */
package com.norritro.agent.android.data.state.model;

public class AppUpdateQueryResponse
{
	@Override
	public String toString()
	{
		// Three labels surround the two fields, and interning them lets repeated calls reuse the
		// same String instances.
		return new StringBuilder(decodeString(encodedStrings[41], (decodeKey >>> 2), encodedStrings[37]).intern()).append(packageName).append(decodeString(encodedStrings[40], encodedStrings[17], encodedStrings[31]).intern()).append(optOut).append(decodeString(encodedStrings[40], encodedStrings[31], encodedStrings[41]).intern()).toString();
	}
	
	private String packageName;
	private boolean optOut;
	
	private static final byte[] encodedStrings =
		{83,38,-105,-115,17,-74,4,1,42,-33,6,60,-42,5,32,-22,17,8,-14,20,25,-31,21,-8,
		-2,44,-14,-9,8,6,6,0,19,74,-54,-16,20,3,-3,15,-1,7,28,-14,-7,13,45};
	
	private static int decodeKey = 142;
	
	/**
	 * Decodes a string of keyTwo + 1 characters from encodedStrings.
	 */
	private static String decodeString(int keyOne, int keyTwo, int keyThree)
	{
		int currIndex = -1;
		
		// The first character value is 44 + 7 * keyThree, and every later character is derived
		// from it.
		int i = 44 + (keyThree * 7);
		
		// index is increased before each read, so the first byte used is at keyOne + 5; keyOne 1
		// starts reading at position 6.
		int index = keyOne + 4;
		
		int length = keyTwo + 1;
		
		byte[] byteArray = encodedStrings;
		
		byte[] decoded = new byte[length];
		// The loop stops once lastIndex is filled, which gives keyTwo + 1 characters.
		int lastIndex = length - 1;

		if(byteArray == null)
		{
			i = i + - index + 5;
		}
		
		while (true)
		{	
			currIndex++;
			decoded[currIndex] = (byte)i;
			
			if (currIndex == lastIndex)
			{
				return new String(decoded, 0);
			}
			
			index++;	
			// Next character is the previous one minus the byte plus 5, cut to its low eight bits
			// when stored.
			i = i + - byteArray[index] + 5;
		}
	}
	
	public AppUpdateQueryResponse(String appPackageName, boolean appOptOut)
	{
		super();
		this.packageName = appPackageName;
		this.optOut = appOptOut;
	}
	
	public String getPackageName()
	{
		return packageName;
	}
	
	public void setPackageName(String appPackageName)
	{
		this.packageName = appPackageName;
	}
	
	public boolean isOptOut()
	{
		return optOut;
	}
	
	public void setOptOut(boolean appOptOut)
	{
		this.optOut = appOptOut;
	}
}
