package com.norritro.agent.android.appcatalog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.norritro.agent.AppCatalogViewHolder;
import com.squareup.picasso.Picasso;
import com.norritro.agent.android.R;
import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppStateManager;
import com.norritro.agent.android.data.state.AppStateManagerService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Adapter for rendering a single tab displaying app records.
 */
public class AppCatalogAdapter extends BaseAdapter implements Filterable {
	
	/**
	 * The data model proper stored as data structure array list 
	 * implementation.
	 */
	private volatile List<String> mOriginalApps;
	
	/**
	 * The base apps that can be filtered.
	 */
	private List<String> mBaseApps;
	
	/**
	 * Flag indicating whether or not this adapter should only
	 * display Recommended apps or all applications.
	 */
	private boolean mIsRecommendedOnly = false;
	
	/**
	 * Layout inflater used to display the app catalog information.
	 */
	private LayoutInflater mInflater;
	
	/**
	 * The model filter for applications.
	 */
	private Filter mFilter;

	/**
	 * The context of this adapter.
	 */
	private Context mContext;
	
	/**
	 * The view on click callback for capturing click events.
	 */
	private View.OnClickListener mOnClickListener;
	
	/**
	 * The image loader to retrieve application icons.
	 */
	private final Picasso mImageLoader;
	
	/**
	 * The singleton instance of application and configuration states and their
	 * transitions.
	 */
	private final AppStateManager mAppStateManager;
	
	/**
	 * Set of unique application identifiers stored in the adapter's model.
	 */
	private Set<String> mIdentifiersSet;
	
	/**
	 * The local broadcast receiver reference used to receive callbacks 
	 * for the filter built by {@link AppStateManagerService}. Once callbacks 
	 * are received, this adapter will update or redraw the list view.
	 */
	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * The model stores only identifiers; App objects are looked up in AppStateManager each time a
	 * row is bound.
	 */
	public AppCatalogAdapter(Context context, List<App> apps,
			View.OnClickListener onClickListener) {
		/** Attach the android 'Context' to local adapter **/
		mContext = context;
		
		/** Get singleton instance of the app state manager **/
		mAppStateManager = AppStateManager.getInstance();
		
		/** Attach the appropriate event listener when an object is rendered **/
		mOnClickListener = onClickListener;
		
		// Get the image loader
		mImageLoader = Picasso.with(context);

		// Create the inflater
		mInflater = LayoutInflater.from(context);
		
		// The set mirrors mOriginalApps for constant-time duplicate checks, so both must always be
		// updated together.
		mIdentifiersSet = new HashSet<String>();
		
		/**
		 * Add the identifiers of the provided set of applications from
		 * <code>apps</code> collection.
		 */
		mOriginalApps = new ArrayList<String>(apps.size());
		// Entries given here are all added, including repeated identifiers; only later additions
		// are deduplicated.
		for(App app : apps) {
			/** Add the record to the REST data model **/
			mOriginalApps.add(app.getIdentifier());
			mIdentifiersSet.add(app.getIdentifier());
		}
		
		/**
		 * Clone the data model and set the initial view to be composed by the
		 * REST data model.
		 */
		mBaseApps = new ArrayList<String>(mOriginalApps);
		
		/**
		 * Attach the local broadcast receiver to listen to the event
		 * notifications matching the filter of the AppStateManagerService.
		 */
		mBroadcastReceiver = new BroadcastReceiver() {
			
			/**
			 * Encoded bytes of the strings used by this receiver.
			 */
			private static final byte[] ENCODED_RECEIVER_BYTES = {
				28, -20, 110, -36, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, 
				-17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -30, -13, -28, 0, -17, 
				-10, -28, 19, -26, -11, -26, 1, -12, 8, -30, 4, -37, 17, -16, -4, -24, -4, -9, 
				-23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17, -9, -20, -17, 59, -62, 
				-24, -1, -25, -8, -5, -6, 43, -30, -13, -28, 0, -17, -10, -28, 16, -22, -19, -2, 
				-9, -14, 3, -14, -38, 13, -9, -26, -22, 14, -14, -16, -6, -21, 0, -8, -10, -23, 
				-9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17, -9, -20, -17, 59, -62, -24, 
				-1, -25, -8, -5, -6, 43, -40, -5, -31, -17, 11, -6, -12, -20, -17, 0, -8, -14, -7, 
				-24, -12, -23, -9, 52, -63, -21, -20, 5, -8, -24, -20, 63, -62, -17, -9, -20, -17, 
				59, -62, -24, -1, -25, -8, -5, -6, 43, -30, -13, -28, 0, -17, -10, -28, 16, -22, 
				-19, -2, -9, -14, 3, -14, -38, -1, -6, 1, -8, -30, 4
			};
			
			private static int receiverDecodeSeed = 196;
			
			@Override
			public void onReceive(Context context, Intent intent) {
				/** First action: add the identifiers from the intent **/
				if (decodeReceiverString(-ENCODED_RECEIVER_BYTES[27], 
						ENCODED_RECEIVER_BYTES[32], 
						ENCODED_RECEIVER_BYTES[32] | 141)
					.intern().equals(intent.getAction())) {
					// The first and second actions read the same string-array extra; addAll
					// accepts null and still redraws.
					addAll(intent
							.getStringArrayExtra(decodeReceiverString(
									ENCODED_RECEIVER_BYTES[93], 
									ENCODED_RECEIVER_BYTES[32], 
									ENCODED_RECEIVER_BYTES[32] | 101)
									.intern()));
				}
				/**
				 * Second action: add the identifiers from the intent
				 */
				else if (decodeReceiverString(ENCODED_RECEIVER_BYTES[10], 
						ENCODED_RECEIVER_BYTES[32], 
						ENCODED_RECEIVER_BYTES[32])
						.intern().equals(intent.getAction())) {
					addAll(intent
							.getStringArrayExtra(decodeReceiverString(
									ENCODED_RECEIVER_BYTES[93],
									ENCODED_RECEIVER_BYTES[32], 
									ENCODED_RECEIVER_BYTES[32] | 101)
									.intern()));
				}
				/**
				 * Third action: redraw the list view
				 */
				else if (decodeReceiverString(ENCODED_RECEIVER_BYTES[32], 
						ENCODED_RECEIVER_BYTES[32], 
						ENCODED_RECEIVER_BYTES[32] | 48)
						.intern().equals(intent.getAction())) {
					notifyDataSetChanged();
				}
			}
			
		    /**
		     * Decodes a string from {@link #ENCODED_RECEIVER_BYTES}.
		     * @param lengthOffset value determining the decoded length
		     * @param initialValue value determining the first decoded character
		     * @param start offset of the first encoded byte
		     * @return the decoded string
		     */
			private static String decodeReceiverString(int lengthOffset, int initialValue, int start) {
			      // The result has 54 - lengthOffset bytes, and reading starts at start + 4. The
			      // first value is initialValue * 3 + 99; each next value subtracts the encoded
			      // byte and 11.
			      int bytePtr = start + 4;
			      int result = 0;
			      int length = 54 - lengthOffset;
			      int value = initialValue * 3 + 99;
			      byte[] encodedStringBytes = ENCODED_RECEIVER_BYTES;
			      byte[] decodedStringBytes = new byte[length];
			      if (encodedStringBytes == null) {
			    	  value = length + -value - 11;
			    	  bytePtr++;
			      }
			      while (true) {
			    	  decodedStringBytes[result++] = (byte) value;
			    	  if (result == length) {
			    		  return new String(decodedStringBytes, 0);
			    	  }
			    	  value = value + -encodedStringBytes[bytePtr] - 11;
			    	  bytePtr++;
			      }
			}
		};
		// This registration is tied to the constructor's context and must be balanced by
		// unRegisterReceiver, which the fragment calls in onDestroy.
		LocalBroadcastManager.getInstance(context).registerReceiver(
				mBroadcastReceiver, AppStateManagerService.buildIntentFilter());
		
		/** 
		 * Broadcast any finished downloads such that this adapter
		 * starts in sync with them.
		 */
		AppStateManagerService.broadcastFinishedDownloads(context);
	}

	public int getCount() {
		return mBaseApps.size();
	}

	public App getItem(int position) {
		// This returns whatever the manager holds for the identifier, which may be null.
		return mAppStateManager.getApp(mBaseApps.get(position));
	}

	public long getItemId(int position) {
		// All ids are 0, so ids cannot be used to tell rows apart.
		return 0;
	}
	
	public boolean isEmpty() {
		return mBaseApps.size() == 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AppCatalogViewHolder viewHolder = null;
		final App app = getItem(position);

		// A row for a null app is inflated anew, so it shows none of a recycled row's content.
		if (convertView != null && app != null) {
			viewHolder = (AppCatalogViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.app_catalog_list_item,
					parent, false);
			viewHolder = new AppCatalogViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		if (app != null) {
			viewHolder.bind(app, mContext, mOnClickListener, mImageLoader);
		}
		return convertView;
	}
	
	/**
	 * Set the flag used by the adapter to display only recommended applications
	 * from the <code>AppStateManager</code>.
	 * @param isRecommended
	 */
	public void setIsRecommendedOnly(boolean isRecommended) {
		mIsRecommendedOnly = isRecommended;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Filter getFilter() {
		if(mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected void publishResults(CharSequence constraint, FilterResults result) {
					// A null value here restores the full model.
					mBaseApps = (ArrayList<String>) result.values;
					/** Recover to complete data model stored inside the REST adapter **/
					if(mBaseApps == null) {
						mBaseApps = mOriginalApps;
					}
					notifyDataSetChanged();
				}
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					final FilterResults result = new FilterResults();
					final List<String> filteredApps = new ArrayList<String>();
					
					final Locale locale = Locale.getDefault();
					// The constraint must not be null. An empty constraint returns the full model,
					// leaving count at 0.
					if(constraint.length() == 0) {
						result.values = mOriginalApps;
					} else {
						/** Filter only applications matching the constraint **/
						final List<String> originalApps = mOriginalApps;
						for(String identifier : originalApps) {
							// Every identifier must be known to the manager and have a non-null
							// title. Matching is case-insensitive using the default locale.
							final App currentApp = mAppStateManager.getApp(identifier);
							if (currentApp.getTitle().toLowerCase(locale)
									.contains(constraint.toString().toLowerCase(locale))) {
								filteredApps.add(identifier);
							}
						}
						result.values = filteredApps;
						result.count = filteredApps.size();
					}
					return result;
				}
			};
		}
		return mFilter;
	}
	
	/**
	 * Un-register the local broadcast receiver due the given adapter being
	 * destroyed, such that no more application notifications are required
	 * to be rendered.
	 */
	public void unRegisterReceiver() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Method used by the adapter to modify dynamically the model associated 
	 * with the rendered list view. Every application that does not already 
	 * exist inside the {@code Set} of current application identifiers will 
	 * be added to the list view.
	 * @param apps collection of Application
	 */
	public void addAllApps(List<App> apps) {
		final List<String> originalApps = new ArrayList<String>(mOriginalApps);
		for (final App app : apps) {
			/** Add only application identifiers that do not already exist **/
			if (!mIdentifiersSet.contains(app.getIdentifier())) {
				originalApps.add(app.getIdentifier());
				mIdentifiersSet.add(app.getIdentifier());
			}
		}
		
		/** 
		 * Set the underlying application records to match the REST
		 * model, dropping any filtering that may have occurred.
		 */
		mOriginalApps = originalApps;
		mBaseApps = mOriginalApps;
		
		/** Notify that a change in dataset has occurred **/
		notifyDataSetChanged();		
	}

	/**
	 * Adds the given application identifiers that are not yet in the model.
	 * @param array application identifiers, may be null
	 */
	public void addAll(String[] array) {
		if (null != array) {
			final List<String> originalApps = new ArrayList<String>(mOriginalApps);
			for (final String identifier : array) {
				/**
				 * Add only application identifiers that do not already exist
				 * inside the set. Also only add recommended applications
				 * if the corresponding flag is set to true such that only
				 * those records appear inside the recommended tab.
				 */
				if (!mIdentifiersSet.contains(identifier)
						&& (!mIsRecommendedOnly || mAppStateManager
								.getApp(identifier).isRecommended())) {
					mIdentifiersSet.add(identifier);
					originalApps.add(identifier);
				}
			}
			/** 
			 * Set the underlying application records to match the REST
			 * model, dropping any filtering that may have occurred.
			 */
			mOriginalApps = originalApps;
			mBaseApps = mOriginalApps;
		}
		notifyDataSetChanged();
	}
}
