/*
 * Holds public string constants used as lookup keys, each constant mapping to a distinct literal,
 * plus a private byte table and a decoder that turn running byte deltas back into interned
 * strings. The constants are compile-time constants, so the compiler copies their values into
 * every class that reads them, and changing a value means recompiling those callers too. Several
 * values are prefixes of others and their case styles vary, so lookups must match a key exactly
 * and not by prefix or ignoring case.
 */
package com.norritro.agent;

public class AgentSettingKeys {

	/**
	 * Keys are case-sensitive literals: "stateprefix" and "statesuffix" are all lower case, while
	 * neighbours such as POLICY_SERVER use camel case.
	 */
	public static final String STATE_PREFIX = "stateprefix"; 

	public static final String STATE_SUFFIX = "statesuffix"; 
	
	public static final String POLICY_SERVER = "policyServer"; 

	/**
	 * ENROLL_AUTH_URL uses camel case while ENROLL_AUTH_PATH below is all lower case, so the two
	 * keys differ in more than their last word.
	 */
	public static final String ENROLL_AUTH_URL = "enrollAuthUrl"; 

	public static final String ENROLL_UNMANAGED = "enrollUnmanaged";
	
	public static final String PROTOCOL  = "protocol"; 

	/**
	 * "npipath" is a prefix of both NPI_PATH_UNENROLL and NPI_PATH_UNENROLL_PATH, so a startsWith
	 * match on it would also hit those keys.
	 */
	public static final String NPI_PATH  = "npipath"; 


	/**
	 * This value has no separators, while NPI_PATH_UNENROLL_PATH spells a similar key with
	 * underscores; the two are distinct keys.
	 */
	public static final String NPI_PATH_UNENROLL  = "npipathunenroll"; 
	
	public static final String DISCONNECT_URL = "disconnectUrl"; 

	public static final String CONNECT_URL = "connectUrl";

	public static final String ENROLL_AUTH_PATH  = "enrollauthpath"; 

	/**
	 * Extends "enrollauthpath" by "api", another prefix pair like SUBDOMAIN with SUBDOMAIN_API and
	 * PRIVACY_API_BASE with PRIVACY_API_BASE_URL.
	 */
	public static final String ENROLL_AUTH_PATH_API = "enrollauthpathapi";

	public static final String DEVICE_UDID  = "deviceUDID";
	
	public static final String IN_APP_PATH = "inapppath"; 

	public static final String ENROLL_UM_PATH = "enrollumpath";
	
	/**
	 * "enrolloauth" is a prefix of ENROLL_OAUTH_PATH, just as ENROLL_SAML is a prefix of
	 * ENROLL_SAML_PATH.
	 */
	public static final String ENROLL_OAUTH = "enrolloauth";
	
	public static final String IN_APP_PATH_URL = "inapppathurl"; 

	public static final String ANALYTICS_URL = "analyticsUrl"; 

	/** Base URL of the tag-container server; unset means containers are not fetched. */
	public static final String CONTAINER_URL = "containerUrl";
	
	public static final String ENROLL_OAUTH_PATH = "enrolloauthpath"; 
	
	public static final String PRIVACY_API_BASE = "privacyapibase";  
	
	public static final String PRIVACY_API_BASE_URL = "privacyapibaseurl";  
	
	public static final String SUBDOMAIN = "subdomain";  
	
	public static final String POLICY_PATH = "policyPath";  

	public static final String TIMEOUT = "timeout";  

	public static final String NPI_PATH_UNENROLL_PATH = "npipath_unenroll_path";  

	public static final String CLASSIFY_URL_V1 = "classifyUrlv1";  

	public static final String PRIVACY_DEVICE_INFO = "privacy_deviceinfo";  

	public static final String ENROLL_URL = "enrollUrl";  

	public static final String CSRF_PATH = "csrfpath";  

	public static final String PRIVACY_NETWORK = "privacy_network";  

	public static final String CSRF_URL = "csrfUrl";  

	public static final String PRIVACY_APPS = "privacy_apps";  

	/**
	 * The PDU_ keys keep an upper-case prefix followed by camel case, as in "PDU_deviceVendor".
	 */
	public static final String PDU_AGENT = "PDU_agent";
	
	public static final String PDU_VERSION = "PDU_version";

	public static final String PRIVACY_RESTRICTIONS = "privacy_restrictions";  
	
	public static final String ENROLL_SAML = "enrollsaml";
	
	public static final String PRIVACY_EMAIL = "privacy_email";
	
	public static final String ENROLL_SAML_PATH = "enrollsamlpath";

	/**
	 * "SENDERID" from SENDER_ID is a prefix of this key and of SENDER_ID_STAGING and
	 * SENDER_ID_PRODUCTION.
	 */
	public static final String SENDER_ID_IT = "SENDERID_IT";

	/**
	 * The AI keys pair an upper-case name ("PREF_AI_QSA") with a mixed-case URL key
	 * ("PREF_ai_qsa_url"); both must be spelled exactly as given.
	 */
	public static final String PREF_AI_QSA_KEY = "PREF_AI_QSA";

	public static final String PRIVACY_NOTIFICATIONS = "privacy_notifications";

	public static final String PREF_AI_QSA_URL = "PREF_ai_qsa_url";

	public static final String CLASSIFY_URL_V1_END = "classifyUrlv1end";

	public static final String PREF_AI_SA_KEY = "PREF_AI_SA";

	public static final String PREF_AI_SA_URL = "PREF_ai_sa_url";

	public static final String REGID_PATH = "regidpath";

	public static final String REGID_URL = "regidurl";

	public static final String INTERVAL = "interval";

	public static final String POLICY_FILE = "policyfile";

	/**
	 * Extends PRIVACY_NOTIFICATIONS by "read" with no separator, so it also starts with that key.
	 */
	public static final String PRIVACY_NOTIFICATIONS_READ = "privacy_notificationsread";

	public static final String SHOULD_UPDATE_COMPLIANCE_LIST_ON_NETWORK_STATE_CHANGE = "shouldUpdateComplianceListOnNetworkStateChange";

	public static final String SENDER_ID = "SENDERID";  
	
	public static final String PRIVACY_ACTIVITIES = "privacy_activities";  
	
	public static final String SUBDOMAIN_API = "subdomainapi";  
	
	public static final String SENDER_ID_STAGING  = "SENDERID_STAGING";
	
	public static final String PDU_DEVICE_VENDOR = "PDU_deviceVendor";
	
	public static final String PDU_DEVICE_PRODUCT = "PDU_deviceProduct";
	
	public static final String SENDER_ID_PRODUCTION = "SENDERID_PRODUCTION";
	
	public static final String RESTRICT_APP_USAGE_ON_ROOTED = "restrictAppUsageOnRooted";
	
	public static final String SERVICE_DOMAIN = "serviceDomain";
	
	/**
	 * Same text as the suspendJailBroken element name that RootAndTamperPolicy reads from XML.
	 */
	public static final String SUSPEND_JAIL_BROKEN = "suspendJailBroken";
	
	public static final String PDU_DEVICE_VERSION = "PDU_deviceVersion";
	
	/**
	 * Signed deltas read by decodeString; each output byte is the previous one plus an entry here
	 * minus 8.
	 */
	private static final byte[] ENCODED_BYTES = { 94, -39, 59, 50, 10, -5, 9, 33, 10, 16, -2, 26, 10, -10, 6, 30, 5, 2, 9, -11, 27,
			-7, 19, 10, -5, 9, 11, 23, 10, -1, 21, -13, 10, 30, -18, 10, 10, 25, -3, 21, -5, 19, -3, 4, 22, 10, -1, 21,
			-13, 10, 30, -16, 23, 1, 1, 7, 26, -6, 24, 5, 2, 17, 12, 5, 5, 8, -3, 28, 7, -4, 16, -7, 27, -4, -4, 25, 18,
			31, -9, 21, 9, -2, 14, 7, 10, -1, 21, -13, 10, 30, -18, 23, -1, 23, 11, 0, 11, 1, 17, -3, 26, 8, -2, 5, 27,
			-28, 37, 2, 18, -61, 60, 17, -2, -6, 17, -2, 9, 21, -1, 3, 35, -7, 10, 5, -3, 25, -10, 25, -3, 14, 7, 10, 1,
			15, -7, 27, -4, -1, 30, 1, -1, 17, 12, 5, 5, 8, -5, 25, -7, 27, -4, 17, -3, 26, 8, -2, 5, 27, -28, 37, 2,
			18, -61, -5, 10, 10, 3, 20, -7, 27, -4, 10, -1, 21, -13, 10, 30, -18, 13, 9, 25, -5, 2, 10, 12, 13, 0, 17,
			-5, 22, 9, 6, -1, 2, 25, -43, 55, 8, -19, 38, -10, 14, 6, -14, 39, -20, 37, 8, 13, -7, 7, 13, -5, 23, 8, 8,
			-7, 27, -4, 7, 5, 5, 2, 30, -33, 25, 27, -4, 9, -11, 27, -7, 22, 10, -7, 8, 11, 23, 17, 12, 5, 5, 8, -3, 28,
			7, -4, 16, -7, 27, -4, 1, 23, 1, 17, 12, 5, 5, 8, 11, -6, 28, 7, -4, 16, -7, 27, -4, 7, 5, 5, 2, 30, -11,
			11, 11, 1, 10, -1, 21, -13, 10, 30, -18, 10, 23, 8, 11, 10, -5, 9, 33, 10, 16, -2, 28, -10, 6, 30, 5, 2, -5,
			10, 10, 3, 25, 5, 2, 13, 18, -8, 20, 7, 8, -1, 6, 25, -23, 37, 2, 10, -11, 10, 19, 6, -4, 16, 13, -6, 17,
			-2, 9, 21, -1, 3, 35, -4, 9, -11, 14, 10, 13, 1, 10, -11, 10, 19, 6, -4, 16, 13, -5, 23, 1, 10, 6, 5, -3,
			17, -2, -18, 31, 16, 11, -34, 56, 5, 4, 2, 17, 10, -1, 21, -13, 10, 30, -18, 23, 9, 13, -3, 5, 11, 2, 6, 27,
			-3, 14, 7, 13, -3, 12, 0, 18, 14, 7, 17, 12, 5, 5, 8, 15, -10, 20, 7, 12, -7, 27, -4, 10, -5, 9, 33, -22,
			16, 30, -6, 10, -10, 10, -1, 21, -13, 10, 30, -18, 14, 16, -4, 16, 11, 17, 12, 5, 5, 8, 15, -10, 20, 7, -6,
			17, -2, 9, 21, -1, 3, 35, -14, 19, -4, 25, 18, 13, 9, 25, -5, 2, 10, -13, 42, 5, -3, 25, -10, 25, 24, 7, -4,
			18, -7, 27, -4, 17, 12, 5, 5, 8, -15, 33, 7, -4, 21, -5, 14, 6, 7, -6, 17, -2, 9, 21, -1, 3, 7, 5, 5, 2, 30,
			-30, 26, 21, 12, -9, 21, 17, 12, 5, 5, 8, 11, -6, 28, 7, -4, -6, 21, 12, -5, 2, 10, -25, 51, 6, -4, 16, 13,
			13, 14, -7, 21, 12, -13, 19, 17, 12, 5, 5, 8, -15, 37, 2, 17, 12, 5, 5, 8, 17, 0, 11, -7, 27, -4, -4, 25,
			18, 10, 14, 6, 17, 14, 17, 12, 5, 5, 8, -35, 60, 7, -4, -11, 37, 2, -3, 15, 14, -1, 0, -7, 35, -4, 5, 27,
			-7, -26, 52, 6, 11, 4, 5, 0, 21, -3, 10, -17, 37, 18, 9, -29, 39, -24, 31, 23, 11, 0, 11, 1, -16, 41, -11,
			27, -7, -26, 45, 1, 21, 1, 6, -4, 25, 18, 13, 9, 25, -5, 2, 10, -7, 23, 21, 9, -2, 14, 7, 10, 1, 15, -7, 27,
			-4, 10, -1, 21, -13, 10, 30, -18, 27, -5, 22, 9, 6, -1, 2, 25, -3, 14, 7, 13, 10, 5, 13, 3, -4, 20, 5, 24,
			7, -4, -9, 37, 2, -4, 25, 18, 13, 9, 25, -5, 2, 10, -7, 23, 17, -2, 19, 11, 9, 25, -5, 2, 10, -8, -9, 13, 3,
			10, -1, 21, -13, 10, 30, -16, 23, 1, 1, 7, 26, -6, 21, -5, 19, 21, 3, -3, 2, 24, -22, 37, 2, 20, 7, 8, -1,
			6, 25, -23, 37, 2, 10, -1, 21, -13, 10, 30, -18, 23, 9, 13, -3, 5, 11, 2, 6, 27, -3, 14, 7, 13, 7, -5, 4,
			11, 13, -5, 23, 8, 8, -7, 27, -4, 21, 5, 2, 10, 1, 15, -7, 27, -4, 21, 1, -1, 17, 12, 5, 5, 8, 10, -5, 9,
			33, -22, 16, 30, -4, -10 };
	private static int decodeSeed = 172;

	// Rebuilds a string from the running byte deltas in ENCODED_BYTES
	private static String decodeString(int length, int offset, int start) {
		// The first output byte is the low eight bits of 116 - start; for example start 16 yields
		// 100.
		int value = 116 - start;
		int index = -1;
		// Reads begin at index 778 - offset, since position is advanced before each read; offset
		// 777 starts at index 1, and offset must not exceed 778.
		int position = 777 - offset;
		// The output always has length + 7 bytes, so length 0 gives 7; length must be at least -6
		// or the array allocation or first store fails.
		int size = length + 7;
		byte[] data = ENCODED_BYTES;
		byte[] result = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = position + last - 8;
		}
		while (true) {
			index++;
			// Only the low eight bits of value are kept, so running sums past 127 or below -128
			// wrap around.
			result[index] = (byte) value;
			position++;
			if (index == last) {
				// String(byte[], int hibyte) with hibyte 0 maps each byte to the char with the
				// same low eight bits and a zero high byte, so negative bytes become chars 128 to
				// 255; intern() returns the pooled instance.
				return new String(result, 0).intern();
			}
			// A result of n bytes reads n - 1 table entries, the last at 778 - offset + length +
			// 5, which must stay inside the table.
			value = value + data[position] - 8;
		}
	}
}
