/*
 * Returns the first character of a string as a one-character string; an empty string throws
 * StringIndexOutOfBoundsException.
 */
package com.norritro.agent;

public class CharUtils
{
	public static String firstCharacter( String question )
	{
		String first = String.valueOf( question.charAt( 0 ) );
		return first;
	}
}
