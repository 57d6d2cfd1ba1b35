/*
 * Shows recommended apps in an endless-scroll list, fetching one page per request. The first page
 * is requested while the view is created, but only when mCurrentPage is 1. Later pages are
 * requested each time onListScrolled fires, and those requests show the loading footer. The async
 * callback logs failures and turns off auto paging. On success it hands the response, the start
 * time and the immediate flag to handleResponse.
 */
package com.norritro.agent.android.appcatalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppCatalogCallback;
import com.norritro.agent.android.data.state.model.AppCatalogResponse;
import com.norritro.agent.LogDispatcher;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecommendedAppsFragment extends AbsLimitlessScrollFragment {

    private static final byte[] CALLBACK_STRINGS = {63, -22, 15, -50, -11, 1, -40, -21, -12, 73, -61, -30, -9, -23, -9, -11,
            -3, -20, -1, -12, -10, 57, -44, -58, -11, -14, 72, -48, -56, -11, -8, -14, 71, -40, 18, 1, -77, -24,
            0, -32, 78, -40, 18};
    private static int sCallbackStringSeed = 168;

    private int mTotalApps;
    private List<App> mApps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragment = super.onCreateView(inflater, container, savedInstanceState);

        // Fetches at creation only on page 1, so a recreated view on a later page does not reload
        // the first page.
        if (1 == mCurrentPage) {
            getRecommendedApps(true);
        }

        mAdapter.setIsRecommendedOnly(true);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds the visible rows on resume so App state that changed while paused is redrawn.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getRecommendedApps(final boolean immediate) {
        // Only scroll-driven loads show the footer; the first page loads without it.
        if (!immediate && mLoadingFooterView != null) {
            mLoadingFooterView.setVisibility(View.VISIBLE);
        }

        // nanoTime is monotonic, so handleResponse can measure the request's elapsed time even if
        // the wall clock changes.
        final long beginTime = System.nanoTime();

        mAppCatalogService.listRecommendedApps(mCurrentPage, new AppCatalogCallback() {
            @Override
            public void failure(RetrofitError error) {
                byte prefixStart = CALLBACK_STRINGS[38];
                int prefixOffset = prefixStart | 0x1d;
                // The URL and reason are appended only when an HTTP response exists; a network
                // failure in Retrofit has none, and then only the error itself is logged.
                LogDispatcher.error(decodeCallbackString(4, 31, -CALLBACK_STRINGS[4]).intern(), new StringBuilder(decodeCallbackString(prefixStart, prefixOffset, prefixOffset & 0x70).intern()).append(error).append(error.getResponse() == null ? "" : new StringBuilder(decodeCallbackString(-CALLBACK_STRINGS[16], CALLBACK_STRINGS[38], CALLBACK_STRINGS[38]).intern()).append(error.getResponse().getUrl()).append(decodeCallbackString(4, -CALLBACK_STRINGS[11], CALLBACK_STRINGS[38]).intern()).append(error.getResponse().getReason()).toString()).toString());
                // Failure turns off auto paging.
                RecommendedAppsFragment.this.disableAutoPaging();
            }

            @Override
            public void success(AppCatalogResponse s, Response response) {
                // The base callback handles the response first, then this fragment processes it.
                super.success(s, response);
                RecommendedAppsFragment.this.handleResponse(s, beginTime, immediate);
            }
        });
    }

    @Override
    protected void onListScrolled() {
        getRecommendedApps(false);
    }

    // Rebuilds a string from the callback's encoded byte table
    private static String decodeCallbackString(int lengthBase, int offset, int seed) {
        byte[] source = CALLBACK_STRINGS;
        int position = 0;
        // Reading starts at index 35 - offset; each byte after the first subtracts the next entry
        // and 11.
        int index = 34 - offset;
        int current = seed * 2 + 44;
        // Length falls by 7 per lengthBase, so 4 gives 2 bytes and any value above 4 gives a
        // negative size, which throws.
        int length = 30 - lengthBase * 7;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            current = current + -last - 11;
        }
        while (true) {
            result[position] = (byte) current;
            // The check comes before the index moves, so exactly length bytes are written and the
            // table is read length - 1 times.
            if (position == last) {
                return new String(result, 0);
            }
            index++;
            position++;
            current = current + -source[index] - 11;
        }
    }
}
