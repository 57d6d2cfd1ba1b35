/*
 * Holds a user's account details that Gson deserializes, with four fields read from snake_case
 * JSON keys and exposed through read-only getters. toString chains seven labels from decodeString
 * with the field values, closing each value with a single quote and the whole text with a closing
 * brace. decodeString rebuilds each label as a running sum over the bytes of encodedStrings.
 */
package com.norritro.agent.android.data.state.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponse
{
	@Override
	public String toString()
	{
		// Every decodeString argument is taken from entries of encodedStrings or from decodeKey,
		// so editing the array shifts every label.
		return decodeString(encodedStrings[10] - 1, -(encodedStrings[46]), encodedStrings[3]) + state + '\'' + decodeString(encodedStrings[10], encodedStrings[10] + 1, encodedStrings[10] - 1) + version + '\'' + decodeString(encodedStrings[10], encodedStrings[10] - 1, encodedStrings[10] - 1 | 0x2d) + email + '\'' + decodeString(encodedStrings[10], -(encodedStrings[8]), -(encodedStrings[8]) | 0x42) + deviceName + '\'' + decodeString(encodedStrings[10], -(encodedStrings[11]), -encodedStrings[81]) + accountName + '\'' + decodeString(encodedStrings[10], -(encodedStrings[8]), -(encodedStrings[13])) + groupToken + '\'' + decodeString(encodedStrings[10], encodedStrings[10] + 2, decodeKey + 2) + userName + '\'' + '}';
	}
	
	public String getState()
	{
		return state;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public String getEmail()
	{
		return email;
	}
	
	public String getDeviceName()
	{
		return deviceName;
	}
	
	public String getAccountName()
	{
		return accountName;
	}
	
	public String getGroupToken()
	{
		return groupToken;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	/**
	 * These three fields match their JSON keys by name, while the annotated ones below are mapped
	 * explicitly.
	 */
	private String state;
	private String version;
	private String email;
	@SerializedName("device_name")
	private String deviceName;
	@SerializedName("account_name")
	private String accountName;
	@SerializedName("group_token")
	private String groupToken;
	@SerializedName("user_name")
	private String userName;
	
	private static final byte[] encodedStrings =
		{59,113,21,23,-30,67,-20,-32,-5,-54,1,-6,-26,-58,-40,-30,50,-17,-1,-31,-24,-16,-41,1,-6,
		-26,-58,-40,-30,53,-7,-21,-12,-23,-46,9,-22,-24,-9,-67,-40,
		-30,51,-10,-30,-10,-15,-65,-40,
		-30,47,-16,-18,-6,-12,-25,-12,-56,1,-6,-26,-58,-40,12,-32,-5,-59,19,-26,-9,-47,1,-4,-21,-19,
		-19,-13,-32,4,-26,-17,-37,1,-33,-58,-40,-30,68,-35,-5,-17,-28,-12,-19,-67,-40};
	
	private static int decodeKey = 80; 
	
	/**
	 * Decodes a string of keyTwo + 9 characters from encodedStrings.
	 */
	private static String decodeString(int keyOne, int keyTwo, int keyThree)
	{
		// Here i is the read position and index holds the current character value. Reading starts
		// at 86 - keyThree, so keyThree 10 begins at position 76.
		int i = 86 - keyThree;
		
		byte[] byteArray = encodedStrings;
		
		// The first character value is 85 - 41 * keyOne.
		int index = 85 + (-41 * keyOne);
		
		int currIndex = 0;
		// Length is 9 + keyTwo, so keyTwo 0 gives nine characters and a keyTwo below zero shortens
		// the result.
		int length = 9 + keyTwo;
		byte[] decoded = new byte[length];

		if(byteArray == null)
		{
			index = length + i++ + 18;
		}
		
		while (true)
		{	
			decoded[currIndex] = (byte)index;
			
			if (++currIndex == length)
			{
				// Interned, so equal labels share one String instance.
				return new String(decoded, 0).intern();
			}
			
			int integ = byteArray[i];
			i++;
			
			// Next character is the previous one plus the byte plus 18, and only its low eight
			// bits survive the (byte) cast.
			index = index + integ + 18;
		}
	}
}
