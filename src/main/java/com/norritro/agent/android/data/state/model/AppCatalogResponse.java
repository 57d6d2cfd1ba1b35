/*
 * Holds one page of an app catalog reply that Gson deserializes, with the app list read from the
 * JSON "data" key. Its toString interleaves labels built by decodeString with each field value.
 */
package com.norritro.agent.android.data.state.model;

import com.google.gson.annotations.SerializedName;
import com.norritro.agent.android.data.state.App;

import java.util.List;

public class AppCatalogResponse
{
	@Override
	public String toString()
	{
		// Each label is rebuilt from encodedStrings on every call, so the order of the append
		// calls fixes the printed layout.
		return new StringBuilder(decodeString(decodeKey | 0x10, -encodedStrings[25], 17)).append(this.apps)
			.append(decodeString(encodedStrings[17], decodeKey - 2, decodeKey - 2)).append(this.total)
			.append(decodeString(encodedStrings[17], encodedStrings[10], 37)).append(this.n)
			.append(decodeString(encodedStrings[17], encodedStrings[11], 34)).append(this.page_size)
			.append(decodeString(encodedStrings[17], encodedStrings[32], encodedStrings[32] | 0x11)).append(this.page)
			.append(decodeString(0, 0, 0)).toString();
	}
	
	/**
	 * Gson fills this from the JSON key "data" instead of from the field name.
	 */
	@SerializedName("data")
	public List<App> apps;	//AppCatalogResponse.data
	public int n;
	public int page;
	public int page_size;
	public int total;
	
	private static final byte[] encodedStrings =
		{126,124,-87,-117,21,-69,58,21,-71,24,3,11,15,-11,19,-8,30,49,21,-71,24,3,11,49,-20,-10,28,74,-50,
		3,-6,9,6,63,21,-75,14,4,28,-2,56};
	
	private static int decodeKey = 9; 
	
	/**
	 * Decodes a string of keyTwo + 1 characters from encodedStrings.
	 */
	private static String decodeString(int keyOne, int keyTwo, int keyThree)
	{
		int currIndex = 0;
		// One character per loop step, so keyTwo 0 yields a single-character string.
		int length = keyTwo + 1;
		
		int i = 93 - keyOne;
		
		byte[] byteArray = encodedStrings;
		
		// Reading starts at position 41 - keyThree, so keyThree 17 starts at 24, and each later
		// character uses the next byte.
		int index = 41 - keyThree;
		
		byte[] decoded = new byte[length];

		if(byteArray == null)
		{
			i = length + - i + 9;
			index++;
		}
		
		while (true)
		{	
			decoded[currIndex++] = (byte)i;
			
			if (currIndex == length)
			{
				// The (byte) cast keeps the low eight bits, and the hibyte constructor with 0
				// turns each one into a char from 0 to 255.
				return new String(decoded, 0).intern();
			}
			
			// Each character is the previous one minus the current byte plus 9, so the array
			// stores running differences, not characters.
			i = i + - byteArray[index] + 9;
			index++;	
		}
	}
}
