/*
 * Turns app state broadcasts into Android status-bar notifications for a catalog of apps. A local
 * broadcast receiver, registered in the constructor, reads an array of app identifiers and looks
 * each one up in AppStateManager. For each app it posts a runnable to a main-thread Handler, where
 * a switch on the app's current state shows, updates or cancels notifications. Downloading and
 * waiting apps share notification id 1, drawn for either one app or a group, and a second receiver
 * feeds it progress; that receiver is replaced each time the notification is rebuilt.
 * Ready-to-install, update-available, error and installed notifications take ids from a static
 * counter and are posted only from Picasso icon callbacks, and all but the installed one are
 * tracked per app in maps so they can be cancelled later.
 */
package com.norritro.agent.android.data.state;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.android.AppDetailsActivity;
import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemNotificationManager {
	/**
	 * Delta table read by decodeString. Each call rebuilds one string from a run of consecutive
	 * entries, so changing or reordering any entry changes every string whose run covers it.
	 */
	private static final short[] encodedStrings = {54, -111, 109, -18, -12, 2, 63, -52, -10, -9, 16, 3, -13, -9,
			74, -51, -6, 2, -9, -6, 70, -51, -13, 10, -14, 3, 6, 5, 54, -19, -2, -17, 11, -6, 1, -17, 27, -11, -8,
			9, 2, -3, 14, -3, -27, 22, 5, 5, 12, 3, -19, 15, 33, -43, -8, 9, 2, -3, 14, -3, -5, -5, 7, 25, -33, -5,
			11, 3, -3, 6, 2, -19, 11, -6, 1, 78, -68, -11, -8, 9, 2, -3, 14, -3, -5, -5, 7, 71, -65, -15, 0, -3, 83,
			-83, 10, -17, 21, 69, -29, 29, 12, -1, -5, 11, 3, -3, 6, 2, -19, 11, -6, 1, -23, -8218, 8218, -15, 0,
			66, -52, -10, -9, 16, 3, -13, -9, 74, -19, -15, 0, -15, 20, 6, -20, -19, 7, 10, -8, 7, -4, 5, -2, -17,
			11, -6, 1, -17, 15, -2, 3, -9, -1, -6, 30, -15, 0, -15, 22, -5, -5, -1, 19, -11, 0, -19, 15, 7, 0, -29,
			17, -33, -5, 11, 3, -3, 6, 2, -19, 11, -6, 1, 33, -20, -13, 13, -6, 2, -13, -12, 2, 63, -52, -10, -9,
			16, 3, -13, -9, 74, -51, -6, 2, -9, -6, 70, -51, -13, 10, -14, 3, 6, 5, 54, -19, -2, -17, 11, -6, 1,
			-17, 27, -11, -8, 9, 2, -3, 14, -3, -27, 10, 5, 12, 3, -19, 15};
	private static int keyOffset = 27;
	public static final String LOG_TAG = "NX_NotificationManager";
	private Picasso mPicasso;
	private NotificationManager mNotificationService;
	private Handler mQueue;
	/**
	 * Latest progress runnable posted by the single-app download receiver, kept so
	 * cancelDownloadingNotification can drop it from mQueue before cancelling id 1.
	 */
	private Runnable mSingleDownloadRunnable;
	/**
	 * Same role as mSingleDownloadRunnable, for the grouped downloading notification.
	 */
	private Runnable mMultiDownloadRunnable;
	private final int mBgBlueColor;
	private final Context mApplicationContext;
	/**
	 * Identifiers drawn in the shared downloading notification. Its size decides whether that
	 * notification is cancelled (0), drawn for one app (1) or grouped (2 or more).
	 */
	private Set<String> mDownloadingApps;
	private final Set<Target> mIconTargets = new HashSet<>();
	/**
	 * Static counter for per-app notification ids. It starts above DOWNLOADING_NOTIFICATIONS_ID,
	 * so those ids never reuse 1. Being static, it is shared by every instance getInstanceOf
	 * creates.
	 */
	private static int notificationIdBase = 3;
	private BroadcastReceiver mMainStateBroadcastReceiver, mDownloadBroadcastReceiver;
	/**
	 * Each map goes from app identifier to the id of its ready-to-install, error or
	 * update-available notification. Entries are written in the icon callbacks, so an app appears
	 * here only after its icon has loaded.
	 */
	private final Map<String, Integer> mInstalledNotifications, mErrorNotifications, mUpdateNotifications;

	private AppStateManager mAppStateManager = AppStateManager.getInstance();
	private final boolean mIsLollipopOrUp;
	private final boolean mIsJellyBeanOrUp;
	/**
	 * One fixed id for both downloading forms, so moving between the single and grouped forms
	 * replaces the notification instead of adding a second one.
	 */
	private static final int DOWNLOADING_NOTIFICATIONS_ID = 1;

	/**
	 * The main receiver stays registered with LocalBroadcastManager from here until unregister is
	 * called, and it gets only broadcasts matching AppStateManagerService.buildIntentFilter().
	 */
	private SystemNotificationManager(Context context) {
		mPicasso = Picasso.with(context);
		// The service name is rebuilt by decodeString; the cast depends on it naming the
		// notification service.
		mNotificationService = (NotificationManager) context.getSystemService(decodeString(97, encodedStrings[23], 101));
		// The application context is kept instead of the caller's context, because this manager
		// outlives any one screen.
		mApplicationContext = context.getApplicationContext();
		mInstalledNotifications = new HashMap<>();
		mErrorNotifications = new HashMap<>();
		mUpdateNotifications = new HashMap<>();
		mQueue = new Handler(Looper.getMainLooper());    // All notification updates run on the main thread
		mBgBlueColor = mApplicationContext.getResources().getColor(R.color.bgblue);
		mDownloadingApps = new HashSet<>();
		mIsLollipopOrUp = isLollipopOrUp();
		mIsJellyBeanOrUp = isJellyBeanOrUp();
		// Must run before the registerReceiver call below, which reads the field this method sets.
		setUpMainBroadcastReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(mMainStateBroadcastReceiver,
				AppStateManagerService.buildIntentFilter());
	}

	private void setUpMainBroadcastReceiver() {
		mMainStateBroadcastReceiver = new BroadcastReceiver() {
			// Delta table for decodeReceiverString: the expected action, the extra key and the log
			// texts of this receiver.
			private final byte[] receiverStrings = {109, 34, 113, -80, -14, 0, 61, -54, -12, -11, 14, 1, -15, -11,
					72, -53, -8, 0, -11, -8, 68, -53, -15, 8, -16, 1, 4, 3, 52, -21, -4, -19, 9, -8, -1, -19, 28, -17,
					-2, -17, 10, -3, 17, -21, 13, -28, 26, -7, 5, -15, 5, 0, -14, 0, 61, -54, -12, -11, 14, 1, -15,
					-11, 72, -53, -8, 0, -11, -8, 68, -53, -15, 8, -16, 1, 4, 3, 52, -31, 4, -22, -8, 20, 3, -3, -11,
					-8, 9, 1, -5, 2, -15, -3, -2, -31, 15, -35, -7, 9, 1, -5, 4, 0, -21, 9, -8, -1, 31, -22, -15, 11,
					-8, 0, -15, -41, 7, -2, 74, -35, -49, -2, 78, -75, -7, 76, -79, 10, -15, 11, -8, 0, -15, 80, -68,
					-21, 5, 8, -10, 5, 67, -75, 3, 66, -31, 27};

			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts whose action differs from the decoded one are ignored, even if the
				// intent filter admitted them.
				if (decodeReceiverString(receiverStrings[5], receiverStrings[143], receiverStrings[0]).intern()
						.equals(intent.getAction())) {
					final String[] appsToProcess = intent.getStringArrayExtra(decodeReceiverString(receiverStrings[5],
							-receiverStrings[31], receiverStrings[6]).intern());
					for (String appIdentifier : appsToProcess) {
						// Only the App lookup happens on the broadcast thread. The state is read
						// later inside run(), so the switch acts on the state current at run time,
						// not at broadcast time.
						final App app = mAppStateManager.getApp(appIdentifier);
						if (app == null) {
							LogDispatcher.error(decodeReceiverString(receiverStrings[109], receiverStrings[5],
									-receiverStrings[29]).intern(), new StringBuilder(decodeReceiverString(
									receiverStrings[114], receiverStrings[40], receiverStrings[5]).intern())
									.append(appIdentifier).toString());
							// Only the unknown identifier is skipped; the rest of the broadcast is
							// still processed.
							continue;
						}
						// The identifier is taken from the resolved App, not from the broadcast
						// string, and it keys every map and set this runnable touches.
						final String appIdentifierCopy = app.getIdentifier();
						// Queue all state updates on the main thread
						mQueue.post(new Runnable() {
							// Delta table for decodeStateUpdateString: the debug log tag and
							// message pieces below.
							private final byte[] stateUpdateStrings = {51, 33, -103, -1, 12, -68, -11, -8, 9, 2, -3,
									14, -3, 68, -83, 14, -15, 84, -29, 29, 12, -83, -1, 19, -19, 15, 69, -29, 29, -35,
									7, 0, 13, -1, -10, 7, 69, -73, -5, 78, -51, -38, 6, -1, 15, -8, 31, -33, -5, 11,
									3, -3, 6, 2, -19, 11, -6, 1, 33, -20, -13, 13, -6, 2, -13, 82, -13, 13, -33, -47,
									0, 80, -29, 29, 0, -29, 17, -33, -5, 11, 3, -3, 6, 2, -19, 11, -6, 1, 33, -20,
									-13, 13, -6, 2, -13};

							@Override
							public void run() {
								// Logs the identifier, the state and the whole downloading set
								// before acting, which helps trace why the shared notification
								// changed.
								LogDispatcher.debug(decodeStateUpdateString(stateUpdateStrings[26], 24,
										stateUpdateStrings[49]).intern(), new StringBuilder(decodeStateUpdateString(24,
										stateUpdateStrings[31], stateUpdateStrings[23]).intern()).append(app.getIdentifier()).
										append(decodeStateUpdateString(stateUpdateStrings[25], 36,
												stateUpdateStrings[31]).intern()).append(app.getState()).
										append(decodeStateUpdateString(stateUpdateStrings[3], stateUpdateStrings[19],
												stateUpdateStrings[31]).intern())
										.append(mDownloadingApps).toString());
								// A state with no case here leaves every notification unchanged.
								switch (app.getState()) {
									case IDLE:
										// Remove all state associated with an update or install
										removeAppFromErrorMapAndUpdate(appIdentifierCopy);
										// Removing the app from the set redraws or cancels
										// notification 1 through updateDownloadingNotification.
										removeAppFromDownloadMapAndUpdate(appIdentifierCopy);
										cancelAppReadyToInstallNotification(appIdentifierCopy);
										break;
									// Only WAITING_FOR_DOWNLOAD clears an error notification. A
									// DOWNLOADING broadcast leaves one shown and shares the rest
									// of this path.
									case WAITING_FOR_DOWNLOAD:
										removeAppFromErrorMapAndUpdate(appIdentifierCopy);    // fall through also desired
									case DOWNLOADING:
										cancelAppUpdateAvailableNotification(appIdentifierCopy);
										// Don't add app to a collection if it already exists in a map:
										if (!mDownloadingApps.contains(appIdentifierCopy) &&
												!mInstalledNotifications.containsKey(appIdentifierCopy)) {
											// Don't add to this collection if app is ready to install
											mDownloadingApps.add(appIdentifierCopy);
										}
										// Called even when the set did not change. For example, a
										// waiting app that starts downloading must switch from the
										// indeterminate bar to a determinate one and get a
										// progress receiver.
										updateDownloadingNotification();
										break;
									// The app moves from the downloading notification to a
									// ready-to-install notification that carries info and install
									// actions.
									case INSTALLING:
										removeAppFromDownloadMapAndUpdate(appIdentifierCopy);
										cancelAppUpdateAvailableNotification(appIdentifierCopy);
										showAppReadyToBeInstalledNotification(appIdentifierCopy);
										break;
									case INSTALLED:
										removeAppFromDownloadMapAndUpdate(appIdentifierCopy);
										showAppInstalledNotification(appIdentifierCopy);
										// The installed notification chooses between its installed
										// and updated text with isUpdateAvailable(), read before the
										// flag is cleared below.
										App installedApp = mAppStateManager.getApp(appIdentifierCopy);
										if (installedApp != null)
											installedApp.setUpdateAvailable(false);
										break;
									// ERROR toggles the error notification. The first ERROR
									// broadcast shows one; another ERROR broadcast while it is
									// recorded in mErrorNotifications cancels it.
									case ERROR:
										removeAppFromErrorMapOrCreateAndUpdate(appIdentifierCopy);
										removeAppFromDownloadMapAndUpdate(appIdentifierCopy);
										cancelAppReadyToInstallNotification(appIdentifierCopy);
										break;
									// Unlike ERROR, this always posts a new error notification
									// without checking mErrorNotifications first.
									case UNABLE_TO_WRAP:
										removeAppFromDownloadMapAndUpdate(appIdentifierCopy);
										showAppErrorNotification(appIdentifierCopy);
										break;
									case UPDATE_AVAILABLE:
										showAppUpdateAvailableNotification(appIdentifierCopy);
										break;
								}
							}

							// Builds a string of 46 - length bytes. The first byte is seed * 2 +
							// 44, and each later byte subtracts the next table entry, with reading
							// starting at stateUpdateStrings[index + 5].
							private String decodeStateUpdateString(int index, int length, int seed) {
								int size = 46 - length;
								int position = index + 4;
								byte[] data = stateUpdateStrings;
								int outIndex = 0;
								int value = seed * 2 + 44;
								byte[] output = new byte[size];
								if (data == null) {
									value = size + -value;
								}
								while (true) {
									output[outIndex] = (byte) value;
									outIndex++;
									position++;
									if (outIndex == size) {
										return new String(output, 0);
									}
									value += -data[position];
								}
							}
						});
					}
				}
			}

			// Builds length + 22 bytes. The first byte is 99 - index * 3, and each later byte
			// subtracts receiverStrings[position] plus 2, with position starting at 113 - seed.
			private String decodeReceiverString(int index, int length, int seed) {
				int outIndex = 0;
				int position = 113 - seed;
				int size = length + 22;
				int value = 99 - index * 3;
				byte[] data = receiverStrings;
				byte[] output = new byte[size];
				int last = size - 1;
				if (data == null) {
					value = position + -last - 2;
					position++;
				}
				while (true) {
					output[outIndex] = (byte) value;
					if (outIndex == last) {
						return new String(output, 0);
					}
					outIndex++;
					value = value + -data[position] - 2;
					position++;
				}
			}
		};
	}

	/**
	 * Returns true only when an error notification was recorded and has now been cancelled;
	 * removeAppFromErrorMapOrCreateAndUpdate uses this result to decide whether to show one
	 * instead.
	 */
	private boolean removeAppFromErrorMapAndUpdate(String appIdentifier) {
		if (mErrorNotifications.containsKey(appIdentifier)) {
			mNotificationService.cancel(mErrorNotifications.get(appIdentifier));
			mErrorNotifications.remove(appIdentifier);
			return true;
		}
		return false;
	}

	/**
	 * Cancels the app's error notification if one is shown, otherwise shows one.
	 */
	private void removeAppFromErrorMapOrCreateAndUpdate(String nextApp) {
		if (!removeAppFromErrorMapAndUpdate(nextApp)) {
			showAppErrorNotification(nextApp);
		}
	}

	/**
	 * Removes the app from the downloading set and refreshes the downloading notification if it was there
	 */
	private void removeAppFromDownloadMapAndUpdate(String appIdentifier) {
		if (mDownloadingApps.contains(appIdentifier)) {
			mDownloadingApps.remove(appIdentifier);
			updateDownloadingNotification();
		}
	}

	/**
	 * Shows, updates or cancels the downloading notification depending on how many apps are downloading
	 */
	private void updateDownloadingNotification() {
		// For example, a set of 3 identifiers logs 3 and takes the grouped path, and an emptied
		// set cancels notification 1 and its receiver.
		int downloadingAppsN = mDownloadingApps.size();
		LogDispatcher.debug(decodeString(162, encodedStrings[130], 57), new StringBuilder(decodeString(
				-encodedStrings[53], -encodedStrings[7], keyOffset << 2
		)).append(downloadingAppsN).toString());
		if (downloadingAppsN == 0) {
			cancelDownloadingNotification();
		} else if (downloadingAppsN == 1) {
			updateDownloadingNotificationSingleHelper();
		} else {
			updateNotificationGroupedHelper();
		}
	}

	/**
	 * Any IllegalStateException from unregistering is ignored, so this can be called before each
	 * new registration whatever the previous state. As a result, at most one download receiver
	 * from this manager is registered at a time.
	 */
	private void clearDownloadReceiver() {
		try {
			LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mDownloadBroadcastReceiver);
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Queued progress runnables call notify(1), so they are removed first; otherwise one could
	 * redraw the notification right after it is cancelled.
	 */
	private void cancelDownloadingNotification() {
		if (mSingleDownloadRunnable != null) {
			mQueue.removeCallbacks(mSingleDownloadRunnable);
		}
		if (mMultiDownloadRunnable != null) {
			mQueue.removeCallbacks(mMultiDownloadRunnable);
		}
		clearDownloadReceiver();
		mNotificationService.cancel(DOWNLOADING_NOTIFICATIONS_ID);
	}

	private void updateDownloadingNotificationSingleHelper() {
		// The caller only gets here when the set holds exactly one identifier.
		final String appIdentifier = mDownloadingApps.iterator().next();
		final App app = mAppStateManager.getApp(appIdentifier);
		// Only DOWNLOADING and WAITING_FOR_DOWNLOAD apps get a single-app notification. For any
		// other state, or an app gone after unenroll, whatever notification 1 shows is left
		// unchanged.
		if (app == null || app.getState() != AppState.DOWNLOADING && app.getState() != AppState.WAITING_FOR_DOWNLOAD) {
			// If we are not downloading just return
			return;
		}
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext);
		// The progress runnable reads this extra back from the builder to confirm the builder
		// still belongs to this app before updating it.
		Bundle bundle = new Bundle();
		bundle.putString(decodeString(129, encodedStrings[26], 89),
				appIdentifier);
		builder.setContentTitle(app.getTitle()).setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setAutoCancel(false).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setContentIntent(createNotificationsPendingIntent(DOWNLOADING_NOTIFICATIONS_ID,
						new String[]{app.getIdentifier()}))
				.setExtras(bundle).setColor(mBgBlueColor).setSmallIcon(R.drawable.download_arrows_icon);
		// Before Lollipop, a separate drawable is decoded into the large icon.
		if (!mIsLollipopOrUp) {
			builder.setLargeIcon(BitmapFactory.decodeResource(mApplicationContext.getResources(),
					R.drawable.download_arrows_icon_4dot4));
		}
		// The previous progress receiver is always removed. A waiting app then registers none, so
		// its notification gets no progress updates until its state changes.
		clearDownloadReceiver();
		if (app.getState() == AppState.DOWNLOADING) {
			// Progress is a fraction scaled to 0..100. For example, 0.425 gives 42.5, which
			// Math.round turns into 43.
			builder.setContentText(mApplicationContext.getString(R.string.notifications_downloading))
					.setProgress(100, Math.round(app.getProgress() * 100.0F),
							false);
			// Each progress broadcast builds a new runnable and posts it to the main thread,
			// replacing the reference in mSingleDownloadRunnable.
			mDownloadBroadcastReceiver = new BroadcastReceiver() {
				private final byte[] singleDownloadReceiverStrings = {19, -25, -24, 17, -23, -9, 52, -63, -21, -20, 5,
						-8, -24, -20, 63, -62, -17, -9, -20, -17, 59, -62, -24, -1, -25, -8, -5, -6, 43, -40, -5, -31,
						-17, 11, -6, -12, -20, -17, 0, -8, -14, -7, -24, -12};

				@Override
				public void onReceive(Context context, Intent intent) {
					// The same table entry is passed as index, length and seed to rebuild the
					// extra key holding the identifiers.
					byte key = singleDownloadReceiverStrings[38];
					final String[] appIdentifiersDownloading = intent.getStringArrayExtra(
							decodeSingleDownloadReceiverString(key, key, key).intern());
					mSingleDownloadRunnable = new Runnable() {
						private final byte[] singleProgressStrings = {5, -78, -119, 40, -15, 11, 14, -4, 11, 0, 9};

						@Override
						public void run() {
							// Broadcasts that do not list this notification's app leave it
							// untouched.
							for (String appIdentifierDownloading : appIdentifiersDownloading) {
								if (appIdentifierDownloading.equals(appIdentifier)) {
									if (appIdentifier.equals(builder.getExtras()
											.getString(decodeSingleProgressString(singleProgressStrings[9] - 1,
													singleProgressStrings[9], singleProgressStrings[9]).intern()))) {
										final App app = mAppStateManager.getApp(appIdentifierDownloading);
										// The state is re-checked, so a progress update arriving
										// after the app left DOWNLOADING does not redraw
										// notification 1 with stale content.
										if (app != null && app.getState() == AppState.DOWNLOADING) {
											int progress = Math.round(app.getProgress() * 100.0F);
											builder.setProgress(100, progress, false);
											// Shows the rounded percentage, followed by a decoded
											// suffix, next to the bar.
											builder.setContentInfo(progress + decodeSingleProgressString(
													singleProgressStrings[9] - 1, -(singleProgressStrings[9] - 1),
													-(singleProgressStrings[9] - 1)).intern());
											mNotificationService.notify(DOWNLOADING_NOTIFICATIONS_ID, builder.build());
										}
										// Stops after the first matching identifier, so duplicates
										// in the broadcast cause only one redraw.
										return;
									}
								}
							}
						}

						// Builds 8 - length * 7 bytes. The first byte is 98 - seed * 61, and each
						// later byte subtracts the next entry and adds 4, with reading starting at
						// singleProgressStrings[index + 5].
						private String decodeSingleProgressString(int index, int length, int seed) {
							int size = 8 - length * 7;
							int value = 98 - seed * 61;
							int outIndex = 0;
							byte[] data = singleProgressStrings;
							int position = index + 4;
							byte[] output = new byte[size];
							int last = size - 1;
							if (data == null) {
								value = position + -value + 4;
							}
							while (true) {
								position++;
								output[outIndex] = (byte) value;
								if (outIndex == last) {
									return new String(output, 0);
								}
								outIndex++;
								value = value + -data[position] + 4;
							}
						}
					};
					mQueue.post(mSingleDownloadRunnable);
				}

				// Builds length * 2 + 41 bytes. The first byte is index * 4 + 99, and each later
				// byte subtracts the next entry plus 11, with reading starting at position 4 -
				// seed * 2.
				private String decodeSingleDownloadReceiverString(int index, int length, int seed) {
					int position = 3 - seed * 2;
					int size = length * 2 + 41;
					int value = index * 4 + 99;
					byte[] data = singleDownloadReceiverStrings;
					int outIndex = 0;
					byte[] output = new byte[size];
					if (data == null) {
						value = size + -value - 11;
					}
					while (true) {
						position++;
						output[outIndex++] = (byte) value;
						if (outIndex == size) {
							return new String(output, 0);
						}
						value = value + -data[position] - 11;
					}
				}
			};
			LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mDownloadBroadcastReceiver,
					new IntentFilter(decodeString(183, 46, 90)));
		} else if (app.getState() == AppState.WAITING_FOR_DOWNLOAD) {
			// An indeterminate bar animates and ignores the progress value passed with it.
			builder.setContentText(mApplicationContext.getString(R.string.notifications_waiting_to_download))
					.setProgress(100, Math.round(app.getProgress() *
							100.0F), true);
		}
		// Posting under id 1 replaces any grouped form shown before.
		mNotificationService.notify(DOWNLOADING_NOTIFICATIONS_ID, builder.build());
	}

	private void updateNotificationGroupedHelper() {
		boolean isDownloadingApp = false;
		// The runnables below capture this snapshot. Apps added to or removed from the set later
		// show up only after this helper runs again.
		final String[] appIdentifiers = mDownloadingApps.toArray(new String[mDownloadingApps.size()]);
		List<App> apps = new ArrayList<>(appIdentifiers.length);
		for (String appIdentifier : appIdentifiers) {
			App app = mAppStateManager.getApp(appIdentifier);
			// An app gone after unenroll is skipped.
			if (app == null) {
				continue;
			}
			if (app.getState() == AppState.DOWNLOADING) {
				// At least one app is actively downloading
				isDownloadingApp = true;
			}
			apps.add(app);
		}
		String contentText = buildAppsString(apps);
		final NotificationCompat.Builder groupBuilder = new NotificationCompat.Builder(mApplicationContext);
		// The title is formatted with the number of apps found, not the size of the set.
		groupBuilder.setContentTitle(mApplicationContext.getString(R.string.notifications_downloading_multiple,
				apps.size())).setContentText(contentText).setWhen(System.currentTimeMillis()).setPriority(NotificationCompat
				.PRIORITY_DEFAULT).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setAutoCancel(false)
				.setColor(mBgBlueColor).setContentIntent(createNotificationsPendingIntent(DOWNLOADING_NOTIFICATIONS_ID,
						appIdentifiers)).setSmallIcon(R.drawable.download_arrows_icon);
		if (!mIsLollipopOrUp) {
			groupBuilder.setLargeIcon(BitmapFactory.decodeResource(mApplicationContext.getResources(),
					R.drawable.download_arrows_icon_4dot4));
		}
		if (mIsJellyBeanOrUp) {
			NotificationCompat.InboxStyle inboxStyleLayout = new NotificationCompat.InboxStyle();
			addAppsToInboxStyle(apps, inboxStyleLayout);
			groupBuilder.setStyle(inboxStyleLayout);
		}
		clearDownloadReceiver();
		if (isDownloadingApp) {
			// A determinate bar at 1 is a placeholder until the first progress broadcast brings
			// real values.
			groupBuilder.setProgress(100, 1, false);
			mDownloadBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					mMultiDownloadRunnable = new Runnable() {
						private final byte[] multiProgressStrings = {115, 121, -109, -95, 0, 0, 0, 0, -13, 13, 0, 0, 0,
								-13, 13};

						@Override
						public void run() {
							// Sums rounded per-app percentages from fresh lookups, rebuilding the
							// inbox lines on each broadcast.
							float groupProgress = 0.0f;
							if (mIsJellyBeanOrUp) {
								NotificationCompat.InboxStyle bigBoard = new NotificationCompat.InboxStyle();
								for (String identifier : appIdentifiers) {
									App appInGroup = mAppStateManager.getApp(identifier);
									if (appInGroup == null) {
										continue;
									}
									int appProgress = Math.round(appInGroup.getProgress()
											* 100.0F);
									// Waiting apps get a line with a decoded prefix and the title
									// only; every other app also gets its percentage between
									// decoded pieces.
									if (appInGroup.getState() == AppState.WAITING_FOR_DOWNLOAD) {
										bigBoard.addLine(decodeMultiProgressString(multiProgressStrings[4],
												multiProgressStrings[4], multiProgressStrings[4]).intern() + appInGroup.getTitle());
									} else {
										bigBoard.addLine(decodeMultiProgressString(multiProgressStrings[4],
												multiProgressStrings[4] + 1, multiProgressStrings[4] + 1).intern() + appInGroup.getTitle()
												+ decodeMultiProgressString(multiProgressStrings[4], multiProgressStrings[4],
												multiProgressStrings[4] | 6).intern() + appProgress + decodeMultiProgressString(
												multiProgressStrings[4] + 1,
												multiProgressStrings[4],
												multiProgressStrings[4] | 6).intern()
										);
									}
									// A waiting app's progress still counts toward the average.
									groupProgress += appProgress;
								}
								bigBoard.setSummaryText(mApplicationContext.getString(R.string.notifications_downloading));
								groupBuilder.setStyle(bigBoard);
							} else {
								for (String identifier : appIdentifiers) {
									App appInGroup = mAppStateManager.getApp(identifier);
									if (appInGroup == null) {
										continue;
									}
									groupProgress += Math.round(appInGroup.getProgress()
											* 100.0F);
								}
							}
							// Float division before rounding. For example, three identifiers at
							// 40, 61 and 0 sum to 101; 101 / 3 = 33.67, which rounds to 34.
							int averageProgress = Math.round(groupProgress / appIdentifiers.length);
							groupBuilder.setProgress(100, averageProgress, false);
							mNotificationService.notify(DOWNLOADING_NOTIFICATIONS_ID, groupBuilder.build());
						}

						// Builds 7 - seed bytes. The first byte is index * 5 + 32, and each later
						// byte subtracts multiProgressStrings[position], with position starting at
						// length * 6 + 4.
						private String decodeMultiProgressString(int index, int length, int seed) {
							byte[] data = multiProgressStrings;
							int size = 7 - seed;
							int position = length * 6 + 4;
							int value = index * 5 + 32;
							int outIndex = 0;
							byte[] output = new byte[size];
							int last = size - 1;
							if (data == null) {
								value += -position;
								position++;
							}
							while (true) {
								output[outIndex] = (byte) value;
								if (outIndex++ == last) {
									return new String(output, 0);
								}
								value += -data[position];
								position++;
							}
						}
					};
					mQueue.post(mMultiDownloadRunnable);
				}
			};
			LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mDownloadBroadcastReceiver,
					new IntentFilter(decodeString(183, 46, 90)));
		} else {
			// No progress updates will be posted, so an indeterminate progress
			// bar is used to inform the user of this fact:
			groupBuilder.setProgress(100, 1, true);
		}
		// Posts the notification at once, with the placeholder or indeterminate bar, before any
		// broadcast arrives.
		mNotificationService.notify(DOWNLOADING_NOTIFICATIONS_ID, groupBuilder.build());
	}

	/**
	 * Joins titles with a decoded separator, checking for the end before each separator so none
	 * trails. For example, titles A and B give A, separator, B. apps.get(0) is read before any
	 * size check, so the list must hold at least one app.
	 */
	private String buildAppsString(List<App> apps) {
		StringBuilder contentTextBuilder = new StringBuilder();
		for (int i = 0; ; i++) {
			contentTextBuilder.append(apps.get(i).getTitle());
			if (i >= apps.size() - 1) break;
			short key = encodedStrings[90];
			contentTextBuilder.append(decodeString(96, key, key | 0x23));
		}
		return contentTextBuilder.toString();
	}

	/**
	 * Adds one inbox line per app: a decoded prefix followed by the title.
	 */
	private void addAppsToInboxStyle(List<App> sourceApps, NotificationCompat.InboxStyle styleLayout) {
		for (App manipulatedApp : sourceApps) {
			styleLayout.addLine(new StringBuilder(decodeString(keyOffset << 2,
					encodedStrings[5], encodedStrings[90]
			)).append(manipulatedApp.getTitle()).toString());
		}
	}

	/**
	 * Opens the dashboard above its parent stack. The request code is the notification id, so
	 * notifications with different ids keep distinct PendingIntents, while FLAG_CANCEL_CURRENT
	 * replaces an earlier one under the same id.
	 */
	private PendingIntent createNotificationsPendingIntent(int notificationID,
			String[] identifiersToCaptureMetricsFor) {
		Intent toMainDashboard = new Intent(mApplicationContext, MainDashboardActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(mApplicationContext);
		return stackBuilder.addParentStack(MainDashboardActivity.class).
				addNextIntent(toMainDashboard)
				.getPendingIntent(notificationID, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Targets AppStateManagerService with a decoded action and the identifier under a decoded
	 * extra key, so the install action is handled by that service, not by an activity.
	 */
	private PendingIntent createInstallPendingIntent(int notificationID, String appIdentifier) {
		Intent installAppIntent = new Intent(mApplicationContext, AppStateManagerService.class);
		installAppIntent.setAction(decodeString(136, encodedStrings[63], 56));
		short key = encodedStrings[90];
		installAppIntent.putExtra(decodeString(key, key | 0x2a, 90),
				appIdentifier);
		return PendingIntent.getService(mApplicationContext, notificationID, installAppIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Opens the app's details screen with its parent stack. FLAG_ACTIVITY_NEW_TASK allows starting
	 * it from outside an activity.
	 */
	private PendingIntent createInfoPendingIntent(int notificationID, String appIdentifier) {
		Intent displayInfoIntent = new Intent(mApplicationContext, AppDetailsActivity.class);
		displayInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		displayInfoIntent.putExtra(decodeString(-encodedStrings[1], encodedStrings[168], 88),
				appIdentifier);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(mApplicationContext);
		return stackBuilder.addParentStack(AppDetailsActivity.class).
				addNextIntent(displayInfoIntent).getPendingIntent(notificationID,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Removes only the main receiver. The download receiver is removed by clear(), by
	 * cancelDownloadingNotification or before each rebuild.
	 */
	public void unregister(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMainStateBroadcastReceiver);
	}

	private void showAppInstalledNotification(final String appIdentifier) {
		cancelAppReadyToInstallNotification(appIdentifier);
		final App app = mAppStateManager.getApp(appIdentifier);
		// Read now because the INSTALLED case clears this flag right after this call returns,
		// before the icon callback runs.
		final boolean wasUpdateAvailable = app.isUpdateAvailable();
		final int largeIconSize = mApplicationContext.getResources().getDimensionPixelSize(
				R.dimen.notification_large_icon_size);
		mPicasso.load(app.getIconUrl()).resize(largeIconSize, largeIconSize).into(hold(new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				// The identifier is used as a package name to get that app's launch intent.
				Intent launchApp = mApplicationContext.getPackageManager().getLaunchIntentForPackage(appIdentifier);
				PendingIntent launchAppIntent = PendingIntent.getActivity(mApplicationContext, 0, launchApp,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				String contentText = mApplicationContext.getString(R.string.app_installed_notification);
				String ticker = mApplicationContext.getString(R.string.app_installed_notification_ticker,
						app.getTitle());
				if (wasUpdateAvailable) {
					contentText = mApplicationContext.getString(R.string.app_updated_notification);
					ticker = mApplicationContext.getString(R.string.app_updated_notification_ticker,
							app.getTitle());
				}
				NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext);
				builder.setContentText(contentText).setTicker(ticker).
						setWhen(System.currentTimeMillis()).
						setContentTitle(app.getTitle()).
						setContentIntent(launchAppIntent).setSmallIcon(R.drawable.install_arrows_icon).
						setLargeIcon(bitmap).setAutoCancel(true).setColor(mBgBlueColor);
				// The id is taken from the counter but not recorded, so only the user or cancelAll
				// removes this notification; auto-cancel dismisses it on tap.
				mNotificationService.notify(notificationIdBase++, builder.build());
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		}));
	}

	/** Picasso holds a Target weakly: each icon's target is kept here until its icon has come. */
	private Target hold(final Target target) {
		// The wrapper removes itself from mIconTargets on load or failure, then forwards the
		// callback. onPrepareLoad keeps it, because the load is still pending.
		Target held = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				mIconTargets.remove(this);
				target.onBitmapLoaded(bitmap, from);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				mIconTargets.remove(this);
				target.onBitmapFailed(errorDrawable);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				target.onPrepareLoad(placeHolderDrawable);
			}
		};
		mIconTargets.add(held);
		return held;
	}

	private void cancelAppReadyToInstallNotification(String nextApp) {
		if (mInstalledNotifications.containsKey(nextApp)) {
			// Map.remove returns the stored id, which is then cancelled, so the entry and the
			// notification go together.
			mNotificationService.cancel(mInstalledNotifications.remove(nextApp));
		}
	}

	private void showAppErrorNotification(final String appIdentifier) {
		final App app = mAppStateManager.getApp(appIdentifier);
		final int largeIconSize = mApplicationContext.getResources().getDimensionPixelSize(
				R.dimen.notification_large_icon_size);
		mPicasso.load(app.getIconUrl()).resize(largeIconSize, largeIconSize).into(hold(new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext);
				// The id is reserved by post-increment before the info intent is built, so the
				// intent's request code and the notification share one id.
				int currentErrorNotificationID = notificationIdBase++;
				builder.setContentText(mApplicationContext.getString(R.string.app_catalog_wrapping_error_title)).
						setWhen(System.currentTimeMillis()).
						setContentTitle(app.getTitle())
						.setContentIntent(createInfoPendingIntent(currentErrorNotificationID, appIdentifier))
						.setSmallIcon(R.drawable.bluebox_b).setLargeIcon(bitmap).
						setAutoCancel(true).setColor(mBgBlueColor);
				mNotificationService.notify(currentErrorNotificationID, builder.build());
				// Recorded only after posting, so removeAppFromErrorMapAndUpdate can cancel it on
				// a later IDLE, WAITING_FOR_DOWNLOAD or ERROR.
				mErrorNotifications.put(appIdentifier, currentErrorNotificationID);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		}));
	}

	private void showAppReadyToBeInstalledNotification(final String appIdentifier) {
		final App app = mAppStateManager.getApp(appIdentifier);
		final String notificationMessage = mApplicationContext.getString(
				R.string.notifications_app_ready_to_be_installed);
		final int largeIconSize = mApplicationContext.getResources().getDimensionPixelSize(
				R.dimen.notification_large_icon_size);
		mPicasso.load(app.getIconUrl()).resize(largeIconSize, largeIconSize).into(hold(new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext);
				// The counter is read at callback time and incremented only after notify. The
				// content intent, both actions and the notification therefore all use one id.
				builder.setContentText(notificationMessage).setTicker(notificationMessage).
						setWhen(System.currentTimeMillis()).setContentIntent(createNotificationsPendingIntent(notificationIdBase,
						new String[]{app.getIdentifier()})).
						setSmallIcon(R.drawable.install_arrows_icon).setLargeIcon(bitmap).setColor(mBgBlueColor);
				builder.addAction(R.drawable.action_btn_info_icon, mApplicationContext.getString(
						R.string.notications_info_button),
						createInfoPendingIntent(notificationIdBase, app.getIdentifier())).
						addAction(R.drawable.action_btn_install_arrows,
								mApplicationContext.getString(R.string.app_catalog_install),
								createInstallPendingIntent(notificationIdBase, app.getIdentifier())).
						setContentTitle(app.getTitle());
				mNotificationService.notify(notificationIdBase, builder.build());
				mInstalledNotifications.put(app.getIdentifier(), notificationIdBase);
				notificationIdBase++;
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		}));
	}

	private void showAppUpdateAvailableNotification(final String appIdentifier) {
		final App app = mAppStateManager.getApp(appIdentifier);
		final String notificationMessage = mApplicationContext.getString(
				R.string.notifications_app_update_available);
		final int largeIconSize = mApplicationContext.getResources().getDimensionPixelSize(
				R.dimen.notification_large_icon_size);
		mPicasso.load(app.getIconUrl()).resize(largeIconSize, largeIconSize).into(hold(new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext);
				builder.setContentText(notificationMessage).setTicker(notificationMessage).
						setWhen(System.currentTimeMillis()).setContentIntent(createNotificationsPendingIntent(notificationIdBase,
						new String[]{app.getIdentifier()})).
						setSmallIcon(R.drawable.install_arrows_icon).setLargeIcon(bitmap).setColor(mBgBlueColor).setOngoing(true);
				builder.addAction(R.drawable.action_btn_info_icon, mApplicationContext.getString(
						R.string.notications_info_button),
						createInfoPendingIntent(notificationIdBase, app.getIdentifier())).
						addAction(R.drawable.action_btn_install_arrows,
								mApplicationContext.getString(R.string.app_catalog_install),
								createInstallPendingIntent(notificationIdBase, app.getIdentifier())).
						setContentTitle(app.getTitle());
				// Cancels any earlier update notification for this app before posting, so the map
				// keeps a single id per app.
				cancelAppUpdateAvailableNotification(app.getIdentifier());
				mNotificationService.notify(notificationIdBase, builder.build());
				mUpdateNotifications.put(app.getIdentifier(), notificationIdBase);
				notificationIdBase++;
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		}));
	}

	/**
	 * Called on WAITING_FOR_DOWNLOAD, DOWNLOADING and INSTALLING, and before each new update
	 * notification.
	 */
	private void cancelAppUpdateAvailableNotification(String nextApp) {
		if (mUpdateNotifications.containsKey(nextApp)) {
			mNotificationService.cancel(mUpdateNotifications.remove(nextApp));
		}
	}

	/**
	 * Removes the progress receiver, empties the downloading set and the app state store, then
	 * cancels every notification this app posted.
	 */
	public void clear() {
		clearDownloadReceiver();
		mDownloadingApps.clear();
		mAppStateManager.clear();
		mNotificationService.cancelAll();
	}

	private static boolean isLollipopOrUp() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	private static boolean isJellyBeanOrUp() {
		// Strictly greater than JELLY_BEAN, so API 16 itself gets no InboxStyle and the grouped
		// runnable only averages progress there.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Each call builds a new manager that registers its own main receiver, so each one needs its
	 * own unregister call.
	 */
	public static SystemNotificationManager getInstanceOf(Context forThisContext) {
		return new SystemNotificationManager(forThisContext);
	}

	/**
	 * Rebuilds a string of length + 2 chars. The first char is seed + 9, and each next char
	 * subtracts the next entry, with reading starting at encodedStrings[index + 4]. For example,
	 * with length 1 the result is seed + 9 followed by that value minus encodedStrings[index + 4].
	 * Results are interned.
	 */
	private static String decodeString(int index, int length, int seed) {
		short[] input = encodedStrings;
		int inputIndex = index + 4;
		int size = length + 2;
		int outputIndex = 0;
		int value = seed + 9;
		char[] output = new char[size];
		int last = size - 1;
		if (input == null) {
			int previousIndex = inputIndex;
			inputIndex++;
			value = previousIndex + -last;
		}
		while (true) {
			output[outputIndex] = (char) value;
			if (outputIndex == last) return new String(output).intern();
			outputIndex++;
			short delta = input[inputIndex];
			inputIndex++;
			value += -delta;
		}
	}

}
