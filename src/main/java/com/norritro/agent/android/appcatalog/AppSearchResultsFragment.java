/*
 * Shows a paged list of app catalog search results. onCreateView reads the query from the fragment
 * arguments under a key rebuilt from a byte table, then asks the catalog service for the current
 * page. Each successful reply goes to handleResponse in the base class, and scrolling asks for
 * another page through onListScrolled. A failed request logs the error, stops automatic paging
 * and, while the fragment is still attached, shows a dialog whose OK button dismisses it and goes
 * back.
 */
package com.norritro.agent.android.appcatalog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norritro.agent.LogDispatcher;
import com.norritro.agent.android.R;
import com.norritro.agent.android.data.state.AppCatalogCallback;
import com.norritro.agent.android.data.state.model.AppCatalogResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppSearchResultsFragment extends AbsLimitlessScrollFragment {
    private String mQuery;
    public static final String SEARCH_QUERY = "com.norritro.agent.android.ui.SEARCH_QUERY";
    private static int sSeed = 173;
    private static final byte[] ENCODED = {105, 3, -54, -121, -13, 1, 62, -53, -11, -10, 15, 2, -14, -10, 73, -52, -7, 1, -10,
            -7, 69, -52, -14, 9, -15, 2, 5, 4, 53, -72, 11, 58, -38, 13, 3, -18, 14, -6, -24, 13, -5, 15, -14, -8};

    /**
     * The argument that carries the search query.
     */
    public static String getQueryArgumentKey() {
        // getQueryArgumentKey and onCreateView derive the same key from the table and pass it as
        // all three decode arguments, so both rebuild the same string; changing either derivation
        // alone would make the argument lookup miss.
        int key = ENCODED[5] - 1;
        return decode(key, key, key).intern();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mQuery and the paging state across activity re-creation
        // instead of building a new fragment.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(getActivity().getResources().getColor(R.color.secondary_text_light_grey_unselected_no_alpha));
        Bundle arguments = getArguments();
        int key = ENCODED[5] - 1;
        // getArguments() is used without a check, so the fragment must be created with an
        // arguments bundle; a bundle without the key leaves mQuery null.
        mQuery = arguments.getString(decode(key, key, key).intern());
        getSearchResults();
        return view;
    }

    private void getSearchResults() {
        // The start time is taken before the request is issued and handed to handleResponse
        // together with the reply.
        final long startResponseTime = System.nanoTime();
        // mAppCatalogService and mCurrentPage come from the base class; the page is read when the
        // request is issued, so each call asks for whatever page the base class holds at that
        // moment.
        mAppCatalogService.search(mQuery, mCurrentPage, new AppCatalogCallback() {
            private static final byte[] CALLBACK_ENCODED = {81, -51, 110, 21, 11, -1, 29, 7, 28, -4, 16, -61, 44, 58, 11, 14, -72, 48,
                    56, 11, 8, 14, -71, 40, -18, -1, 77, 24, 0, 32, -78, 40, -18};
            private static int sCallbackSeed = 115;

            @Override
            public void failure(RetrofitError retrofitError) {
                // The message is built from decoded fragments around the error; the URL and reason
                // parts are appended only when the error carries an HTTP response, otherwise an
                // empty string is added.
                LogDispatcher.error(decodeCallback(CALLBACK_ENCODED[3] + 1, -CALLBACK_ENCODED[24], CALLBACK_ENCODED[28]).intern(), new StringBuilder(decodeCallback(CALLBACK_ENCODED[23] - 1, CALLBACK_ENCODED[28], CALLBACK_ENCODED[28] + 2).intern()).append(retrofitError).append(retrofitError.getResponse() == null ? "" : new StringBuilder(decodeCallback(CALLBACK_ENCODED[28], CALLBACK_ENCODED[4], CALLBACK_ENCODED[3]).intern()).append(retrofitError.getResponse().getUrl()).append(decodeCallback(CALLBACK_ENCODED[28], -CALLBACK_ENCODED[24], -CALLBACK_ENCODED[5]).intern()).append(retrofitError.getResponse().getReason()).toString()).toString());
                // Paging is disabled before the attachment check, so it happens even when the
                // fragment is already detached.
                AppSearchResultsFragment.this.disableAutoPaging();
                // The callback can arrive after the fragment is detached, when getActivity returns
                // null and no dialog can be built.
                if (AppSearchResultsFragment.this.getActivity() == null) {
                    return;
                }
                new AlertDialog.Builder(AppSearchResultsFragment.this.getActivity())
                        .setMessage(R.string.generic_error_message)
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closing the dialog also leaves the screen by sending a back
                                // press to the hosting activity.
                                AppSearchResultsFragment.this.getActivity().onBackPressed();
                            }
                        }).show();
            }

            @Override
            public void success(AppCatalogResponse appCatalogResponse, Response response) {
                // The inherited success handling runs before the results are handed to the
                // fragment.
                super.success(appCatalogResponse, response);
                AppSearchResultsFragment.this.handleResponse(appCatalogResponse, startResponseTime, false);
            }

            // Rebuilds a string from the encoded byte table.
            private static String decodeCallback(int valueKey, int lengthKey, int positionKey) {
                // The first byte is valueKey plus 44, the length is 20 minus lengthKey and reading
                // starts at positionKey plus 4; each later byte adds the next table entry and
                // subtracts 11.
                int value = valueKey + 44;
                byte[] data = CALLBACK_ENCODED;
                int length = 20 - lengthKey;
                int index = 0;
                int position = positionKey + 4;
                byte[] result = new byte[length];
                if (data == null) {
                    position++;
                    value = value + length - 11;
                }
                while (true) {
                    int current = index;
                    index++;
                    result[current] = (byte) value;
                    if (index == length) {
                        // String(byte[], int) builds each char from the given high byte and one
                        // table byte, so every char is in the 0 to 255 range.
                        return new String(result, 0);
                    }
                    byte delta = data[position];
                    position++;
                    value = value + delta - 11;
                }
            }
        });
    }

    public String getQuery() {
        return mQuery;
    }


    @Override
    protected void onListScrolled() {
        // Loading more pages needs a query; with none set, scrolling issues no request.
        if (mQuery != null) {
            getSearchResults();
        }
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int positionKey, int valueKey, int lengthKey) {
        int index = 0;
        // The length is lengthKey*3 + 41, reading starts at 4 - positionKey*4 and the first byte
        // is 99 - valueKey*4; each later byte subtracts the next table entry and one more.
        int length = lengthKey * 3 + 41;
        byte[] data = ENCODED;
        int position = 4 - positionKey * 4;
        int value = 99 - valueKey * 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -position - 1;
            position++;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            index++;
            value = value + -data[position] - 1;
            position++;
        }
    }
}
