/*
 * Installs all catalog apps in one background request and reports the outcome to a caller-supplied
 * ResultReceiver. onHandleIntent reads a page number, a paging-ended flag and the receiver from
 * the intent extras, then stores the receiver and a REST client in fields. makeInstallAllRequest
 * and the send methods read those fields, so they only work after onHandleIntent has set them. The
 * request is made only when the paging-ended flag is true. A success or error code is sent back
 * with an empty bundle.
 */
package com.norritro.agent.android.appcatalog;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.norritro.agent.android.appcatalog.model.AppCatalogInstallAllResponse;
import com.norritro.agent.LogDispatcher;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * IntentService runs each intent through onHandleIntent on one worker thread, one at a time, so
 * the blocking network call here stays off the main thread.
 */
public class InstallAllIntentService extends IntentService implements ErrorHandler {

    public static final String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY";
    public static final String PAGING_ENDED_KEY = "PAGING_ENDED_KEY";
    public static final String RESULT_RECEIVER_KEY = "RESULT_RECEIVER_KEY";
    /**
     * Result codes passed to ResultReceiver.send; the empty bundle means the code alone tells the
     * receiver the outcome.
     */
    public static final int RESULT_SUCCESS_CODE = 0;
    public static final int RESULT_ERROR_CODE = 1;
    /**
     * Page used when the intent carries no page extra.
     */
    public static final int CURRENT_PAGE_DEFAULT = 2;
    private static final byte[] ENCODED_STRINGS = {8, 23, -106, -7, -37, -5, -1, 19, -11, 0, 43, -43, 0, 35, -37, -6, 15, -9, -6, 33,
            -18, -13, -4, 13, 6, -2, 0, -37, -5, -1, 19, -11, 0, 43, -43, 0, 35, -37, -6, 15, -9, -6, 33, -18, -13, -4,
            13, 6, -2, 69, -80, 15, -6, 2, 69, -29, 29, 12, -73, -10, 35, -17, -6, -2, -5, 7, 34, -41, 10, -1, 1, 68,
            -29, 29, -18, 3, 0, 13, -9, -6, -11, 15, 15, -6, 2, -26, 20, 6, -20, -37, -5, -1, 19, -11, 0, 43, -43, 0,
            35, -37, -6, 15, -9, -6, 84, -83, 14, -9, 10, 31, -45, 0, 3, -3, 32, -19, -14, -2, 9, -8, 84, -46, -1, -5,
            52, -57, 20, -15, 52, -41, -4, -3, 4, 7, -8, 8, -9, -6, 15, 1, 13, -14, -2, 9, -8, -11, 13, 13, 2, -2, -4,
            -13, 17, -13, -13, 20, 6, -20, 15, -6, -2, -5, 7, -24, 26, -9, 10, -1, 1, -27, 20, 6, -20};
    /**
     * Base for the tag and message arguments: sStringSeed + 2 gives 22.
     */
    private static int sStringSeed = 20;

    private ResultReceiver mResultReceiver;

    private AppCatalogRestAdapter.IAppCatalogRestAdapter mRestAdapter;

    public InstallAllIntentService(String name) {
        super(name);
    }

    /**
     * Android creates services through a public no-argument constructor, so this is the one the
     * system uses; the worker thread name comes from decodeString.
     */
    public InstallAllIntentService() {
        super(decodeString(ENCODED_STRINGS[56], ENCODED_STRINGS[6], ENCODED_STRINGS[56]));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Missing extras fall back to CURRENT_PAGE_DEFAULT and false, so an intent without the
        // flag logs and ends without a request.
        int currentPage = intent.getIntExtra(decodeString(ENCODED_STRINGS[1], ENCODED_STRINGS[49], ENCODED_STRINGS[13] + 1), CURRENT_PAGE_DEFAULT);
        boolean pagingEnded = intent.getBooleanExtra(decodeString(ENCODED_STRINGS[13] + 1, 153, ENCODED_STRINGS[13] + 1), false);
        mResultReceiver = intent.getParcelableExtra(decodeString(38, 135, ENCODED_STRINGS[19]));
        // Both fields are set here, before makeInstallAllRequest and the send methods read them.
        mRestAdapter = AppCatalogRestAdapter.getRestClient(this);

        // The tag's lengthBase is 50, so decodeString returns a 52 - 50 = 2-byte tag.
        int tagStart = sStringSeed + 2;
        int messageOffset = sStringSeed + 2;
        Log.d(decodeString(tagStart, tagStart - 1, 50), decodeString(ENCODED_STRINGS[56], messageOffset, messageOffset - 1) + currentPage + decodeString(ENCODED_STRINGS[9], ENCODED_STRINGS[124], ENCODED_STRINGS[66]) + pagingEnded);

        if (pagingEnded) {
            makeInstallAllRequest();
        }
    }

    private void makeInstallAllRequest() {
        // With no REST client nothing is sent, so the receiver gets no result for this intent.
        if (mRestAdapter != null) {
            try {
                // A synchronous Retrofit call: it returns the parsed body or throws RetrofitError,
                // which the catch below turns into an error result.
                final AppCatalogInstallAllResponse response = mRestAdapter.installAll();
                // A reply that arrives but is flagged as an error is reported the same way as a
                // transport failure.
                if (response.isError()) {
                    sendErrorResult(response.getMessage());
                } else {
                    sendSuccessResult();
                }
            } catch (RetrofitError e) {
                sendErrorResult(e);
            }
        }
    }

    private void sendSuccessResult() {
        final Bundle bundle = new Bundle();
        mResultReceiver.send(RESULT_SUCCESS_CODE, bundle);
    }

    private void sendErrorResult(Exception e) {
        // getMessage may be null; the string overload does not read it, so null is harmless.
        sendErrorResult(e.getMessage());
    }

    /**
     * The abort text is not placed in the bundle; a fixed decoded message is logged, and the
     * receiver gets only RESULT_ERROR_CODE.
     */
    private void sendErrorResult(String abort) {
        final Bundle bundle = new Bundle();
        int tagStart = sStringSeed + 2;
        LogDispatcher.verbose(decodeString(tagStart, tagStart - 1, 50), decodeString(ENCODED_STRINGS[56], ENCODED_STRINGS[104], ENCODED_STRINGS[9]));
        mResultReceiver.send(RESULT_ERROR_CODE, bundle);
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        // the failed call reaches makeInstallAllRequest's catch, which sends the error result
        return cause;
    }

    // Rebuilds an interned string from the encoded byte table
    private static String decodeString(int start, int offset, int lengthBase) {
        // The first byte is start + 44, and the table is read from index offset + 5. Each later
        // byte subtracts the next table entry, so lengthBase must be under 52, or the array is
        // empty and result[0] throws.
        int current = start + 44;
        byte[] source = ENCODED_STRINGS;
        int index = offset + 4;
        int length = 52 - lengthBase;
        int position = 0;
        byte[] result = new byte[length];
        if (source == null) {
            current = index + -length;
        }
        while (true) {
            index++;
            // The cast keeps the low 8 bits, so current may drift outside the byte range without
            // harm.
            result[position++] = (byte) current;
            if (position == length) {
                // The hibyte-0 String constructor maps each byte to a char in 0–255; intern
                // returns one shared instance per distinct text.
                return new String(result, 0).intern();
            }
            current += -source[index];
        }
    }
}
