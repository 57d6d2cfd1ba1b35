package com.norritro.agent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Checks JSONObjects for their required fields.
 *
 */
public abstract class RequiredFields {

    // Names of fields in various JSON messages.
    public static final String sigId = "sigid";
    /**
     * The validators below do not read these constants. Their required names come from
     * decodeString, so renaming a constant here does not change what is checked.
     */
    public static final String severity = "severity";
    public static final String context = "context";
    public static final String errorCode = "error_code";
    public static final String fileId = "file_id";
    public static final String message = "msg";
    public static final String fullFileName = "fullfname";
    public static final String url = "url";
    public static final String errno = "errno";
    public static final String developer = "developer";
    public static final String intent = "intent";
    public static final String jailbreakDetails = "jailbreakdetails";
    public static final String packageName = "package";
    public static final String fingerprint = "fingerprint";
    public static final String flags = "flags";
    public static final String deviceDtMs = "device_dt_ms";
    public static final String fileName = "fname";
    public static final String fileSize = "fsize";
    public static final String udid = "udid";
    public static final String realm = "realm";
    public static final String signatureId = "signature_id";
    public static final String androidId = "androidid";
    public static final String network = "network";
    public static final String su = "su";
    public static final String attempts = "attempts";
    public static final String inAppVersion = "inappversion";
    public static final String bundleId = "bundleid";
    public static final String appName = "appname";
    public static final String jailbreak = "jailbreak";
    public static final String badSignature = "badsignature";
    public static final String encryptLocal = "encrypt_local";
    public static final String encryption = "encryption";
    public static final String wrapped = "wrapped";
    public static final String encryptNone = "encrypt_none";
    public static final String platformHash = "platform_hash";
    public static final String authToken = "authtoken";
    public static final String product = "product";
    public static final String extension = "extension";
    public static final String authUserName = "auth_user_name";
    public static final String location = "location";
    public static final String bundleIdPath = "bundleidpath";
    public static final String apiVersion = "apiversion";
    public static final String sender = "sender";
    public static final String agentVersionCode = "agentversioncode";

    /**
     * Validates a JSONObject as the base upload object.
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateBase(final JSONObject json) {
        // Each validator passes its required names to checkFields. The result is true only if
        // every one of them is present.
        return checkFields(json, decodeString(22, 168, encoded[13]));

    }

    /**
     * Validates a JSONObject as the file upload object.
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateFileUpload(final JSONObject json) {
        // flagSeed >>> 1 is 33 while the seed stays 67, so the first name is read from table index
        // 37 onward. encoded[26] is 8, which gives nine characters.
        return checkFields(json, decodeString(encoded[30], flagSeed >>> 1, encoded[26]),
                decodeString(encoded[35], 41, encoded[39]), decodeString(encoded[30], 293, encoded[62]));
    }

    /**
     * Validates a JSONObject as the full report message.
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateFullReport(final JSONObject json) {
        // Offset 350 reads from index 354, so the table must extend to index 354 plus count. This
        // call's fourth name is the one auth token, realm and others also require.
        return checkFields(json, decodeString(encoded[21], encoded[45], encoded[35]),
                decodeString(encoded[21], 344, encoded[4]), decodeString(encoded[21], 56, encoded[35]),
                decodeString(-encoded[68], 350, encoded[13]), decodeString(encoded[92], 24, encoded[93]));
    }

    /**
     * Validates a JSONObject as a normal session message.
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateSession(final JSONObject json) {
        // Device and session messages require exactly the same two names.
        return checkFields(json, decodeString(encoded[35], encoded[26], encoded[19]),
                decodeString(encoded[6], 291, encoded[33]));
    }

    /**
     * Validates a JSONObject as an auth message.
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateAuthToken(final JSONObject json) {
        // This name is also the first required field of the bad signature, user auth and signature
        // checks. It is the fourth field of the full report check.
        return checkFields(json, decodeString(-encoded[68], 350, encoded[13]));
    }

    /**
     * Validates a JSONObject as a device message.
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateDevice(final JSONObject json) {
        return checkFields(json, decodeString(encoded[35], encoded[26], encoded[19]),
                decodeString(encoded[6], 291, encoded[33]));
    }

    /**
     * Validates the JSONObject as a legacy session message
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateLegacy(final JSONObject json) {
        // Legacy requires only the second of the two session names.
        return checkFields(json, decodeString(encoded[6], 291, encoded[33]));
    }

    /**
     * Validates the JSONObject as a bad signature message
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateBadSignature(final JSONObject json) {
        // flagSeed | 0x2c is 111 while the seed is 67.
        return checkFields(json, decodeString(-encoded[68], 350, encoded[13]),
                decodeString(-encoded[103], flagSeed | 0x2c, encoded[26]));
    }

    /**
     * Validates the JSONObject as a wrapped message
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateWrapped(final JSONObject json) {
        // Offset 357 reads this single name from table index 361 onward.
        return checkFields(json, decodeString(encoded[93], 357, encoded[4]));
    }

    /**
     * Validates a JSONObject as a Realm message.
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateAuthRealm(final JSONObject json) {
        return checkFields(json, decodeString(-encoded[68], 350, encoded[13]));
    }

    /**
     * Validates a JSONObject as a network message.
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateNetwork(final JSONObject json) {
        // Offset 130 reads from table index 134 onward.
        return checkFields(json, decodeString(-encoded[68], 130, encoded[8]));
    }

    /**
     * Validates a JSONObject as a user authorization message.
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateUserAuth(final JSONObject json) {
        // The second name is the same as the first name in the full report check.
        return checkFields(json, decodeString(-encoded[68], 350, encoded[13]),
                decodeString(encoded[21], encoded[45], encoded[35]));
    }

    /**
     * Validates a JSONObject as a signature message.
     * 
     * @param json the JSONObject
     * @return true if the object is valid.
     */
    static boolean validateSignatureReport(final JSONObject json) {
        // Six names are required. The first is shared with the auth token check.
        return checkFields(json, decodeString(-encoded[68], 350, encoded[13]),
                decodeString(encoded[33], 276, encoded[33]), decodeString(22, 246, encoded[30]),
                decodeString(encoded[19], 126, encoded[35]), decodeString(-encoded[103], 77, encoded[8]),
                decodeString(encoded[92], -encoded[106], encoded[93]));
    }

    /**
     * Checks that a JSONObject has all the named fields and logs the missing ones.
     * 
     * @param json the JSONObject, probably a message.
     * @param fields the field names to check for, probably the required fields.
     * @return true if the JSONObject contained all the named fields.
     */
    private static boolean checkFields(final JSONObject json, final String... fields) {
        // Every field is checked, not just up to the first missing one, so the log lists all
        // absent names. An empty field list always returns true.
        boolean valid = true;
        ArrayList<String> missing = new ArrayList<String>();
        for (String key : fields) {
            // has is true for a key stored with a JSON null value, so such a field counts as
            // present.
            if (!json.has(key)) {
                missing.add(key);
                valid = false;
            }
        }

        if (!valid) {
            String missingString = "";
            for (String name : missing) {
                missingString += name;
                // A separator follows every name, including the last. flagSeed | 0x14 is 87 with
                // the seed at 67. encoded[45] is 0, so the separator is one character and no table
                // byte is read.
                missingString += decodeString(flagSeed | 0x14, encoded[45], encoded[45]);
            }
            // Logs the whole object at verbose level, including the values of every field it
            // holds, then the missing names.
            LogDispatcher.verbose(decodeString(50, 308, encoded[75]), decodeString(42, 88, encoded[242]) + json.toString());
            LogDispatcher.verbose(decodeString(50, 308, encoded[75]), decodeString(42, 278, encoded[30]) + missingString);
        }

        return valid;
    }

    private static final byte[] encoded = {65, 95, -48, -36, 6, -15, 10, -10, 11, -2, -6, -1, -16, 7, -12, -1, 11, -12, -4,
            5, -15, 17, -1, -5, -15, -8, 8, -7, 7, -13, 13, 5, -11, 2, -13, 4, -3, -11, 6, 1, -12, 14, -15, -6, 8, 0,
            13, -2, -4, -15, 10, -10, 13, -11, -2, -8, 6, -15, 10, -10, 11, -12, 15, -23, 11, -2, -5, 1, -21, 2, 10,
            -13, -1, 11, -12, 12, -5, -8, -7, 3, -7, -1, 15, -15, -8, 0, -8, 3, 14, -23, 12, 4, 18, 9, -8, 7, 1, -7,
            -10, -3, -70, 67, 15, -19, 7, 4, -60, -28, -16, 15, -19, 11, -11, 9, 3, -1, 15, -19, 5, 1, -1, -13, 11, 1,
            -14, -4, 17, -13, 4, -3, -15, -6, 9, -1, -3, 1, 13, -12, -4, 5, -15, 17, -1, -5, -15, 7, -13, 13, 5, -11, 2,
            -23, 13, -1, -3, -11, 1, 3, -9, -4, 11, -4, 0, -11, 3, 4, 10, -3, 4, -17, 17, -6, 17, -2, -17, 6, 1, 2, -3,
            3, -15, 13, -2, 4, -19, 11, -1, -12, 4, -3, -12, -4, 0, -7, 17, -6, -17, 7, 3, -12, 4, -3, 17, -9, -12, 6,
            -9, 2, -7, 10, -17, 17, -14, 4, -13, 4, 10, 4, -4, 7, 4, 0, -19, 11, -1, -12, 4, -3, -13, 10, -13, -1, -6,
            -13, 17, -16, 7, 1, -7, -16, 7, -9, 16, -13, 0, -5, -13, 15, -20, 15, 18, -3, -14, -11, 20, -4, -16, 11,
            -21, 13, -15, 10, -10, 18, -3, -14, 10, -7, -6, -8, 7, 13, -9, 11, -19, 11, -1, -12, 4, -3, -5, -8, 26, 8,
            -2, -12, 3, -9, -73, 73, -8, 18, -8, -59, -28, 4, -14, -11, 6, 1, -12, 14, -15, -6, 8, -9, -1, 13, -21, 6,
            1, 5, 47, -19, 7, 4, -32, 13, 11, -11, -5, 1, -6, 11, 7, -13, 13, 5, -11, 2, -23, 11, 1, -14, -4, 9, -7,
            -19, 13, -2, -13, -3, -17, 0, 6, -12, 4, -4, 1, 1, -9, -8, 8, -7, 17, -9, -12, 6, -9, 2, -7, -11, 13, 1,
            -10, 1, -9, -19, 3, -7, 3, 4, -17, 7, 4};
    	private static int flagSeed = 67;

    	// Rebuilds a stored string from the byte table.
    	private static String decodeString(int base, int offset, int count) {
    		// Length is count plus one, so count must be zero or more. Each next character is the
    		// previous one plus the next table byte plus 2, read from offset plus 4. The table
    		// must hold offset plus 4 plus count entries.
    		int value = 119 - base;
    		int byteOff = offset + 4;
    		int i = 0;
    		byte[] source = encoded;
    		int length = count + 1;
    		byte[] decoded = new byte[length];
    		int last = length - 1;
    		if (source == null) {
    			value = value + byteOff++ + 2;
    		}
    		while (true) {
    			decoded[i] = (byte) value;
    			if (i == last) {
    				// Results are interned, so repeated calls with the same arguments give the
    				// same String instance.
    				return new String(decoded, 0).intern();
    			}
    			i++;
    			byte b = source[byteOff];
    			byteOff++;
    			value = value + b + 2;
    		}
    	}

}
