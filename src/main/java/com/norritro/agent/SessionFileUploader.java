/*
 * Uploads a batch of files as one multipart POST and reports success through
 * BatchPredicate.accepts. The request comes from RequestBase.createRequest. Three headers are
 * added to it: one decoded pair, one carrying Platforms.getPlatform() and one carrying the API
 * key. Each file becomes one part. The file count and getUploadId() are logged before sending, and
 * the status code after. The batch counts as accepted only when HttpResults.resultOf maps the code
 * to 0.
 */
package com.norritro.agent;

import java.io.File;
import java.util.List;

class SessionFileUploader extends RequestBase implements BatchPredicate {
    static final String EVENTS_MIME_TYPE = "application/vnd.crashlytics.android.events";
    static final String SESSION_FILE_PREFIX = "session_analytics_file_";
    private static final byte[] ENCODED_BYTES = {77, 12, 100, -112, 18, 9, -10, 5, 5, -7, -71, 19, 14, -3, -1, -1, 5, -14, -69, 67, 12, -11, 1, -69, 70, 9, 3, -82, 65, 13, -13, 11, 13, -5, -11, -6, 16, -83, 70, 3, 3, -7, -69, 83, -14, 9, -10, -68, 73, 10, -83, -14, 14, 0, -10, 6, -1, -15, 2, 13, -13, 11, 13, -5, -11, -6, 16, -20, 7, 3, 3, -7, -6, -43, 22, 15, -17, 18, -11, 4, 13, -5, -11, -6, 16, -38, 20, 15, -7, -28, 22, 9, -3, -4, 9, 6, -39, 41, -17, 13, 1, -10, 6, -1, 13, -10, 14, -3, -6, -5, 65, 13, -13, 11, 13, -5, -11, -6, 16, -83, 70, 3, 3, -7, 14, -83, 84, -5, -79, 45, 5, 4, -18, 13, 1, -43, 22, 15, -17, 18, -11, 4, 13, -5, -11, -6, 16, -38, 20, 15, -7, -28, 22, 9, -3, -4, 9, 6, -39, 39, 5, -9, -11, -43, 22, 15, -17, 18, -11, 4, 13, -5, -11, -6, 16, -38, 20, 15, -7, -28, 30, -6, 20, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -63, 71, -8, -10, -54, 53, 15, -17, 18, -11, 4, 13, -5, -11, -6, 16, -69, 51, 13, -10, 14, -3, -6, -5, -54, 55, 17, -17, 9, 6, -1};
    /**
     * Despite its name, this value serves only as a base for decodeString arguments in this class,
     * so changing it changes the decoded text.
     */
    private static int BATCH_SIZE = 32;
    private final String apiKey;

    /**
     * str and str2 go to RequestBase unchanged; str3 is kept for the header added in accepts.
     */
    public SessionFileUploader(Kit kit, String str, String str2, HttpClient2 httpClient2, String str3) {
        super(kit, str, str2, httpClient2, HttpVerb.POST);
        this.apiKey = str3;
    }

    @Override
    public boolean accepts(List<File> list) {
        int i = 0;
        com.github.kevinsawicki.http.HttpRequest send = createRequest().header(decodeString(ENCODED_BYTES[29], 130, BATCH_SIZE - 5), decodeString(BATCH_SIZE + 3, (BATCH_SIZE + 3) | 64, ENCODED_BYTES[4])).header(decodeString(ENCODED_BYTES[49], 0 - ENCODED_BYTES[47], BATCH_SIZE - 5), Platforms.getPlatform()).header(decodeString(ENCODED_BYTES[74] - 1, 158, BATCH_SIZE - 5), this.apiKey);
        // The counter gives each part a distinct name, the decoded prefix followed by 0, 1, 2 and
        // so on. The part also carries the file's own name and a decoded content type.
        for (File next : list) {
            send.part(decodeString(ENCODED_BYTES[11], 14 | BATCH_SIZE, ENCODED_BYTES[53]) + i, next.getName(), decodeString(ENCODED_BYTES[53], 178 | ENCODED_BYTES[53], ENCODED_BYTES[4]), next);
            i++;
        }
        AgentInitializer.getLogger().verbose(decodeString(BATCH_SIZE + 3, BATCH_SIZE | 92, BATCH_SIZE | 18), decodeString(BATCH_SIZE + 2, ENCODED_BYTES[14], BATCH_SIZE) + list.size() + decodeString(ENCODED_BYTES[74], BATCH_SIZE | 73, ENCODED_BYTES[43]) + getUploadId());
        // In this HttpRequest library, code() performs the request and returns the status. It
        // throws HttpRequestException on I/O failure, so a network error surfaces as an exception
        // rather than false. An empty list still sends a request with no parts.
        int code = send.code();
        AgentInitializer.getLogger().verbose(decodeString(BATCH_SIZE + 3, BATCH_SIZE | 92, BATCH_SIZE | 18), decodeString(ENCODED_BYTES[22], ENCODED_BYTES[55], BATCH_SIZE + 1) + code);
        return 0 == HttpResults.resultOf(code);
    }

    /**
     * Builds 42 - i bytes: the first is 115 - i3, and each later one is the previous plus
     * ENCODED_BYTES[i2 + 5 + k].
     */
    private static String decodeString(int i, int i2, int i3) {
        int i4 = 0;
        byte[] bArr = ENCODED_BYTES;
        byte[] bArr2 = new byte[(42 - i)];
        int i6 = 115 - i3;
        int i7 = i2 + 4;
        while (true) {
            int i8 = i4 + 1;
            bArr2[i4] = (byte) i6;
            if (i8 == bArr2.length) {
                return new String(bArr2, 0).intern();
            }
            i7++;
            i6 += bArr[i7];
            i4 = i8;
        }
    }
}
