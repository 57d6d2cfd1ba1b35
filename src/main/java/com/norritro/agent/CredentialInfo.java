package com.norritro.agent;

/**
 * Wrapper for the certificate/guid values used in agent requests.
 */
public class CredentialInfo {
	/**
	 * The certificate value.
	 */
	private String key = null;
	
	/**
	 * The certificate guid value.
	 */
	private String secret = null;
	
	/**
	 * The version number.
	 */
	private int version = 0;
	
	/**
	 * Private constructor used by the static factory method {@link #empty()}.
	 */
	private CredentialInfo() {
		// The same values as the field initializers, so an instance from empty() holds null key
		// and secret and version 0.
		this.key = null;
		this.secret = null;
		this.version = 0;
	}
	
	/**
	 * Constructor
	 * @param key The certificate value.
	 * @param secret The certificate guid value.
	 * @param version The version number.
	 */
	public CredentialInfo(String key, String secret, int version) {
		this.key = key;
		this.secret = secret;
		this.version = version;
	}
	
	/**
	 * Returns a CredentialInfo populated with values from a {@link FileSettings} object.
	 * @param config The configuration object to extract the values from.
	 * @return A newly constructed CredentialInfo populated with values.
	 */
	public static CredentialInfo from(FileSettings config) {
		// The settings' cache timeout becomes the version number. The certificate and guid become
		// key and secret.
		return new CredentialInfo(config.getCertificate(), config.getCertGuid(), config.getCacheTimeout());
	}
	
	/**
	 * Returns an empty value-less CredentialInfo.
	 * @return An empty CredentialInfo.
	 */
	public static CredentialInfo empty() {
		// Both text fields stay null, so getKey and getSecret on this instance always throw
		// MissingValueException.
		return new CredentialInfo();
	}
	
	/**
	 * Gets the certificate value.
	 * @return The certificate value.
	 * @throws MissingValueException if the value was not initialized.
	 */
	public String getKey() throws MissingValueException {
		// A null key is reported as a checked exception instead of being returned. The key is null
		// either from empty() or from the constructor.
		if (key == null) {
			throw new MissingValueException();
		}
		return key;
	}
	
	/**
	 * Gets the certificate guid value.
	 * @return The certificate guid value.
	 * @throws MissingValueException if the value was not initialized.
	 */
	public String getSecret() throws MissingValueException {
		if (secret == null) {
			throw new MissingValueException();
		}
		return secret;
	}
	
	/**
	 * Builds a text form holding the key, secret and version values.
	 * @return The text form.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The text between the fields is rebuilt from the byte table on each call. A null key or
		// secret is appended as the text null.
		sb.append(decodeString(encodedBytes[11], encodedBytes[48], encodedBytes[48] | 0xd).intern());
		sb.append(this.key);
		sb.append(decodeString(encodedBytes[18], -encodedBytes[27], 35).intern());
		sb.append(this.secret);
		sb.append(decodeString(encodedBytes[18], encodedBytes[16], encodedBytes[16] - 5).intern());
		sb.append(this.version);
		sb.append(decodeString(encodedBytes[48], encodedBytes[15], encodedBytes[48] - 1).intern());
		return sb.toString();
	}
	
	/**
	 * Version has no missing-value check. An empty instance returns 0.
	 */
	public int getVersion() {
		return version;
	}

	public static class MissingValueException extends Exception {
		private static final long serialVersionUID = 6734414278082609454L;
	}

	private static final byte[] encodedBytes = {40, -46, 70, -72, -7, 72, 3, 7, 10, 2, -12, 26, 9, -3, 15, 11, 4, -50, 49, 4, -3, 8, 3, 19, 2, -12, 24, -6, 11, 4, -73, 64, 26, 10, -14, -26, 39, 18, 7, -50, -7, 72, 7, 18, 7, -40, 51, -7, 0, -34};
	private static int salt = 189;

	// Rebuilds a stored string from the byte table.
	private static String decodeString(int base, int count, int offset) {
		// Length is 23 minus twice count, so count must stay at 11 or below; count 11 gives one
		// character and 12 gives a negative size. Each next character is the previous one plus the
		// next table byte minus 5, reading from offset plus 5 onward.
		int length = 23 - count * 2;
		byte[] source = encodedBytes;
		int byteOff = offset + 4;
		int i = 0;
		int value = 93 - base;
		byte[] decoded = new byte[length];
		int last = length - 1;
		if (source == null) {
			value = value + last - 5;
		}
		while (true) {
			decoded[i] = (byte) value;
			byteOff++;
			if (i == last) {
				return new String(decoded, 0);
			}
			byte b = source[byteOff];
			i++;
			value = value + b - 5;
		}
	}
}
