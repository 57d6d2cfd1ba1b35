/*
 * Shows a grid of recommended app identifiers that are fetched page by page through a REST client
 * and laid out by GridLayoutHelper. Local broadcasts drive it: one receiver requests the next
 * page, one resets and reloads from page one, and one re-lays out the existing grid.
 * mIsScrollListenerEnabled gates requests, so at most one page is in flight and none is sent once
 * the last page is reached. mRequestGeneration lets refresh discard callbacks from older requests.
 * Each layout's content height and each page's paging state go to an optional ResultReceiver taken
 * from the fragment arguments, and the collected identifiers and page counter survive recreation
 * through the saved state.
 */
package com.norritro.agent.android.appcatalog;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;

import com.norritro.agent.AppUtils2;
import com.norritro.agent.GridLayoutHelper;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.android.AppDetailsActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppCatalogCallback;
import com.norritro.agent.android.data.state.model.AppCatalogResponse;
import com.norritro.android.agent.BlueboxAgentApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the Retrofit ErrorHandler for its own REST client and as the click listener for the grid
 * items, which opens the details screen.
 */
public class RecommendedAppsGridFragment extends Fragment implements ErrorHandler, View.OnClickListener {

  private static final String LOG_TAG = "BB_APP_CATALOG_FRAGMENT";

  /**
   * Result codes for mResultReceiver: 1 follows every grid layout and carries the content height,
   * and 2 follows every loaded page and carries the page counter and an end-of-data flag.
   */
  protected static final int ESTIMATED_HEIGHT_COMPUTED_CODE = 1;
  protected static final int PAGING_UPDATE_CODE = 2;

  private static final String IDS_KEY = "IDS_KEY";
  protected static final String PARENT_WIDTH_KEY = "PARENT_WIDTH_KEY";
  protected static final String ESTIMATED_HEIGHT_KEY = "ESTIMATED_HEIGHT_KEY";
  protected static final String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY";
  protected static final String RESULT_RECEIVER_KEY = "RESULT_RECEIVER_KEY";
  protected static final String PAGE_END_REACHED_KEY = "PAGE_END_REACHED_KEY";

  public static final String ON_SCROLL_TO_BOTTOM_ACTION = "ON_SCROLL_TO_BOTTOM_ACTION";
  public static final String ON_REFRESH_ACTION = "ON_REFRESH_ACTION";

  // Encoded string table read by decode()
  private static final byte[] STRING_DATA = {25, 108, 38, -126, -4, 17, 9, 37, -15, 20, 1, 38, -2, -2, 7, 13, 16, 8, 10, 38, -9,
          5, 31, 10, 28, -1, -5, 26, 8, 8, 11, 30, 0, 6, 27, -18, 24, 16, 11, 6, 9, 29, -19, 13, 28, 0, 17, 10, 23, 9,
          -52, 63, 21, 20, -5, 8, 24, 20, -63, 62, 17, 9, 20, 17, -59, 62, 24, 1, 25, 8, 5, 6, -43, 30, 13, 28, 0, 17,
          10, 28, -19, 26, 11, 26, -1, 12, -8, 30, -4, 37, -17, 16, 4, 24, 4, 9, 10, 28, -2, -2, 12, 23, -2, 25, 0,
          34, -19, 13, 28, 0, 17, 10, 6, 26, 23, -9, 5, 31, 25, 12, 0, 15, -1, 30, -4, 10, 38, -12, 8, 15, 9, 12, 23,
          22, -9, 5, 31, 26, 11, -55, 63, 21, 20, -5, 8, 24, 20, -63, 30, 26, 11, 26, -9, 5, 31, 11, 40, -19, 26, 11,
          26, -17, 9, 30, -8, 22, 14, 3, 35, -14, 23, -6, 17, 17, 3, 20, 17, 29, 8, 11, -2, 20, 17, 22, -4, -4, 17, 9,
          37, -9, 5, 31, -2, 25, 13, 2, 19, 22, -2, -2, 9, 13, 15, 24, -6, 24, 24, -9, 5, 31, -4, 28, -2, 20, 17, 22,
          3, -3, 6, 27, -1, 34, -9, 5, 31};
  /**
   * Used only by registerReceiver, which masks it into decode arguments: 63 & 0xea = 42 and 63 &
   * 0xe1 = 33.
   */
  private static int sStringKey = 63;

  private AppCatalogRestAdapter.IAppCatalogRestAdapter mAppCatalogService;
  private GridLayoutHelper mGridHelper;
  private GridLayout mGridLayout;
  /**
   * Number of the next page to request: makeRequest sends the current value and then increments
   * it, a failure decrements it again, and refresh resets it to 1.
   */
  private int mCurrentPage = 1;
  private View mRootView;
  /**
   * Comes from the arguments, is -1 when there are none, and is passed to every layout call.
   */
  private int mParentWidth;
  private ResultReceiver mResultReceiver;

  private BroadcastReceiver mLocalBroadcastReceiver;
  private BroadcastReceiver mRefreshBroadcastReceiver;
  private boolean mIsRefreshListenerEnabled = true;
  /**
   * True means a new page may be requested; it is false while a request is in flight and after the
   * last page arrived.
   */
  private boolean mIsScrollListenerEnabled = true;

  /**
   * Identifiers from all loaded pages in arrival order; this list is saved with the instance state
   * and handed to a newly created GridLayoutHelper.
   */
  private ArrayList<String> mIds;
  private Set<String> mIdsSet;

  /**
   * Guards registration of mBroadcastReceiver, because onCreate and onCreateView both call
   * registerReceiver.
   */
  private boolean mIsReceiverRegistered;
  private BroadcastReceiver mBroadcastReceiver;

  /**
   * Incremented by refresh; every request captures the value, and a callback whose captured value
   * no longer matches returns without touching the list, the counter or the flag.
   */
  private int mRequestGeneration;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      // The keys are built with the same decode arguments as in onSaveInstanceState, so the
      // restored values match what was saved.
      mIds = savedInstanceState.getStringArrayList(decode(STRING_DATA[32], STRING_DATA[1], STRING_DATA[14]));
      mIdsSet = new HashSet<>(mIds);
      mCurrentPage = savedInstanceState.getInt(decode(STRING_DATA[6], STRING_DATA[6] | 0xa4, STRING_DATA[10]));
    } else {
      mIds = new ArrayList<>();
      mIdsSet = new HashSet<>();
    }

    // May yield null; makeRequest retries creating the client before each request.
    mAppCatalogService = AppCatalogRestAdapter.getRestClient(this);

    // On either of two matching actions it re-lays out the current grid at the stored parent
    // width; it does nothing before the first page has built a helper.
    mBroadcastReceiver = new BroadcastReceiver(){
      private static final byte[] STRING_DATA = {28, -20, 110, -36, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62,
              -17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -30, -13, -28, 0, -17, -10, -28, 19, -26,
              -11, -26, 1, -12, 8, -30, 4, -37, 17, -16, -4, -24, -4, -9, -23, -9, 52, -63, -21, -20, 5, -8, -24,
              -20, 63, -62, -17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -40, -5, -31, -17, 11, -6,
              -12, -20, -17, 0, -8, -14, -7, -24, -12, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17,
              -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -30, -13, -28, 0, -17, -10, -28, 16, -22, -19,
              -2, -9, -14, 3, -14, -38, -1, -6, 1, -8, -30, 4};
      private static int sStringKey = 37;

      @Override
      public void onReceive(Context context, Intent intent) {
        if(decode(STRING_DATA[81], STRING_DATA[32], STRING_DATA[32]).intern().equals(intent.getAction()) ||
            decode(STRING_DATA[32], STRING_DATA[40], STRING_DATA[32]).intern().equals(intent.getAction())) {
          intent.getStringArrayExtra(decode(STRING_DATA[10], STRING_DATA[42], STRING_DATA[32]).intern());
          if (mGridHelper != null) {
            mGridHelper.layout(mGridLayout, getActivity(), mParentWidth);
          }
        }
      }

      // Builds 49 - lengthSeed bytes: the first is valueSeed * 2 + 99, and each later byte is the
      // previous one minus data[index] minus 11, with index starting at 92 - indexSeed * 8 and
      // advancing by one per byte.
      private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
        int pos = 0;
        int index = 91 - indexSeed * 8;
        byte[] data = STRING_DATA;
        int length = 49 - lengthSeed;
        int value = valueSeed * 2 + 99;
        byte[] out = new byte[length];
        if (data == null) {
          value = value + -index - 11;
        }
        while (true) {
          index++;
          out[pos++] = (byte) value;
          if (pos == length) {
            return new String(out, 0);
          }
          value = value + -data[index] - 11;
        }
      }
    };
    // Registered here as well as in onCreateView; the flag keeps the second call from registering
    // the receiver twice.
    registerReceiver();
  }

  /**
   * With sStringKey 63 this builds decode(42, 44, 33) through the outer decode: 49 bytes, starting
   * at value 99 and reading from index 48.
   */
  public void registerReceiver() {
    if(!mIsReceiverRegistered) {
      int seed = sStringKey & 0xea;
      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver,
              new IntentFilter(decode(seed, seed + 2, sStringKey & 0xe1)));
      mIsReceiverRegistered = true;
    }
  }

  /**
   * Safe to call repeatedly; after onDestroyView has unregistered the receiver, the next
   * onCreateView registers it again.
   */
  public void unregisterReceiver() {
    if(mIsReceiverRegistered) {
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
      mIsReceiverRegistered = false;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_recommended_apps_grid, container, false);
    mGridLayout = (GridLayout) mRootView.findViewById(R.id.apps_grid);

    // Falls back to -1 when the fragment has no arguments.
    mParentWidth = getArguments() == null ? -1 : getArguments().getInt(decode(STRING_DATA[6], 206, STRING_DATA[166]));

    // A new paging receiver is registered for each view, and onDestroyView removes it.
    enableScrollListener();

    // Any broadcast that matches its filter restarts loading from page one.
    mRefreshBroadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        refresh();
      }
    };

    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
        mRefreshBroadcastReceiver,
        new IntentFilter(decode(STRING_DATA[18], 92, STRING_DATA[15])));

    // Needed because onDestroyView unregisters this receiver while the fragment itself may live
    // on.
    registerReceiver();

    return mRootView;
  }

  /**
   * Creates a new receiver object on each call, so callers must unregister the previous one first,
   * as refresh does.
   */
  private void enableScrollListener() {
    mLocalBroadcastReceiver = new BroadcastReceiver() {
      private static final byte[] STRING_DATA = {95, 20, -123, -80, -41, 1, -20, -17, -30, -8, -11, -38, 0, -32, -11, -19,
              -60, -38, 61, -7};
      private static int sStringKey = 59;

      @Override
      public void onReceive(Context context, Intent intent) {

        // Broadcasts that arrive after the fragment is detached are ignored.
        if (getActivity() == null) return;

        ((BlueboxAgentApplication) getActivity().getApplication())
            .showNotification(
                R.string.ganalytics_category_app_catalog,
                R.string.ganalytics_event_app_catalog_scroll_to_bottom,
                String.format(decode(STRING_DATA[12], STRING_DATA[12], STRING_DATA[12]).intern(),
                    mCurrentPage));

        // makeRequest returns at once while a page is in flight or after the last page, so
        // repeated broadcasts never stack requests.
        makeRequest();
      }

      // Builds 17 - 2 * lengthSeed bytes: the first is valueSeed * 3 + 123, and each later byte
      // adds data[index] plus 17, with index starting at 4 - 2 * indexSeed.
      private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
        int pos = 0;
        int value = valueSeed * 3 + 123;
        byte[] data = STRING_DATA;
        int index = 4 - indexSeed * 2;
        int length = 17 - lengthSeed * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
          int previous = index;
          index++;
          value = previous + last + 17;
        }
        while (true) {
          out[pos] = (byte) value;
          if (pos == last) {
            return new String(out, 0);
          }
          pos++;
          byte next = data[index];
          index++;
          value = value + next + 17;
        }
      }
    };

    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
        mLocalBroadcastReceiver,
        new IntentFilter(decode(STRING_DATA[196], STRING_DATA[196], STRING_DATA[15])));
  }

  @Override
  public void onDestroyView() {
    // Unregistering a receiver that disableScrollListener already removed has no effect.
    if (mLocalBroadcastReceiver != null) {
      // All three local receivers are removed here so that none of them can call into a fragment
      // whose views are gone.
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalBroadcastReceiver);
    }

    if (mIsRefreshListenerEnabled) {
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshBroadcastReceiver);
    }

    unregisterReceiver();

    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The page counter is saved together with the identifiers, so paging resumes where it stopped
    // instead of at page one.
    outState.putStringArrayList(decode(STRING_DATA[32], STRING_DATA[1], STRING_DATA[14]), mIds);
    outState.putInt(decode(STRING_DATA[6], STRING_DATA[6] | 0xa4, STRING_DATA[10]), mCurrentPage);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Stays null without arguments, and every send is guarded against that.
    mResultReceiver = getArguments() == null ? null : (ResultReceiver)
            getArguments().getParcelable(decode(STRING_DATA[85], STRING_DATA[85] | 0xb0, STRING_DATA[16]));

    // Waits for the first global layout so that the grid has been measured, then removes itself so
    // that the work below runs once.
    mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @SuppressLint("NewApi")
      @Override
      public void onGlobalLayout() {

        // removeOnGlobalLayoutListener exists from API 16; older releases only have the deprecated
        // name.
        if(Build.VERSION.SDK_INT > 15) {
          mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        // Restored identifiers are laid out again without a network call; otherwise the first page
        // is requested.
        if (mIds.size() > 0) {
          createGridHelper(null);
        } else {
          makeRequest();
        }
      }
    });
  }

  /**
   * Called when the last page has been reached; with the flag false and the receiver removed, only
   * refresh can restart paging.
   */
  private void disableScrollListener() {
    mIsScrollListenerEnabled = false;
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalBroadcastReceiver);
  }


  /**
   * Works even while a request is in flight: the flag is forced back on, and the bumped generation
   * makes the pending callback a no-op. Clearing mGridHelper makes the next successful page build
   * a new helper from the fresh list.
   */
  private synchronized void refresh() {

    if (!mIsScrollListenerEnabled) {
      mIsScrollListenerEnabled = true;
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalBroadcastReceiver);
      enableScrollListener();
    }

    mRequestGeneration++;
    mCurrentPage = 1;
    mIdsSet = new HashSet<>();
    mIds = new ArrayList<>();
    mGridHelper = null;

    makeRequest();
  }

  private synchronized void makeRequest() {

    // The flag doubles as an in-flight lock: it is cleared before dispatch and set again only by a
    // callback or by the missing-client path.
    if (!mIsScrollListenerEnabled) {
      return;
    }

    mIsScrollListenerEnabled = false;

    if (mAppCatalogService == null) {
      mAppCatalogService = AppCatalogRestAdapter.getRestClient(this);
      if (mAppCatalogService == null) {
        // no client certificate: a failed call, which a later scroll or refresh retries
        mIsScrollListenerEnabled = true;
        return;
      }
    }

    // Captured so that the callbacks can detect a refresh that happened after this request was
    // sent.
    final int generation = mRequestGeneration;
    mAppCatalogService.listRecommendedApps(
        mCurrentPage,
        new AppCatalogCallback() {
          private static final byte[] STRING_DATA = {126, 124, -87, -117, 17, -4, 4, -24, 28, -7, 12, -25, 15, 15, 6, 0, -3,
                  5, 3, -25, 22, 8, -18, -17, 4, 30, -41, 11, 7, 70, -48, -17, -12, 5, 82, -27, 31, 2, -27, 32,
                  -13, 2, -13, 30, 4, -17, 21, -9, -1, 10, -22, 27, -10, 19, -4, -4, 10, -7, -4, -16, 5, 2, 15,
                  -7, -4, -9, 17, 17, -4, 4, -24, 22, 8, -18, 14, -82, 7, -3, 21, -9, 78, -27, 31, 14, -78, 17,
                  -4, 4, 71, -81, 12, -15, 23, 71, -27, 31, 14, -78, 17, -4, 4, 71};
          private static int sStringKey = 254;

          @Override
          public void success(final AppCatalogResponse appCatalogResponse, Response response) {
            super.success(appCatalogResponse, response);

            // A stale response from before a refresh is dropped, so it cannot append to the reset
            // list.
            if (generation != mRequestGeneration) {
              return;
            }

            LogDispatcher.debug(decode(STRING_DATA[39] + 1, -STRING_DATA[59], STRING_DATA[15]),
                new StringBuilder(decode(STRING_DATA[53], STRING_DATA[15], STRING_DATA[21]))
                    .append(appCatalogResponse.n)
                    .append(decode(STRING_DATA[29], sStringKey & 0x27, -STRING_DATA[40]))
                    .append(appCatalogResponse.total)
                    .append(decode(sStringKey & 0x15d, sStringKey & 0x27, -STRING_DATA[59]))
                    .append(appCatalogResponse.page)
                    .append(decode(STRING_DATA[80] + 1, sStringKey & 0x27, -STRING_DATA[47]))
                    .append(appCatalogResponse.page_size).toString());

            // Collects this page's identifiers in response order; they are appended to both
            // collections and passed on to the grid.
            List<String> ids = new ArrayList<>();
            for (App app : appCatalogResponse.apps) {
              ids.add(app.getIdentifier());
            }

            mIdsSet.addAll(ids);
            mIds.addAll(ids);

            // End of data: with page 3, page_size 20 and total 55, 60 >= 55 stops paging, while
            // page 2 gives 40 < 55 and re-enables it; a total of 0 stops after the first page.
            if (appCatalogResponse.page * appCatalogResponse.page_size >= appCatalogResponse.total) {
              disableScrollListener();
            } else {
              mIsScrollListenerEnabled = true;
            }

            // On the first page the helper is built from mIds, which already holds these
            // identifiers; later pages append only the new ones to the adapter.
            createGridHelper(ids);

            if (mResultReceiver != null) {
              Bundle result = new Bundle();
              result.putInt(decode(55, STRING_DATA[12], STRING_DATA[28]), mCurrentPage);

              // The flag is true exactly when paging was stopped by the end-of-data check above.
              result.putBoolean(decode(STRING_DATA[15], STRING_DATA[37], STRING_DATA[18]), !mIsScrollListenerEnabled);
              mResultReceiver.send(PAGING_UPDATE_CODE, result);
            }
          }

          @Override
          public void failure(RetrofitError retrofitError) {
            if (generation != mRequestGeneration) {
              return;
            }
            // Undoes the increment made after dispatch, so the next attempt asks for the same page
            // again: page 2 is sent, the counter becomes 3, and the failure puts it back to 2.
            --mCurrentPage;
            mIsScrollListenerEnabled = true;
          }

          // Builds 23 - lengthSeed bytes: the first is 82 - valueSeed, and each later byte
          // subtracts data[index] and adds 2, with index starting at indexSeed + 4; the result is
          // interned.
          private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
            int index = indexSeed + 4;
            byte[] data = STRING_DATA;
            int value = 82 - valueSeed;
            int pos = 0;
            int length = 23 - lengthSeed;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
              value = value + -index++ + 2;
            }
            while (true) {
              out[pos] = (byte) value;
              if (pos == last) {
                return new String(out, 0).intern();
              }
              pos++;
              byte next = data[index];
              index++;
              value = value + -next + 2;
            }
          }
        }
    );

    // Advances the counter as soon as the call has been handed to the client, before its outcome
    // is known.
    ++mCurrentPage;
  }

  /**
   * ids is ignored when the helper is first created, because the helper takes the whole of mIds; a
   * detached fragment returns early and reports no height.
   */
  private void createGridHelper(List<String> ids) {
    if (mGridHelper == null) {
      if (getActivity() == null) {
        return;
      }

      mGridHelper = new GridLayoutHelper(getActivity(), this, mIds, true);
    } else {
      mGridHelper.getAdapter().addAll(ids);
    }

    // The height measured by this layout is what gets reported to the ResultReceiver under code 1.
    int estimatedHeight = mGridHelper.layout(mGridLayout, getActivity(), mParentWidth).getContentHeight();

    if (mResultReceiver != null) {
      Bundle result = new Bundle();
      result.putInt(decode(STRING_DATA[15], 114, STRING_DATA[167]), estimatedHeight);
      mResultReceiver.send(ESTIMATED_HEIGHT_COMPUTED_CODE, result);
    }
  }

  @Override
  public Throwable handleError(RetrofitError retrofitError) {
    // Returns the error unchanged, so Retrofit delivers it as it is to the callback's failure
    // path.
    return retrofitError;
  }

  @Override
  public void onClick(View view) {
    if (AppUtils2.isNetworkAvailable((Context) getActivity())) {
      // Each grid item's image carries its App as the view tag, and that App's identifier goes
      // into the details intent.
      App app = (App) view.findViewById(R.id.my_apps_grid_item_img).getTag();

      Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
      intent.putExtra(decode(STRING_DATA[85], 133, STRING_DATA[22]),
          app.getIdentifier());

      getActivity().startActivity(intent);
      ((BlueboxAgentApplication) getActivity().getApplication())
              .showNotification(R.string.ganalytics_category_app_catalog,
                      R.string.ganalytics_event_app_catalog_app_click, app.toAnalyticsString());
    } else {
      // Without a network connection the details screen is not opened, and no click event is
      // recorded.
      AppUtils2.createNoNetworkDialog(getActivity()).show();
    }

  }

  /**
   * Builds lengthSeed + 7 bytes: the first is valueSeed + 66, and each later byte adds data[index]
   * minus 11, with index starting at indexSeed + 4. For example, decode(42, 44, 33) yields 49
   * bytes starting at 99 and reads data[48] through data[95]; the result is interned.
   */
  private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
    int index = indexSeed + 4;
    int length = lengthSeed + 7;
    byte[] data = STRING_DATA;
    int pos = 0;
    int value = valueSeed + 66;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null) {
      value = index + value - 11;
      index++;
    }
    while (true) {
      out[pos] = (byte) value;
      if (pos == last) {
        return new String(out, 0).intern();
      }
      byte next = data[index];
      pos++;
      value = value + next - 11;
      index++;
    }
  }
}
