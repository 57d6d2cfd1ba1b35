/*
 * Shows one catalog app's detail screen: it looks up the app by an id from the launching intent,
 * fills a header card from that record, then loads the app icon with Picasso and the catalog
 * metadata over a Retrofit client. Once the icon arrives, a colour taken from it tints the action
 * bar, header and status bar. A scroll listener then fades the action bar background in as the
 * header scrolls away. The activity and its inner CustomCard share the activity's fields (mApp,
 * the action bar drawable, mDominantColor), so onCreate must set up the drawable and the card
 * before any metadata or image callback can run. App-state updates, the action button, gallery
 * taps and the pager's measured height all come back through listener methods on this activity.
 */
package com.norritro.agent.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.norritro.agent.ActionBarHelper;
import com.squareup.picasso.Target;
import com.norritro.agent.AppUtils2;
import com.norritro.agent.FontLoader2;
import com.squareup.picasso.Picasso;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.PaletteHelper;
import com.norritro.agent.SdkVersions;
import com.norritro.agent.android.appcatalog.AppCatalogRestAdapter;
import com.norritro.agent.android.appcatalog.GalleryActivity;
import com.norritro.agent.android.appcatalog.model.AppMetadataResponse;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppMetadata;
import com.norritro.agent.android.data.state.AppMetadataCallback;
import com.norritro.agent.android.data.state.AppState;
import com.norritro.agent.android.data.state.AppStateManager;
import com.norritro.agent.android.data.state.Ratings;
import com.norritro.agent.android.fragment.AppDetailsFragment;
import com.norritro.agent.android.view.NoSwipeViewPager;
import com.norritro.agent.android.view.NotifyingScrollView;
import com.norritro.android.agent.BlueboxAgentApplication;

import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the listener for several sources: the search view, the detail fragment's measured
 * height, clicks on the title and action button, Retrofit errors routed through handleError, and
 * gallery taps from the image fragment.
 */
public class AppDetailsActivity extends AbsAppStateListenerActivity implements SearchView.OnQueryTextListener,
        AppDetailsFragment.OnChildFinishedMeasuringSelf, View.OnClickListener, ErrorHandler,
        AppDetailsFragment.ImageFragment.OnGalleryClickListener {

    public static final String APP_KEY = "app.bluebox.APP_KEY";
    public static final String DOMINANT_COLOR_KEY = "app.bluebox.DOMINANT_COLOR_KEY";
    private static final String ACTION_BAR_ALPHA_KEY = "app.bluebox.ACTION_BAR_ALPHA_KEY";
    private static final String LOG_TAG = "BB_AppDetailsActivity";
    /**
     * Set once in onCreate and replaced in onAppUpdate with the manager's current object for the
     * same identifier; CustomCard reads it directly, so it must be non-null before the card is
     * built.
     */
    private App mApp;
    /**
     * Installed as the action bar background; its colour comes from the icon's dominant colour and
     * its alpha (0..255) from the scroll position.
     */
    private ShapeDrawable mActionBarBgDrawable;
    private Drawable mActionBarShadow;
    /**
     * Last alpha written by the scroll listener, and the value saved across recreation; it stays 0
     * until the first scroll event.
     */
    protected int mNewAlpha;
    /**
     * Zero means no colour has been computed yet; a nonzero value restored from saved state stops
     * onBitmapLoaded from recomputing it from the bitmap.
     */
    private int mDominantColor = 0;

    private CustomCard mCard;
    private TextView mTitleTextView;
    private ProgressBar mProgressBar;
    private AppCatalogRestAdapter.IAppCatalogRestAdapter mRestAdapter;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; a target held only
     * by a local could be collected before the icon arrives.
     */
    private Target mImgLoadTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_details);
        // The app identifier comes from an intent extra whose key is produced by decodeString.
        String appId = getIntent().getStringExtra(decodeString(encodedStrings[13], encodedStrings[13] | 0x32, encodedStrings[57]));
        mApp = AppStateManager.getInstance().getApp(appId);
        // Every later step (card, metadata, button state) dereferences mApp, so a missing app ends
        // the activity before any views are wired.
        if (mApp == null) {
            // an app the manager no longer knows (after unenroll, or a stale notification)
            finish();
            return;
        }

        View titleView = ActionBarHelper.createPaddedTitleView(this, R.string.app_name_wrappable);

        mTitleTextView = (TextView)titleView.findViewById(R.id.actionBarTitle);
        // The title also acts as the back control, since onClick finishes the activity for this
        // view id.
        mTitleTextView.setOnClickListener(this);


        mActionBarBgDrawable = new ShapeDrawable();
        // Starts in the default blue; onBitmapLoaded repaints it with the icon's dominant colour.
        mActionBarBgDrawable.getPaint().setColor(getResources().getColor(R.color.bgblue));

        mActionBarShadow = getResources().getDrawable(R.drawable.actionbar_dropshadow);
        // Alpha 0 keeps the shadow invisible.
        mActionBarShadow.setAlpha(0);

        mProgressBar = (ProgressBar)findViewById(R.id.app_details_progressbar);

        if (savedInstanceState != null) {
            // Restores the dominant colour with the same key arguments that onSaveInstanceState
            // writes with, so the two calls must stay identical.
            mDominantColor = savedInstanceState.getInt(decodeString(encodedStrings[13], encodedStrings[13] | 0x27, 179), 0);
            // Restores the scroll-driven alpha so a recreated screen does not flash back to a
            // transparent bar.
            mActionBarBgDrawable.setAlpha(savedInstanceState.getInt(decodeString(encodedStrings[13], -encodedStrings[2], 210)));
        } else {
            // A fresh screen starts with a fully transparent action bar over the header.
            mActionBarBgDrawable.setAlpha(0);
        }
        getActionBar().setBackgroundDrawable(mActionBarBgDrawable);
        // Order matters: the card must exist before getAppMetadata, because both its cached and
        // its network paths call mCard.setMetadata.
        initRestAdapter();
        fillCard();
        getAppMetadata();

        FontLoader2.applyFont(this, (TextView)findViewById(R.id.app_catalog_title), FontLoader2.BODY_FONT);


    }

    /**
     * Uses metadata already cached on the App when present; otherwise it asks the catalog service
     * and hides the progress bar whether the call succeeds or fails.
     */
    private void getAppMetadata() {
        if (mApp.getAppMetadata() == null) {
            // A separate client from mRestAdapter is fetched here; a null client means no request
            // is possible, so only the spinner is cleared.
            AppCatalogRestAdapter.IAppCatalogRestAdapter mRestClient = AppCatalogRestAdapter.getRestClient(this);
            if (mRestClient == null) {
                // no client certificate: as a failed call
                mProgressBar.setVisibility(View.GONE);
                return;
            }
            // The callback runs after the request completes, by which time onCreate has finished
            // and mCard is set.
            mRestClient.getAppMetadata(mApp.getIdentifier(), new AppMetadataCallback(){
                // This anonymous class has its own byte table, offset and decodeString, which hide
                // the activity's members of the same names inside its methods.
                private final byte[] encodedStrings = {7, 75, -22, 41, -77, 18, -9, 8, 59, 31, 10, -3, 2, -4, 8, 18, 74, -65,
                        6, -10, 22, 0, 4, 0, 12, 76, -72, 13, -10, 21, 8, -14, 24, 70, 5, -24, 32, 4, -10, 24, -3, 2,
                        -2, -7, 0, 61, 31};
                private int keyOffset = 155;

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Logs the Retrofit error message prefixed by a decoded label and hides the
                    // spinner, leaving the card without metadata.
                    LogDispatcher.error(decodeString(-encodedStrings[11], encodedStrings[34], 36).intern(), new StringBuilder(decodeString(keyOffset & 0x2f, encodedStrings[29] - 1, encodedStrings[21]).intern()).append(AppUtils2.getErrorMessage(retrofitError)).toString());
                    mProgressBar.setVisibility(View.GONE);
                }
                @Override
                public void success(AppMetadataResponse appMetadataResponse, Response response) {
                    mProgressBar.setVisibility(View.GONE);
                    LogDispatcher.error(decodeString(-encodedStrings[11], encodedStrings[34], 36).intern(), new StringBuilder(decodeString(encodedStrings[21], encodedStrings[21], encodedStrings[34]).intern()).append(appMetadataResponse.toString()).append(decodeString(encodedStrings[27], encodedStrings[12], encodedStrings[33]).intern()).append(response.toString()).toString());
                    // The base callback's success is still invoked after logging.
                    super.success(appMetadataResponse, response);
                    List<AppMetadata> metadataList = appMetadataResponse.getResults();
                    // Only the first result is shown; an empty result list is passed to the
                    // activity's error method, which logs the whole response.
                    if (metadataList.size() > 0) {
                        mCard.setMetadata(metadataList.get(0));
                    } else {
                        // Qualified with AppDetailsActivity.this so the call reaches the
                        // activity's private error method rather than any member of the callback.
                        AppDetailsActivity.this.error(appMetadataResponse);
                    }
                }

                // Decodes an obfuscated string from this callback's encodedStrings
                private String decodeString(int indexSeed, int lengthSeed, int charSeed) {
                    // Builds a string byte by byte: the first byte is 102 minus charSeed, the
                    // length is lengthSeed plus 5, and reading starts at table index 42 minus
                    // three times indexSeed.
                    int current = 102 - charSeed;
                    int length = lengthSeed + 5;
                    int index = 42 - indexSeed * 3;
                    int pos = 0;
                    byte[] data = encodedStrings;
                    byte[] output = new byte[length];
                    int last = length - 1;
                    if (data == null) {
                        current = index + -current + 5;
                    }
                    while (true) {
                        output[pos] = (byte) current;
                        // The index is advanced before each read, so the first table byte used is
                        // the one after the start index.
                        index++;
                        if (pos++ == last) {
                            // The two-argument String constructor with a high byte of 0 turns each
                            // byte into a char in the range 0..255.
                            return new String(output, 0);
                        }
                        // Each next byte is the previous one minus the table byte plus 5; the
                        // result is truncated to a byte when stored.
                        current = current + -data[index] + 5;
                    }
                }
            });
        } else {
            mProgressBar.setVisibility(View.GONE);
            // Cached metadata is shown at once, with no request.
            mCard.setMetadata(mApp.getAppMetadata());
        }
    }

    /**
     * Logs the response whose result list was empty, under decoded tag and prefix strings.
     */
    private void error(AppMetadataResponse appMetadataResponse) {
        LogDispatcher.error(decodeString(-encodedStrings[115], encodedStrings[1] - 1, -encodedStrings[27]), new StringBuilder(decodeString(encodedStrings[87], -encodedStrings[215], encodedStrings[272])).append(appMetadataResponse).toString());
    }

    private void launchGallery(int galleryIndex) {
        // A missing metadata object, a null screenshot array or an empty one are all treated the
        // same: a warning is logged and an OK-only dialog is shown instead of the gallery.
        if (mApp.getAppMetadata() == null || mApp.getAppMetadata().getScreenshots() == null || mApp.getAppMetadata().getScreenshots().length == 0) {
            LogDispatcher.warning(decodeString(-encodedStrings[115], -encodedStrings[21], 280), decodeString(encodedStrings[15], encodedStrings[13], encodedStrings[13] | 0x96));
            new AlertDialog.Builder(this).setMessage(R.string.no_available_screenshots)
            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            })
            .show();
            return;
        }
        Intent intent = new Intent(this, GalleryActivity.class);
        // The gallery receives the screenshot array, the tapped index and the app title under
        // three decoded extra keys.
        intent.putExtra(decodeString(encodedStrings[45], 54, 294), mApp.getAppMetadata().getScreenshots());
        intent.putExtra(decodeString(encodedStrings[45], encodedStrings[45] << 2, encodedStrings[85]), galleryIndex);
        intent.putExtra(decodeString(keyOffset & 0x70, encodedStrings[1], encodedStrings[13]), mApp.getTitle());
        startActivity(intent);
    }

    private void initRestAdapter() {
        // May be null; onClick retries fetching the client before using it.
        mRestAdapter =  AppCatalogRestAdapter.getRestClient(this);
    }

    private void fillCard() {
        // The CustomCard constructor does all view lookup, starts the icon load and sets the
        // action button, so this must run after setContentView and after mApp is known.
        mCard = new CustomCard();
    }

    private void updateAppButtonState() {
        // Re-runs the card's button setup so the label and colours follow the latest app state.
        mCard.setActionButtonLabelFromAppState();
    }

    /**
     * Registered only once the icon has loaded, so the bar stays transparent until the header has
     * its colour; statusBarColor is accepted but not read inside the listener.
     */
    private void initScrollListener(final int statusBarColor) {
        NotifyingScrollView scrollView = (NotifyingScrollView)findViewById(R.id.app_details_scroll_container);
        scrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                // The fade distance is the header height minus the action bar height, so the bar
                // is fully opaque just as the header's bottom meets it.
                final int headerHeight = findViewById(R.id.app_details_header_layout).getHeight() - getActionBar().getHeight();
                // Example: a 600 px header under a 150 px bar gives 450; t = 225 gives ratio 0.5
                // and alpha 127; negative t clamps to 0 and t above 450 clamps to ratio 1, alpha
                // 255.
                final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
                mNewAlpha = (int) (255.0F * ratio);

                mActionBarBgDrawable.setAlpha(mNewAlpha);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Same key arguments as the restore in onCreate.
        outState.putInt(decodeString(encodedStrings[13], encodedStrings[13] | 0x27, 179), mDominantColor);
        // Saves mNewAlpha, which is 0 if the user never scrolled, even when a restored alpha was
        // applied to the drawable.
        outState.putInt(decodeString(encodedStrings[13], -encodedStrings[2], 210), mNewAlpha);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending icon load so onBitmapLoaded cannot touch views of a destroyed
        // activity.
        Picasso.with(this).cancelRequest(mImgLoadTarget);
        super.onDestroy();
    }

    @Override
    public void onAppUpdate(String updatedId) {
        // Only updates for this screen's app matter; the app is looked up again so button state
        // reflects the manager's current record.
        if (mApp != null && updatedId.equals(mApp.getIdentifier())) {
            mApp = AppStateManager.getInstance().getApp(updatedId);
            updateAppButtonState();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu even though no items are inflated here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The up/home button closes the screen instead of navigating to a parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Null or empty queries return false so the SearchView performs its default action; any
        // other query is reported as handled without further work.
        if (query == null || query.length() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // False lets the SearchView handle text changes itself.
        return false;
    }

    // Title view and install button onClick
    @Override
    public void onClick(View v) {   
        switch (v.getId()) {
        case R.id.actionBarTitle: {
            // Title tap behaves like back, matching the arrow drawn beside the title on older
            // platforms.
            finish();
            break;
        }
        case R.id.app_catalog_install_button: {

            ((BlueboxAgentApplication)getApplication()).showNotification(R.string.ganalytics_category_app_details, 
                    R.string.ganalytics_event_app_details_action_btn_click, 
                    mApp.toAnalyticsString());
            // Records the click through the application, then ensures a REST client exists; if one
            // still cannot be made, the click is dropped after the analytics call.
            if (mRestAdapter == null) {
                mRestAdapter = AppCatalogRestAdapter.getRestClient(this);
                if (mRestAdapter == null) {
                    break;
                }
            }
            // The manager decides what the button does from the app's current state, using this
            // activity and the client.
            AppStateManager.appButtonClickHelper(mApp, this, mRestAdapter);
            break;
        }
        default:
            break;
        }
    }

    //onChildFinishedMeasuringSelf interface
    @Override
    public void onHeightMeasured(int sizeInPx) {
        // Forwards the fragment's measured height so the pager can be sized to show its whole
        // content.
        mCard.setPagerHeight(sizeInPx);
    }

    @Override
    public Throwable handleError(RetrofitError arg0) {
        // Logs the Retrofit error message under decoded strings.
        LogDispatcher.error(decodeString(-encodedStrings[115], encodedStrings[172] - 1, 260), new StringBuilder(decodeString(encodedStrings[87], encodedStrings[15], 259)).append(AppUtils2.getErrorMessage(arg0)).toString());
        // Returning the same error makes Retrofit throw the original RetrofitError unchanged.
        return arg0;
    }

    /**
     * Source bytes for the static decodeString; each call starts at an index derived from its
     * arguments, so reordering or trimming entries changes every string decoded after that point.
     */
    private static final byte[] encodedStrings = {18, 60, -37, 86, 15, -16, 12, -1, -10, -6, 10, -8, -6, 0, -13, 19, 5, -21, -1, -30,
            29, -48, -1, 43, -34, -16, 18, -9, -4, -8, 49, -35, -18, 10, -14, 12, -12, -6, -1, -46, -1, 2, -4, 81, -88,
            14, 2, -10, 77, -71, 0, -16, 16, -6, -2, -6, 6, 70, -66, -16, -1, 79, -78, 7, -16, 18, -4, 2, -20, 18, 64,
            -74, -6, 77, -66, -16, -1, 79, -69, -2, -16, 18, -9, -4, -8, 82, -30, 28, -16, -1, 65, -53, -11, -10, 15, 2,
            -14, -10, 73, -20, -3, -18, 10, -7, 0, -18, 28, 0, -18, -14, 29, -12, -5, 7, 6, -31, 19, 5, -21, -16, -1,
            65, -53, -11, -10, 15, 2, -14, -10, 73, -23, -12, 1, 3, -6, 12, -14, -7, -12, 27, -13, 2, -4, -4, -14, 19,
            5, -21, -34, -6, 83, -77, 10, -21, 6, 10, -6, -2, -6, 6, 70, -72, 5, -12, -1, 6, -14, -8, 88, -69, -18, 15,
            68, -85, 4, 78, -79, -8, 8, -1, 75, -78, 7, -16, 18, -4, 2, -20, 18, 64, -80, -4, 81, -70, -9, -4, -5, -6,
            88, -84, 15, -16, 12, -1, -10, -6, 10, -8, -6, 0, 82, -66, -18, -1, 16, -25, -2, 18, -18, -3, 10, -6, 6,
            -25, 14, 14, -7, 1, -16, -1, 65, -53, -11, -10, 15, 2, -14, -10, 73, -20, -16, -1, -16, 19, 5, -21, -46, -1,
            2, -4, 81, -71, 0, -16, 16, -6, -2, -6, 6, 70, -66, -16, -1, 79, -78, 7, -16, 18, -4, 2, -20, 18, 52, 11,
            -70, -9, -4, -5, -6, 88, -83, 12, -15, 2, 0, 0, -6, 13, 68, -1, -30, 26, -2, -16, 18, -9, -4, -8, -16, -1,
            -16, 10, 10, -12, 7, 6};

    /**
     * Used only as a masked argument to decodeString in launchGallery.
     */
    private static int keyOffset = 170;

    // Decodes an obfuscated string from encodedStrings
    private static String decodeString(int charSeed, int lengthSeed, int indexSeed) {
        // The first byte is 97 minus charSeed, the length is 69 minus lengthSeed, and reading
        // starts just after table index 297 minus indexSeed.
        byte[] data = encodedStrings;
        int index = 297 - indexSeed;
        int length = 69 - lengthSeed;
        int current = 97 - charSeed;
        int pos = -1;
        byte[] output = new byte[length];
        int last = length - 1;
        if (data == null)
        {
            current = last + -index - 1;
        }
        while(true)
        {
            // The position is advanced before each write, starting from -1, so the first byte
            // lands at position 0.
            pos++;
            output[pos] = (byte) current;
            // Returns once the last position is filled; the result is interned, so equal decoded
            // strings share one instance.
            if (pos == last)
                return new String(output, 0).intern();
            index++;
            // Each next byte is the previous one minus the next table byte minus 1, truncated to a
            // byte when stored.
            current = current + -data[index] - 1;
        }
    }

    //custom card
    public class CustomCard {
        /**
         * The card's own byte table; decodeString calls inside CustomCard read this one, not the
         * activity's static table.
         */
        private final byte[] encodedStrings = {46, 62, -108, 76, -14, 1, 13, 0, -14, 20, -7, -2, -6, 19, -1, -16, 12, -12, 14,
                -10, -4, 58, -85, 18, -12, 0, 11, -5, 2, 53, 27, -46, 1, 81, -47, -36, 20, -9, 4, -9, 12, 4, -12, -49,
                4, 1, 14, -8, -5, 85, -53, -14, -12, 0, 11, -5, 2, 53, 27};

        //card
        private ImageView mIcon;
        protected TextView mTitle;
        protected RatingBar mRatingBar;
        private RatingBar mRatingBarDark;
        protected TextView mPublisher;
        private TextView mRatingLabel;
        private TextView mUpdatedAt;
        private TextView mCurrentVersion;
        private TextView mNumInstalls;
        private TextView mNumComments;
        private TextView mInstallsHeader;
        private TextView mInstallsLabel;
        private Button mActionButton;
        private NoSwipeViewPager mChildDetailsViewPager;
        private ProgressBar mActionProgressBar;
        private ImageView mCommentBubble;
        private View mHorizontalSpan1;
        private View mHorizontalSpan2;
        private View mHorizontalSpan3;

        /**
         * Construction has side effects: view lookup, the icon request and button setup all happen
         * here.
         */
        public CustomCard() {
            init();
        }

        /**
         * Switches the screen to dark text and controls for use on a dark header; the lint
         * suppression covers setHomeAsUpIndicator, which is guarded by the runtime version check.
         */
        @SuppressLint("NewApi")
        private void setTextToDark() {
            int darkColor = getResources().getColor(R.color.home_screen_grey);
            mTitleTextView.setTextColor(darkColor);
            // Setting the up indicator needs API 18 or later; on older versions the home/up
            // affordance is turned off and the dark arrow is drawn on the title instead, which
            // onClick treats as back.
            if (SdkVersions.isJellyBeanMr2OrLater()) {
                AppDetailsActivity.this.getActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow_dark);
            } else {
                AppDetailsActivity.this.getActionBar().setDisplayHomeAsUpEnabled(false);
                AppDetailsActivity.this.getActionBar().setDisplayUseLogoEnabled(false);
                AppDetailsActivity.this.getActionBar().setHomeButtonEnabled(false);
                mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_back_arrow_dark), null, null, null);
                mTitleTextView.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.title_text_view_drawable_padding));
            }
            mTitle.setTextColor(darkColor);
            mPublisher.setTextColor(darkColor);
            mUpdatedAt.setTextColor(darkColor);
            mCurrentVersion.setTextColor(darkColor);
            mInstallsLabel.setTextColor(darkColor);
            mInstallsHeader.setTextColor(darkColor);
            mRatingLabel.setTextColor(darkColor);
            mHorizontalSpan1.setBackgroundColor(darkColor);
            mHorizontalSpan2.setBackgroundColor(darkColor);
            mHorizontalSpan3.setBackgroundColor(darkColor);
            mNumInstalls.setTextColor(darkColor);
            // The comment count stays white while the other text turns grey, because the bubble
            // behind it is switched to the grey image.
            mNumComments.setTextColor(getResources().getColor(android.R.color.white));
            mCommentBubble.setImageResource(R.drawable.comment_bubble_gray);
            // Swaps the light rating bar for the dark one; setMetadata writes the rating to both
            // so either shows the same value.
            mRatingBar.setVisibility(View.GONE);
            mRatingBarDark.setVisibility(View.VISIBLE);
        }

        /**
         * Binds every card view, starts the icon load, fills the title, publisher and version from
         * the App, then applies fonts and the button state.
         */
        private void init() {
            mIcon = (ImageView)findViewById(R.id.app_details_app_icon);
            mTitle = (TextView)findViewById(R.id.app_details_app_name);
            mPublisher = (TextView)findViewById(R.id.app_details_app_publisher);
            mUpdatedAt = (TextView)findViewById(R.id.app_details_app_last_updated);
            mCurrentVersion = (TextView)findViewById(R.id.app_details_app_current_version);
            mNumInstalls = (TextView)findViewById(R.id.app_details_app_installs_count);
            mNumComments = (TextView)findViewById(R.id.app_details_app_comments_count);
            mRatingBar = (RatingBar)findViewById(R.id.app_details_internal_rating);
            mRatingBarDark = (RatingBar)findViewById(R.id.app_details_internal_rating_dark);
            mCommentBubble = (ImageView)findViewById(R.id.app_details_comment_bubble);
            mInstallsLabel = (TextView)findViewById(R.id.app_deatils_app_installs_label);
            mInstallsHeader = (TextView)findViewById(R.id.app_details_internal_header);
            mActionButton = (Button)findViewById(R.id.app_catalog_install_button);
            mActionProgressBar = (ProgressBar)findViewById(R.id.app_catalog_progress_bar);
            mRatingLabel = (TextView)findViewById(R.id.app_details_app_rating_label);
            mHorizontalSpan1 = (View)findViewById(R.id.app_details_horizontal_span1);
            mHorizontalSpan2 = (View)findViewById(R.id.app_details_horizontal_span2);
            mHorizontalSpan3 = (View)findViewById(R.id.app_details_horizontal_span3);

            // Everything that depends on the icon's colour happens on load; onBitmapFailed does
            // nothing, so a failed load leaves the header, action bar and main card untouched.
            mImgLoadTarget = new Target() {
                @SuppressLint("NewApi")
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A colour restored from saved state is kept, so a recreated screen does not
                    // recompute it.
                    if (mDominantColor == 0) {
                        mDominantColor = PaletteHelper.getDominantColor(bitmap);
                    }

                    mActionBarBgDrawable.getPaint().setColor(mDominantColor);
                    findViewById(R.id.app_details_header_layout).setBackgroundColor(mDominantColor);
                    mIcon.setImageBitmap(bitmap);

                    // The main card is made visible only after the icon and colours are applied.
                    findViewById(R.id.app_details_main_card).setVisibility(View.VISIBLE);

                    int statusBarColor = 0;
                    // Status bar colouring needs API 21; on older versions statusBarColor stays 0.
                    if (SdkVersions.isLollipopOrLater()) {
                        statusBarColor = PaletteHelper.toStatusBarColor(mDominantColor);
                        AppDetailsActivity.this.getWindow().setStatusBarColor(statusBarColor);
                    }

                    // Only the exact dark colour constant switches the card to dark text; any
                    // other colour is used to tint the comment count.
                    if (mDominantColor == PaletteHelper.DARK_COLOR) {
                        setTextToDark();
                    } else {
                        mNumComments.setTextColor(mDominantColor);
                    }
                    initScrollListener(statusBarColor);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Starts an asynchronous load; the result arrives in mImgLoadTarget, possibly after
            // setMetadata has already run.
            Picasso.with(AppDetailsActivity.this).load(mApp.getIconUrl()).into(mImgLoadTarget);

            mTitle.setText(mApp.getTitle());
            // Placeholder publisher text; setMetadata replaces it with the publisher name or hides
            // the field.
            mPublisher.setText(decodeString(encodedStrings[5], encodedStrings[5] | 0xe, encodedStrings[38]).intern());
            // The version line is a decoded prefix plus the App's version; setMetadata rewrites it
            // with the metadata version and the same prefix.
            mCurrentVersion.setText(new StringBuilder(decodeString(encodedStrings[7], encodedStrings[26], encodedStrings[7]).intern()).append(mApp.getVersion()).toString());
            LogDispatcher.info(new StringBuilder(decodeString(encodedStrings[5], encodedStrings[7], encodedStrings[6]).intern()).append(mApp.getVersion()).toString());

            setViewTypefaces();
            setActionButtonLabelFromAppState();
        }

        private void setActionButtonLabelFromAppState() {
            mActionButton.setOnClickListener(AppDetailsActivity.this);
            // The manager sets the label and the progress bar from the app state first; the
            // background and text colour are then chosen here.
            AppStateManager.appStateButtonUpdateHelper(AppDetailsActivity.this, mApp, mActionProgressBar, mActionButton);
            // Only INSTALLING gets the blue background with white text; every other state uses the
            // grey-text style.
            if (mApp.getState() == AppState.INSTALLING) {
                mActionButton.setBackgroundResource(R.drawable.app_details_action_blue_btn_state);
                mActionButton.setTextColor(getResources().getColor(android.R.color.white));
            } else {
                mActionButton.setBackgroundResource(R.drawable.app_details_action_btn_state);
                mActionButton.setTextColor(getResources().getColor(R.color.home_screen_grey));
            }
        }

        public void setPagerHeight (int sizeInPx) {
            // Replaces the pager's layout params with full width and the measured height; the
            // pager must already be bound by initTabsPager, which only setMetadata calls.
            mChildDetailsViewPager.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    sizeInPx));
        }

        private void initTabsPager() {
            mChildDetailsViewPager = (NoSwipeViewPager)findViewById(R.id.app_details_pager);
            // Swiping is turned off; the adapter has a single tab, labelled from resources.
            mChildDetailsViewPager.setPagingEnabled(false);
            mChildDetailsViewPager.setAdapter(new AppDetailsPagerAdapter(getSupportFragmentManager(), 
                    new String[] {getString(R.string.app_details_app_details_tab)}));
        }

        private void setViewTypefaces() {
            FontLoader2.applyFont(AppDetailsActivity.this, mTitle, FontLoader2.TITLE_FONT);
            FontLoader2.applyFont(AppDetailsActivity.this, mNumInstalls, FontLoader2.TITLE_FONT);
            FontLoader2.applyFont(AppDetailsActivity.this, mPublisher, FontLoader2.BODY_FONT);
            FontLoader2.applyFont(AppDetailsActivity.this, mUpdatedAt, FontLoader2.BODY_FONT);
            FontLoader2.applyFont(AppDetailsActivity.this, mInstallsLabel, FontLoader2.BODY_FONT);            
            FontLoader2.applyFont(AppDetailsActivity.this, mInstallsHeader, FontLoader2.BODY_FONT);   
            FontLoader2.applyFont(AppDetailsActivity.this, mRatingLabel, FontLoader2.BODY_FONT);   
            FontLoader2.applyFont(AppDetailsActivity.this, mNumComments, FontLoader2.TITLE_FONT);
            // The install button is fetched again by id; it is the same view as mActionButton.
            FontLoader2.applyFont(AppDetailsActivity.this, ((Button)findViewById(R.id.app_catalog_install_button)), FontLoader2.BUTTON_FONT);
        }

        /**
         * Metadata without a last-updated value is handled like no metadata at all, and the card's
         * metadata fields are hidden.
         */
        public void setMetadata(AppMetadata metadata) {
            if (metadata != null && metadata.getLastUpdated() != null){
                findViewById(R.id.app_details_details_container).setVisibility(View.VISIBLE);
                mUpdatedAt.setText(new StringBuilder(getString(R.string.last_updated)).append(metadata.getLastUpdated()).toString());
                // Overwrites the version text from init with the catalog's version.
                mCurrentVersion.setText(new StringBuilder(decodeString(encodedStrings[7], encodedStrings[26], encodedStrings[7]).intern()).append(metadata.getVersion()).toString());
                Ratings ratings = metadata.getRatings();
                // Without ratings, both rating bars, the rating label and all three dividers are
                // hidden.
                if(ratings != null) {
                    mRatingBar.setRating((float) ratings.getRating());
                    mRatingBarDark.setRating((float) ratings.getRating());
                } else {
                    mRatingBar.setVisibility(View.GONE);
                    mRatingLabel.setVisibility(View.GONE);
                    mRatingBarDark.setVisibility(View.GONE);
                    mHorizontalSpan1.setVisibility(View.GONE);
                    mHorizontalSpan2.setVisibility(View.GONE);
                    mHorizontalSpan3.setVisibility(View.GONE);
                }
                // The download value is shown as text as received; without it the count and its
                // label are hidden.
                if(metadata.getDownload() != null) {
                    mNumInstalls.setText(metadata.getDownload());
                } else {
                    mNumInstalls.setVisibility(View.GONE);
                    mInstallsLabel.setVisibility(View.GONE);
                }
                if (metadata.getPublisher() != null) {
                    mPublisher.setText(metadata.getPublisher().getName());
                } else {
                    mPublisher.setVisibility(View.GONE);
                }
                // The details pager is bound only when metadata is present, so pager sizing from
                // the fragment depends on this path.
                initTabsPager();
            } else {
                // Hides the metadata fields; the details container is not made visible on this
                // path.
                toggleMetadataVisibility(false);
            }
        }

        /**
         * True shows and false hides the same set of card views.
         */
        private void toggleMetadataVisibility(boolean toggle) {
            if(toggle) {
                mUpdatedAt.setVisibility(View.VISIBLE);
                mNumInstalls.setVisibility(View.VISIBLE);
                mRatingBar.setVisibility(View.VISIBLE);
                mUpdatedAt.setVisibility(View.VISIBLE);
                mNumComments.setVisibility(View.VISIBLE);
                mPublisher.setVisibility(View.VISIBLE);
                mHorizontalSpan1.setVisibility(View.VISIBLE);
                mHorizontalSpan2.setVisibility(View.VISIBLE);
                mHorizontalSpan3.setVisibility(View.VISIBLE);
                mInstallsLabel.setVisibility(View.VISIBLE);
                mRatingLabel.setVisibility(View.VISIBLE);
            } else {
                mUpdatedAt.setVisibility(View.GONE);
                mNumInstalls.setVisibility(View.GONE);
                mRatingBar.setVisibility(View.GONE);
                mUpdatedAt.setVisibility(View.GONE);
                mNumComments.setVisibility(View.GONE);
                mPublisher.setVisibility(View.GONE);
                mHorizontalSpan1.setVisibility(View.GONE);
                mHorizontalSpan2.setVisibility(View.GONE);
                mHorizontalSpan3.setVisibility(View.GONE);
                mInstallsLabel.setVisibility(View.GONE);
                mRatingLabel.setVisibility(View.GONE);
            }
        }

        // Decodes an obfuscated string from this card's encodedStrings
        private String decodeString(int charSeed, int lengthSeed, int indexSeed) {
            // The first byte is 67 minus twice charSeed, the length is 28 minus lengthSeed, and
            // reading starts at table index 43 minus three times indexSeed.
            int current = 67 - charSeed * 2;
            int pos = 0;
            int length = 28 - lengthSeed;
            int index = 43 - indexSeed * 3;
            byte[] data = encodedStrings;
            byte[] output = new byte[length];
            if (data == null)
            {
                index++;
                current = length + -current + 1;
            }
            while(true)
            {
                output[pos] = (byte) current;
                // Stops once length bytes are filled; each later byte is the previous one minus
                // the table byte plus 1, truncated to a byte when stored.
                if (++pos == length)
                    return new String(output, 0);
                byte delta = data[index];
                index++;
                current = current + -delta + 1;
            }
        }

    }

    /**
     * Supplies the detail fragments; the page count is the number of labels passed in.
     */
    public class AppDetailsPagerAdapter extends FragmentPagerAdapter {
        private final String[] mTabLabels;
        public AppDetailsPagerAdapter(FragmentManager fm, String[] tabLabels) {
            super(fm);
            mTabLabels = tabLabels;
        }

        @Override
        public Fragment getItem(int position) {
            // The position is ignored, so every page gets a detail fragment for the current app's
            // identifier.
            return AppDetailsFragment.newInstance(mApp.getIdentifier());
        }

        @Override
        public int getCount() {
            return mTabLabels.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels are indexed by position, so a position outside the array throws.
            return mTabLabels[position];
        }
    }

    @Override
    public void onClick(int index) {
        // A gallery tap opens the full-screen gallery at the tapped screenshot index.
        launchGallery(index);
    }
}
