/*
 * Turns the headers of an ad HTTP response into the fields of a
 * com.google.android.gms.internal.cz. load records the request URL and user agent, then calls
 * parse, which runs one reader per header. Each reader looks up a header name rebuilt by
 * decodeString and overwrites its field only when that header has a usable first value; otherwise
 * the field keeps its default or earlier value. toResponse then copies the current fields into a
 * new cz, so it should follow load.
 */
package com.norritro.agent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class ResponseBuilder {
	/**
	 * This table is shared by every decodeString call here, and several entries also serve as
	 * arguments to those calls.
	 */
	private static final byte[] data = { 112, -41, -105, 23,
			-41, 22, 39, 9, -10, -50, 25, 35, -1, 21, -12, -56, 25,
			39, -6, 13, 5, -6, -41, 22, 39, 9, -10, -50, 22, 36, 19,
			-9, 15, -15, -13, 21, -2, 20, -41, 22, 39, 9, -10, -50,
			24, 43, -1, -4, 10, -60, 41, 32, -15, 4, 10, 0, 7, -5,
			-56, 42, 31, -4, 9, -41, 22, 39, 9, -10, -50, 34, 26, 1,
			7, -6, 21, -9, 8, 1, -41, 22, 39, 9, -10, -50, 30, 39, 8,
			-13, 15, 3, 3, -9, 13, -9, -6, 13, -61, 41, 23, 6, -6,
			12, 8, 1, 74, -1, -2, 5, 3, 15, -54, -24, 1, 5, 4, 0, -15,
			10, 13, 46, 8, -7, -6, -66, 80, 3, 7, -82, 82, -13, 19, 3,
			-12, -67, 72, 8, 5, -12, 21, -82, 72, 14, -1, 0, -75,
			-41, 22, 39, 9, -10, -50, 36, 37, -7, -2, 11, 8, -17, 21,
			-9, 8, 1, -41, 22, 39, 9, -10, -50, 34, 22, 15, 9, -18,
			13, -61, 41, 32, -15, 4, 10, 0, 7, -5, -56, 42, 31, -4,
			9, -41, 22, 39, 9, -10, -50, 41, 32, -15, 4, 10, 0, 7,
			-5, -56, 42, 31, -4, 9, 25, -70, -41, 22, 39, 9, -10, -50,
			39, 21, 3, 14, -11, 16, -9, -57, 39, 17, 21, -13, -41, 22,
			39, 9, -10, -50, 22, 37, -53, 40, 24, 19, -19, -9, 15, -8,
			17, -14, 0, 17, -9 };

	private static int count2 = 178;
    private String sessionId;
    private final long expiresAt;
    private String mediation;
    private List<String> trackingUrls;
    private List<String> impressionUrls;
    private String format;
    /**
     * A value of -1 means unset. The same convention applies to refreshIntervalMillis and
     * connectionType.
     */
    private long delayMillis = -1;
    private List<String> clickUrls;
    private int connectionType = -1;
    private long refreshIntervalMillis = -1;
    private String requestUrl;
    private boolean allowsClicks = false;
    private String userAgent;

    public ResponseBuilder() {
        expiresAt = -1L;
    }
    /** The header that readRefreshInterval reads, in seconds. */
    static String refreshIntervalHeader() {
        return decodeString(data[104], - data[15], data[44]);
    }

    /**
     * A header that is missing, empty or unparsable leaves the earlier interval in place.
     */
    private void readRefreshInterval(Map<String, List<String>> headers) {
        long l = getSecondsAsMillis(headers, decodeString(data[104], - data[15], data[44]));
        if (l != -1) {
            this.refreshIntervalMillis = l;
        }
    }

    private void readSessionId(Map<String, List<String>> headers) {
        this.sessionId = getFirstValue(headers, decodeString(- data[172], -data[15], data[141]));
    }

    private void readAllowsClicks(Map<String, List<String>> headers) {
        String key = decodeString(59, -data[15], data[19]);
        List<String> values = headers.get(key);
        if (values == null) { return; }
        // Only the first value is used. Boolean.valueOf returns true only for "true" in any case,
        // so any other text sets false.
        int i = values.isEmpty() ? 1 : 0;
        if (i != 0) { return; }
        String str = values.get(0);
        this.allowsClicks = Boolean.valueOf(str).booleanValue();
    }

    private void readConnectionType(Map<String, List<String>> headers) {
        List<String> list;
        String str = decodeString(141, -data[15], data[32]);
        list = headers.get(str);
        if (list == null) { return; }
        int i = list.isEmpty() ? 1 : 0;
        if (i != 0) { return; }
        str = list.get(0);
        String str2 = decodeString(108, data[124], data[20]);
        // Both comparisons ignore case. A value that matches neither leaves connectionType at its
        // earlier value, which is -1 by default.
        if (str2.equalsIgnoreCase(str)) {
            this.connectionType = AgentUtils.getWebFeatureTier();
        } else {
            str2 = decodeString(236, 76, data[99]);
            if (str2.equalsIgnoreCase(str)) {
                this.connectionType = AgentUtils.getWebFeatureLevel();
            }
        }
    }
    
    
    // Rebuilds a string by summing deltas from the data table.
    private static String decodeString(int offset, int seed,
		int size) {
	// The first byte is 32 + seed. Each later byte adds data[i1] - 2, starting at i1 = offset + 4;
	// for example, seed 40 with entries 5 and 1 gives 72, 75, 74.
	int k = offset + 4;
	int i = 0;
	byte[] b = data;
	int l = 32 + seed;
	// The output is size + 3 bytes long, and j becomes the last index after the decrement.
	int j = size + 3;
	byte[] bytes = new byte[j];
	int i1 = k;
	j--;
	if (b == null) {
		l = l + i1 - 2;
		i1 += 1;
	}
	while (true) {
		bytes[i] = (byte) l;
		if (i++ == j)
			return new String(bytes, 0).intern();
		l = l + b[i1] - 2;
		i1 += 1;
	}
}
    
    private static String getFirstValue(Map<String, List<String>> headers,
            String key) {
        List<String> values = headers.get(key);
        // Returns null both when the header is absent and when its list is empty.
        if (values != null)
            if (!((List<?>) values).isEmpty()) {
                String str = ((List<String>) values).get(0);
                return str;
            }
        return null;
    }

    private static long getSecondsAsMillis(Map<String, List<String>> headers, String key) {
        long l = -1L;
        List<String> values = headers.get(key);
        float f2;
        if (values != null) {
            boolean k = values.isEmpty();
            if (!k) {
                String str = values.get(0);
                try {
                    // Seconds are parsed as a float and scaled to milliseconds: "2.5" gives 2500.
                    // "-0.001" gives -1, which callers cannot tell apart from missing.
                    f2 = Float.parseFloat(str);
                    f2 *= 1000.0f;
                    l = (long) f2;
                } catch (NumberFormatException f1) {
                    // On a bad number, the warning names the header key and the raw value, and the
                    // method returns -1.
                    String str1 = decodeString(115, data[11], data[44]);
                    StringBuilder message = new StringBuilder(str1).append(key);
                    str1 = decodeString(100, data[55], data[99]);
                    message = message.append(str1).append(str);
                    str1 = message.toString();
                    Logger4.warn(str1);
                }
            }
        }
        return l;
    }

    private void readFormat(Map<String, List<String>> headers) {
        String str = decodeString(223, -data[15], data[155]);
        str = getFirstValue(headers, str);
        this.format = str;
    }

    private static List<String> getList(Map<String, List<String>> headers, String key) {
        List<String> values = headers.get(key);
        if (values == null) { return null; }
        boolean k = values.isEmpty();
        if (k) { return null; }
        String str = values.get(0);
        if (str == null) { return null; }
        // Before splitting, the first value is trimmed. An empty value becomes a one-element list
        // holding "". The split string is used as a regular expression.
        str = str.trim();
        String separator = decodeString(203, -data[49], data[55]);
        // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it.
        values = Arrays.asList(str.split(separator));
        return values;
    }

private void readClickUrls(Map<String, List<String>> headers) {
    String str = decodeString(data[69], -data[15], data[3]);
    List<String> values = getList(headers, str);
    if (values != null) {
        this.clickUrls = ((List<String>) values);
    }
}

    private void readMediation(Map<String, List<String>> headers) {
        List<String> values = headers.get(decodeString(data[55], -data[15], data[220]));
        if (values == null) {
            return;
        }
        int k = values.isEmpty() ? 1 : 0;
        if (k != 0) {
            return;
        }
        String str = values.get(0);
        this.mediation = str;
    }

    private void readImpressionUrls(Map<String, List<String>> headers) {
        String str = decodeString(158, -data[15], data[44]);
        List<String> values = getList(headers, str);
        if (values != null) {
            this.impressionUrls = ((List<String>) values);
        }
    }

    private void readTrackingUrls(Map<String, List<String>> headers) {
        String str = decodeString(184, -data[15], data[224]);
        List<String> values = getList(headers, str);
        if (values != null) {
            this.trackingUrls = ((List<String>) values);
        }
    }

    private void readDelay(Map<String, List<String>> headers) {
        long l = getSecondsAsMillis(headers, decodeString(205, -data[15], data[220]));
        if (l != -1) {
            this.delayMillis = l;
        }
    }

    /**
     * The lists are passed by reference, not copied. The expiry argument is always -1L.
     */
    public com.google.android.gms.internal.cz toResponse(long timestamp) {
        com.google.android.gms.internal.cz response = new com.google.android.gms.internal.cz(this.requestUrl, this.userAgent, this.clickUrls, this.trackingUrls, this.refreshIntervalMillis, this.allowsClicks, -1L, this.impressionUrls, this.delayMillis, this.connectionType, this.format, timestamp, this.mediation, this.sessionId);
        return response;
    }

    public void load(String requestUrl, Map<String, List<String>> headers, String userAgent) {
        this.requestUrl = requestUrl;
        this.userAgent = userAgent;
        // requestUrl and userAgent are set before parsing, so they are replaced on every call even
        // when the headers are empty.
        parse(headers);
    }

    /**
     * Each reader is independent, so the order does not change the result. Calling this again only
     * overwrites fields whose headers are present.
     */
    public void parse(Map<String, List<String>> headers) {
        readFormat(headers);
        readClickUrls(headers);
        readMediation(headers);
        readTrackingUrls(headers);
        readRefreshInterval(headers);
        readAllowsClicks(headers);
        readImpressionUrls(headers);
        readDelay(headers);
        readConnectionType(headers);
        readSessionId(headers);
    }
}
