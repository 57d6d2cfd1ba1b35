/*
 * Reports a size number for a filesystem path by running an external command and parsing its text
 * output. A static initializer reads one system property once, lowercases it and matches it
 * against decoded substrings, which fixes the mode and tool command shared by every call; a
 * missing property or any exception there gives MODE_ERROR. Each public entry point goes through
 * INSTANCE to readSizeByMode. That method either runs a listing command and takes the last number
 * on the last non-empty line, or runs the tool and takes the fourth column of its second line.
 * runCommandLines handles the process, the watchdog and the exit-code check for both paths.
 */
package com.norritro.agent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Reads a size value for a path by running an external command that is chosen
 * from the detected platform mode.
 */
public class ShellSizeReader
	{
	/**
	 * readSizeByMode rejects both MODE_ERROR and MODE_UNSUPPORTED: MODE_UNSUPPORTED through its
	 * own case and MODE_ERROR through the default case.
	 */
	private static final int MODE_ERROR = -1, MODE_UNSUPPORTED = 0, MODE_PLAIN = 1, MODE_TOOL_A = 2, MODE_TOOL_B = 3;

	private static final byte[] encodedData = {8, 23, -106, -7, 9, -9, 15, 44, -2, 0, -12, 13, -10, -68, 76, -3, 5, -9, -69, 68,
			5, -5, -68, 78, 1, 5, -84, 82, -13, 15, 1, -3, -4, -78, 65, 13, 11, -89, 73, 5, -8, 9, -79, 70, 9, 3, -82,
			67, 12, -2, 0, -12, 13, -10, -68, 12, -13, 0, -3, 17, -15, -4, -3, -11, 17, -9, 10, 8, -67, 72, 3, -12, 2,
			-67, 79, 4, -83, 88, 2, 4, -69, 64, -13, 12, -8, -69, 78, 1, 5, -84, 70, 9, 6, -7, -10, 9, 3, -82, 80, -15,
			19, -12, -72, 7, 5, 9, -82, 15, 50, -65, 15, -2, 54, -67, 4, -69, 64, -13, 12, -8, 17, 19, -12, -72, 77, 8,
			-2, 1, -84, 78, 1, 5, -84, 66, 3, -69, 69, 8, 3, 4, 5, 5, -2, 2, 11, -19, 11, -76, 85, -7, -5, 15, -3, 5, 7,
			3, 2, -7, -78, 79, 4, -7, 68, 5, -5, -68, 78, 1, 5, -84, 82, -13, 15, 1, -3, -4, -78, 73, 5, -8, 9, -79, 65,
			18, -83, 69, 19, -8, -11, -2, 17, -15, -1, -68, -14, 5, -10, 11, 8, -4, 51, -21, 2, 11, 4, -11, 6, -1, -78,
			67, -2, 20, -14, 1, 12, -84, 87, -15, -3, 9, -78, 68, 1, 15, -15, 13, -5, -4, 5, -5, 5, -7, -71, 79, 1, -11,
			13, -17, 19, -11, 5, -7, -71, 83, 6, -6, 1, -15, 8, 44, -2, 0, -12, 13, -10, -68, 76, -3, 5, -9, -69, 7, 61,
			5, 9, -82, 15, -2, 54, -60, -7, 68, 5, -5, -68, 78, 1, 5, -84, 82, -13, 15, 1, -3, -4, -78, 65, 13, 11, -89,
			73, 5, -8, 9, -79, 70, 9, 3, -82, 80, -15, 19, -12, -72, 7, -7, 68, 5, -5, -68, 78, 1, 5, -84, 70, 3, 5,
			-10, -68, 70, 12, -13, 0, -69, 83, -3, -15, 2, 2, -69, 73, 5, -78, 82, -13, 14, -3, -1, -1, 5, -14, -69, -7,
			68, 5, -5, -68, 78, 1, 5, -84, 82, -13, 15, 1, -3, -4, -78, 68, -3, 19, -19, -65, 65, 18, -83, 69, 19, -8,
			-11, -2, 17, -15, -1, -68, 44, -2, 0, -12, 13, -10, -68, 76, -3, 5, -9, -69, 84, -12, 10, -13, 18, -87, 65,
			13, -78, 41, 37, 6, -15, 13, 0, 3, -5, 4, -15, -1, -31, 51, -21, 2, 11, 4, -11, 6, -1, -78, 70, 9, 3, -82,
			67, 12, -2, 0, -12, 13, -10, -68, 8, 15, 44, -2, 0, -12, 13, -10, -68, 76, -3, 5, -9, -69, 82, -13, 15, 1,
			-3, -4, -9, -1, -68, 47, 4, -51, 69, 13, 0, -3, 3, -82, 67, 12, -11, 1, -69, 7, 3, -11, -54, 58, 15, -7, 70,
			9, 3, -82, 67, 12, -2, 0, -12, 13, -10, -68, 44, -2, 0, -12, 13, -10, -68, 76, -3, 5, -9, -69, 7, 44, -2, 0,
			-12, 13, -10, -68, 76, -3, 5, -9, -69, 7, 61, 5, 9, -82, 15, -2, 54, -60, -7, 68, 5, -5, -68, 78, 1, 5, -84,
			82, -13, 15, 1, -3, -4, -78, 86, -21, 11, -3, -5, -68, 73, 5, -8, 9, -79, 70, 9, 3, -82, 80, -15, 19, -12,
			-72, 7, 70, -2, -1, -67, 73, -8, -9, -51, -5, 51, 7, 5, -63, 53, 2, -7, 68, 5, -5, -68, 78, 1, 5, -84, 82,
			-13, 15, 1, -3, -4, -78, 78, 7, -8, -8, 13, -9, -6, -67, 68, -3, 19, -19, -65, 65, 18, -83, 69, 19, -8, -11,
			-2, 17, -15, -1, -68, 25, 5, 2, -5, 0, -1, 3, 2, -15, -1, -68, 79, 1, -11, 13, -17, 19, -11, 5, -7, -71, 83,
			6, -6, 1, -15, 8, 2, -7, 1, 4, -7, -5, 15, 84, -11, 4, -8, 10, 6, -1, -55, 6, -13, 82, -13, 14, -3, -1, -1,
			5, -14, -69, 87, -22, 18, -83, 20, 6, -13, 67, 5, -3, -2, 8, -75, 80, -15, 19, -12, -72, 73, 10, -83, 86,
			-21, 11, -3, -5, 10, -9, -54, 55, 19, -19};

	/**
	 * It is mixed into many decode seeds with bitwise AND, so changing it changes which strings
	 * those calls produce.
	 */
	private static int salt = 119;

	/**
	 * The static methods delegate to this one instance. readSizeByMode and the methods below it
	 * are package-visible and non-final, so they can be called with an explicit mode or
	 * overridden.
	 */
	private static final ShellSizeReader INSTANCE = new ShellSizeReader();

	/**
	 * Set once by the static block and passed unchanged by every public method.
	 */
	private static final int detectedMode;
	/**
	 * The command run in both tool modes. It keeps its default unless the first MODE_TOOL_B group
	 * matches.
	 */
	private static final String toolPath;

	// Picks the mode and the command to run from a system property value.
	static
		{
		int mode;
		// The default is chosen before detection starts, so toolPath still gets a value when
		// detection throws.
		String tool = decodeString(encodedData[24], encodedData[19], encodedData[19] | 0x221);
		try
			{
			String propertyValue = System.getProperty(decodeString(encodedData[92], encodedData[74], 577));
			// A null property is turned into an IOException so it reaches the same catch as every
			// other failure and yields MODE_ERROR.
			if( propertyValue == null )
				throw new IOException(decodeString(24 & salt, encodedData[74], 612));
			// A fixed locale keeps the substring tests independent of the device's default locale.
			propertyValue = propertyValue.toLowerCase(Locale.ENGLISH);
			// The groups are tested in order and the first match wins. A value containing
			// substrings from several groups takes the earliest group's mode.
			if( propertyValue.indexOf(decodeString(encodedData[92], encodedData[216], 497)) != -1 )
				{
				mode = MODE_PLAIN;
				}
			else if( propertyValue.indexOf(decodeString(encodedData[75], encodedData[14], 539)) != -1 ||
					 propertyValue.indexOf(decodeString(encodedData[16], encodedData[124], 224)) != -1 ||
					 propertyValue.indexOf(decodeString(encodedData[92], encodedData[43], 636)) != -1 ||
					 propertyValue.indexOf(decodeString(encodedData[45], encodedData[38], 687)) != -1 ||
					 propertyValue.indexOf(decodeString(encodedData[36], encodedData[19], 550)) != -1 ||
					 propertyValue.indexOf(decodeString(encodedData[45], encodedData[148], salt & 184)) != -1 ||
					 propertyValue.indexOf(decodeString(encodedData[103], encodedData[124], 620)) != -1 )
				{
				mode = MODE_TOOL_A;
				}
			else if( propertyValue.indexOf(decodeString(encodedData[16], encodedData[243], 535)) != -1 ||
					 propertyValue.indexOf(decodeString(encodedData[75], encodedData[243], salt & 188)) != -1 ||
					 propertyValue.indexOf(decodeString(encodedData[92], encodedData[243], 630)) != -1 )
				{
				mode = MODE_TOOL_B;
				// Both MODE_TOOL_B groups set the same mode; only this one also swaps the tool
				// command.
				tool = decodeString(encodedData[6], encodedData[6], 135);
				}
			else if( propertyValue.indexOf(decodeString(encodedData[75], encodedData[69], 624)) != -1 ||
					 propertyValue.indexOf(decodeString(encodedData[72], encodedData[34], 262)) != -1 )
				{
				mode = MODE_TOOL_B;
				}
			else
				{
				mode = MODE_UNSUPPORTED;
				}
			}
		catch( Exception e )
			{
			// Any exception, including one from decoding, ends up here. It only surfaces later, as
			// an IllegalStateException from readSizeByMode.
			mode = MODE_ERROR;
			}
		// The values are assigned through locals because each static final must be definitely
		// assigned exactly once, which assigning inside try and catch would not allow.
		detectedMode = mode;
		toolPath = tool;
		}

	/**
	 * Like {@link #readSize(String)}, but without kilobyte units.
	 */
	@Deprecated
	public static long readSizeLegacy(String path) throws IOException
		{
		// With useKb false, listing mode returns its raw number and the tool runs without the
		// kilobyte flag.
		return INSTANCE.readSizeByMode(path, detectedMode, false, -1);
		}

	/**
	 * Returns the size reported for the path, in kilobytes, with no timeout.
	 */
	public static long readSize(String path) throws IOException
		{
		return readSizeWithTimeout(path, -1);
		}

	/**
	 * Returns the size reported for the path, in kilobytes.
	 */
	public static long readSizeWithTimeout(String path, long timeout) throws IOException
		{
		// The -1 passed by the no-timeout overloads goes unchanged to TimeoutWatchdog.start.
		return INSTANCE.readSizeByMode(path, detectedMode, true, timeout);
		}

	/**
	 * Returns the size reported for the default path, with no timeout.
	 */
	public static long readDefaultPathSize() throws IOException
		{
		return readDefaultPathSizeWithTimeout(-1);
		}

	/**
	 * Returns the size reported for the default path.
	 */
	public static long readDefaultPathSizeWithTimeout(long timeout) throws IOException
		{
		// The decoded default path is resolved against the working directory before the lookup.
		return readSizeWithTimeout(new File(decodeString(encodedData[9], encodedData[335], 684)).getAbsolutePath(), timeout);
		}

	/**
	 * Returns the size for the path using the given mode.
	 */
	long readSizeByMode(String path, int mode, boolean useKb, long timeout) throws IOException
		{
		// Null is rejected before the mode is checked, so a bad argument is reported even in
		// MODE_ERROR.
		if( path == null )
			throw new IllegalArgumentException(decodeString(-encodedData[201], salt & 184, (salt & 184) | 0x20b));
		switch( mode )
			{
			case MODE_UNSUPPORTED:
				throw new IllegalStateException(decodeString(27, encodedData[569], encodedData[74]));
			case MODE_PLAIN:
				// Kilobytes come from integer division by 1024, so 1536 becomes 1 and anything
				// below 1024 becomes 0. Only one of the two readSizeFromListing calls runs.
				return useKb ? readSizeFromListing(path, timeout) / 1024: readSizeFromListing(path, timeout);
			case MODE_TOOL_A:
			case MODE_TOOL_B:
				// Both tool modes share this path; MODE_TOOL_B only adds an extra flag.
				return runToolForSize(path, useKb, mode == MODE_TOOL_B, timeout);
			default:
				throw new IllegalStateException(decodeString(salt & 185, encodedData[397], 491));
			}
		}

	/**
	 * Runs the listing command for the quoted path and parses the last non-empty line.
	 */
	long readSizeFromListing(String path, long timeout) throws IOException
		{
		// With false as the second argument, normalize returns the path with backslash separators
		// and with dot segments resolved.
		path = FilenameUtils.normalize(path, false);
		// A path already starting with a double quote is left unchanged; otherwise the same
		// decoded string is added on both sides. An empty path skips this step.
		if( path.length() > 0 && path.charAt(0) != '\"' )
			{
			path = decodeString(encodedData[9], encodedData[72], encodedData[72] | 0x2ad) + path +
				   decodeString(encodedData[9], encodedData[72], encodedData[72] | 0x2ad);
			}
		// The output is not capped, because the wanted figure is near the end. The path is joined
		// onto the third argument instead of being passed as its own element.
		List<String> listing = runCommandLines(new String[]{ decodeString(encodedData[92], encodedData[47], encodedData[9]), decodeString(encodedData[24], encodedData[6], -encodedData[666]), decodeString(encodedData[66], encodedData[19], 587) + path }, Integer.MAX_VALUE, timeout);
		// The scan runs from the end, because runCommandLines trims lines and blank ones are
		// skipped. A listing whose lines are all empty falls through to the IOException.
		for( int index = listing.size() - 1; index >= 0; index-- )
			{
			String line = listing.get(index);
			if( line.length() > 0 )
				return parseSizeLine(line, path);
			}
		throw new IOException(decodeString(encodedData[694] + 1, 171 & salt, 442) + path + decodeString(encodedData[9], encodedData[103], encodedData[103] | 0x2a8));
		}

	/**
	 * Takes the last number in the line and drops its ',' and '.' separators.
	 */
	long parseSizeLine(String line, String path) throws IOException
		{
		// For example, for "total 12,345 x" the first loop stops at the 5 and sets end just after
		// it. The second loop walks back over "12,345" and stops at the space, which sets start.
		// Removing the separators then leaves 12345.
		int index = line.length() - 1;
		int start = 0;
		int end = 0;
		for( ; index >= 0; index-- )
			{
			if( Character.isDigit(line.charAt(index)) )
				{
				end = index + 1;
				break;
				}
			}
		// This loop continues from where the digit search stopped. If no digit was found, index is
		// already -1 and the loop is skipped.
		for( ; index >= 0; index-- )
			{
			char ch = line.charAt(index);
			if( !Character.isDigit(ch) && ch != ',' && ch != '.' )
				{
				start = index + 1;
				break;
				}
			}
		// index goes below zero either when the line has no digit or when digits and separators
		// reach the first character. Both cases throw here.
		if( index < 0 )
			{
			throw new IOException(decodeString(encodedData[470], 171 & salt, 193) + path + decodeString(encodedData[9], encodedData[103], encodedData[103] | 0x2a8));
			}
		StringBuilder nums = new StringBuilder(line.substring(start, end));
		for( int x = 0; x < nums.length(); x++)
			{
			// The x-- after a deletion re-checks the character that shifted into the slot, so
			// adjacent separators such as ",." are both removed.
			if( nums.charAt(x) == ',' || nums.charAt(x) == '.' )
				nums.deleteCharAt(x--);
			}
		
		return parseSizeValue(nums.toString(), path);
		}

	/**
	 * Runs the detected tool for the path and reads the size from the fourth column of its output.
	 */
	long runToolForSize(String path, boolean useKb, boolean altFlag, long timeout) throws IOException
		{
		// Unlike the listing path, this path refuses an empty string before any process starts.
		if( path.length() == 0 )
			throw new IllegalArgumentException(decodeString(-encodedData[201], salt & 184, (salt & 184) | 0x20b));
		// flags starts as one decoded value. Suffixes are appended for kilobytes and for
		// MODE_TOOL_B.
		String flags = decodeString(encodedData[9], encodedData[11], 684);
		if( useKb )
			flags += decodeString(encodedData[9], -encodedData[677], 620);
		if( altFlag )
			{
			int flagSeed = encodedData[9] | 0x30;
			flags += decodeString(encodedData[9], flagSeed, flagSeed | 0x246);
			}
		// A flags string of one character or less is left out of the arguments. At most three
		// lines are kept, which covers a first line plus a data line that wraps onto the next.
		List<String> consumptionData = runCommandLines(flags.length() > 1 ? new String[] { toolPath, flags, path } : new String[] { toolPath, path }, 3, timeout);
		if( consumptionData.size() < 2 )
			throw new IOException(decodeString(encodedData[11], 171 & salt, 206) + toolPath + decodeString(169 & salt, encodedData[103], 530) + decodeString(encodedData[4], encodedData[43], 596) + path + decodeString(encodedData[6], encodedData[103], encodedData[397]) + consumptionData.toString());
		StringTokenizer tokenizer = new StringTokenizer(consumptionData.get(1), decodeString(encodedData[9], encodedData[9], encodedData[9] | 0x2af));
		// Normally the second line has at least four tokens and the size is the fourth. If it has
		// exactly one token and a third line exists, the third line is read instead, and its third
		// token is taken as the size.
		if( tokenizer.countTokens() < 4 )
			{
			// The values may continue on the next line
			if( tokenizer.countTokens() != 1 || consumptionData.size() < 3 )
				{
				throw new IOException(decodeString(encodedData[11], 171 & salt, 206) + toolPath + decodeString(169 & salt, encodedData[103], 349) + decodeString(encodedData[4], encodedData[43], 596) + path + decodeString(-encodedData[201], encodedData[103], -encodedData[201]));
				}
			tokenizer = new StringTokenizer(consumptionData.get(2), decodeString(encodedData[9], encodedData[9], encodedData[9] | 0x2af));
			}
		else
			{
			// This skips the first column so both branches are aligned before the two shared skips
			// below.
			tokenizer.nextToken();
			}
		tokenizer.nextToken();
		tokenizer.nextToken();
		
		// For example, second-line tokens "a b c 4096" give 4096. In the wrapped case, third-line
		// tokens "b c 4096" give the same result.
		return parseSizeValue(tokenizer.nextToken(), path);
		}

	long parseSizeValue(String number, String path) throws IOException
		{
		try
			{
			// parseLong rejects empty or non-numeric text, which becomes the IOException below.
			// Negative values are refused too, so callers only receive zero or more.
			long size = Long.parseLong(number);
			if( size < 0 )
				throw new IOException(decodeString(encodedData[11], 171 & salt, 206) + toolPath + decodeString(encodedData[397], encodedData[103], 386) + decodeString(encodedData[4], encodedData[43], 596) + path + decodeString(-encodedData[201], encodedData[103], -encodedData[201]));
			return size;
			}
		catch( NumberFormatException e )
			{
			throw new IOException(decodeString(encodedData[11], 171 & salt, 206) + toolPath + decodeString(encodedData[396], encodedData[103], 1 + salt) + decodeString(encodedData[4], encodedData[43], 596) + path + decodeString(-encodedData[201], encodedData[103], -encodedData[201]), e);
			}
		}

	/**
	 * Runs a command and checks its exit code. Returns up to limit output lines, lowercased and trimmed.
	 */
	List<String> runCommandLines(String[] cmds, int limit, long timeout) throws IOException
		{
		List<String> strings = new ArrayList<String>(20);
		Process process = null;
		InputStream in = null;
		OutputStream out = null;
		InputStream err = null;
		BufferedReader reader = null;
		try
			{
			// The watchdog starts before the process is launched and is stopped only after waitFor
			// returns normally. An InterruptedException from waitFor becomes an IOException that
			// names the command and the timeout.
			Thread timeoutWatchdog = TimeoutWatchdog.start(timeout);
			process = startProcess(cmds);
			in = process.getInputStream();
			out = process.getOutputStream();
			err = process.getErrorStream();
			reader = new BufferedReader(new InputStreamReader(in));
			// Output is read before waitFor, because waiting first could block on a child whose
			// output pipe has filled. Reading stops after limit lines.
			String line = reader.readLine();
			while( line != null && strings.size() < limit )
				{
				// Lowercasing and trimming here are why the parsers above see trimmed, lowercase
				// text with blank lines as empty strings.
				strings.add(line.toLowerCase(Locale.ENGLISH).trim());
				line = reader.readLine();
				}
			process.waitFor();
			TimeoutWatchdog.stop(timeoutWatchdog);
			// A non-zero exit code is an error even if lines were read.
			if( process.exitValue() != 0 )
				{
				int exitSeed = salt & 0xac;
				throw new IOException(decodeString(exitSeed, exitSeed - 1, 260) + process.exitValue() + decodeString(encodedData[11], encodedData[103], 219) + Arrays.asList(cmds).toString());
				}
			// Empty output after a clean exit also throws, so callers can rely on at least one
			// line.
			if( strings.isEmpty() )
				throw new IOException(decodeString(salt & 184, 171 & salt, 684) + Arrays.asList(cmds).toString());
			}
		catch( InterruptedException e )
			{
			throw new IOException(decodeString(encodedData[112], 171 & salt, 316) + Arrays.asList(cmds).toString() + decodeString(encodedData[0], encodedData[9], encodedData[9] | 0x2d) + timeout, e);
			}
		finally
			{
			// The streams and reader are closed quietly and the process is destroyed on every exit
			// path, including after the exceptions thrown above.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(err);
			IOUtils.closeQuietly(reader);
			if( process != null )
				process.destroy();
			}
		return strings;
		}

	/**
	 * Start process.
	 */
	Process startProcess(String[] cmds) throws IOException
		{
		// exec with an array passes each element as a separate argument, without shell parsing of
		// the path.
		return Runtime.getRuntime().exec(cmds);
		}

	// Decodes an obfuscated string from the encoded table.
	private static String decodeString(int decodingSeed1, int decodingSeed2, int decodingSeed0)
		{
		byte[] data = encodedData;
		int index = 0;
		// The first step is read at index 691 minus the third seed, because position is
		// incremented before use. The length is the first seed plus 1, the first byte is the
		// second seed plus 32, and each later byte adds the next table value. For example, a first
		// seed of 4 yields five characters. The result is interned, so equal results share one
		// instance.
		int position = 690 - decodingSeed0;
		int length = decodingSeed1 + 1;
		int decodedValue = decodingSeed2 + 32;
		byte[] az = new byte[length];
		if( data == null )
			decodedValue = position + length;
		while( true )
			{
			position++;
			az[index++] = (byte) decodedValue;
			if( index == length )
				return new String(az, 0).intern();
			decodedValue += data[position];
			}
		}
	}
