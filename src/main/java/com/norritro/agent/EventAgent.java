package com.norritro.agent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the global params merged into every event, passes each event to a PayloadSender, and uses
 * an ActivityTracker to mark session starts.
 */
public class EventAgent {

    /**
     * Keys and messages are rebuilt from this table by decode, and some entries are also read
     * directly as numeric arguments, so changing any byte changes every string that depends on it.
     */
    private static final byte[] encodedStrings = { 
        0, -67, -98, -99, 6, -31, 16, -3, -9, 5, -14, 20, 60, -85, 1, 16, 
        -3, -9, 1, -6, 6, 29, -28, 67, -77, -4, 13, -4, -2, 0, 41, 25, 6, 
        -31, 16, -3, -9, 5, -14, 20, 60, -83, 12, -12, 0, -4, -3, 83, -86, 
        6, 10, 1, -21, 13, -2, -13, 83, -70, -20, 20, -3, -12, -5, 10, -7, 
        0, -6, 82, -77, -4, 13, -4, -2, 0, 41, 25, -60, -9, -1, 4, -36, 13, 
        -4, -6, -6, 6, 70, -53, -31, 16, -3, -9, 5, -14, 81, -68, -13, 0, 
        7, -4, 1, 70, -87, 20, -12, -10, 15, -15, 68, 1, 13, 17, -19, 1, 
        -19, 2, 12, -29, -11, -1, 9, -6, 6, 70, -73, -2, -12, 83, -85, -6, 
        8, 10, 68, -9, 2, -79, 73, 8, -81, 14, -18, 16, -13, 7, -16, 14, 
        -14, 67, -79, 10, 4, -60, -20, 14, -62, -7, 4, 6, -31, 16, -3, -9, 
        5, -14, 20, 60, -84, 13, -15, -1, 9, -7, 0, 77, -85, 10, -5, 7, -11, 
        -7, 0, 83, -77, -4, 13, -4, -2, 0, 41, 25, -60, -14, -60, -22, -2, 
        18, -18, -3, 6, -31, 16, -3, -9, 5, -14, 20, 60, -66, -14, -2, 0, 
        -12, 11, 3, -18, 20, 68, -74, -8, 79, -77, -4, 13, -4, -2, 0, 41, 
        25, -85, 1, -4, 15, -78, 15, -78, 14, -78, 12, -78, 0, -62, -2, 1, 
        16, -3, -9, 1, -6, 6, -79, -38, -9, 20, -12, 2, 4, 67, -88, 13, 4, 
        -17, 11, 71, -80, -4, 81, -73, 2, -5, 1, -2, -13, 69, 13, -53, -21, 
        2, 68, -87, 20, -12, -10, 15, -15, 82, -84, 10, -8, -7, 8, 7, 67, 
        -67, -4, 68, -79, -2, 0, 64, -66, 8, -3, 5, -20, 10, -14, 16, 54, 
        -12, 14, -9, -63, -2, -63, -5, -63, -9, -63, -13, -63, -15, -63, 
        -17, -27, -21, 88, -84, 10, -8, -7, 8, 7, 67, -67, -4, 68, -79, -2, 
        0, 64, -66, -8, 8, -1, -80, 8, 6, -31, 16, -3, -9, 5, -14, 20, 60, 
        -66, -14, -2, 0, -12, 11, 3, -18, 20, 68, -74, -8, 79, -77, -4, 13, 
        -4, -2, 0, 41, 25, -71, 4, -12, -8, 13, -60, -9, 4, -81, 5, -60, 
        -9, -8, 1, 16, -14, -6, 17, -3, -18, 10, -7, 0, 6, -31, 16, -3, -9, 
        5, -14, 20, 60, -66, -21, 0, 4, 78, -66, -3, -18, 10, -14, 12, -12, 
        -6, 88, -85, 1, 16, -3, -9, 1, -6, 6, 70, -77, -4, 13, -4, -2, 0, 41, 
        25, 6, -31, 16, -3, -9, 5, -14, 20, 60, -84, 17, -13, -4, 3, 6, 68, 
        -71, -13, 12, -13, -5, 15, -10, 10, -23, 88, -77, -4, 13, -4, -2, 0, 
        41, 25, -29, -11, -1, 9, -6, 6, 70, -85, 1, 16, -3, -9, 1, -6, 6, 
        70, -74, 4, 67, -9, 2, -79, 73, 8, -81, 14, -18, 16, -13, 7, -16, 
        14, -14, 67, -60, -4, -6, 4, -28, -1, 78, -78, 11, -14, -12, 88, -73, 
        -2, -12, 0, 82, -84, 13, -10, -7, 83, -85, 4, -1, 78, -82, -5, 11, 
        5, -9, -2, -14, 76, 11, -83, 16, -20, 14, 68, -77, 2, -5, 3, -12, 
        10, -6, 6, 70, -74, -6, -9, 6, 3, 5, 0, 53
    };

    /**
     * Read as a decode argument in init, so changing it changes those messages.
     */
    private static int keySeed = 210;


	private final Map<String, String> params = new HashMap<>();		//Map for storing core params which will be sent with each event
	private final PayloadSender sender;
	private final InstallIdStore dataProvider;
	private final DeviceInfoProvider secondaryProvider;
	private final AppInfo tertiaryProvider;
	private ConfigSettings settings;
	private Throttle networkPolicy;
	private ActivityTracker activityTracker;	//Facility for tracking session start and end.
	private boolean crashReportingEnabled;

	//create a new agent
	EventAgent(String apiKey, PayloadSender sender) {
		this(apiKey, sender,
                InstallIdStore.getInstance(),
                DeviceInfoProvider.getInstance(),
                AppInfo.getInstance(),
                new RateLimiter(decode(51, encodedStrings[412], 269)));
	}

    /**
     * The three providers may be null because getParam checks each one; networkPolicy is used
     * without a null check by sendEvent.
     */
    EventAgent(String apiKey, 
                 PayloadSender sender, 
                 InstallIdStore dataProvider, 
                 DeviceInfoProvider secondaryProvider, 
                 AppInfo tertiaryProvider, 
                 Throttle networkPolicy) {
        this.sender = sender;
        if (apiKey!=null) {
            // This is the same key the token overwrites in init and sendEvent checks, so without
            // an apiKey each event logs an error unless a token or the event values supply it.
            params.put(decode(encodedStrings[307]+1, encodedStrings[0], encodedStrings[0]|0x16b), apiKey);
        }
        // Uses the key setOptIn writes, so this default stays until setOptIn replaces it.
        params.put(decode(50, encodedStrings[219], 402), decode(58, encodedStrings[212], encodedStrings[212]|0x1a4));
        
        this.dataProvider = dataProvider;
        this.secondaryProvider = secondaryProvider;
        this.tertiaryProvider = tertiaryProvider;
        this.networkPolicy = networkPolicy;
        
        // The tracker starts with no timeout (-1) and tracking off, so it does not register as a
        // listener until a setter changes one of them.
        activityTracker = new ActivityTracker();
    }

    //Rebuilds a string from the encoded table.
    private static String decode(int lengthOffset, int start, int indexOffset) {
        // Rule: length is 59 - lengthOffset and must be at least 1, and the bytes read from 511 -
        // indexOffset onward must stay inside the table.
        int index = 511 - indexOffset;
        int pos = 0;
        int length = 59 - lengthOffset;
        byte[] table = EventAgent.encodedStrings;
        int value = start + 38;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value = value + -last - 1;
        }
        while (true) {
            // Each next byte is the previous one minus delta minus 1; start 10 gives 48, then a
            // delta of -2 gives 48 + 2 - 1 = 49.
            out[pos] = (byte) value;
            if (pos == last) {
                // With a high byte of 0, each byte maps to a char from 0 to 255 without a charset,
                // and intern lets repeated calls share one instance.
                return new String(out, 0).intern();
            }
            byte delta = table[index];
            pos++;
            index++;
            value = value + -delta - 1;
        }
    }

public void setCity(String city) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0xc6), city);
}

public void setCountry(String country) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0xbe), country);
}

/**
 * This key is the one getParam answers from the default locale when no value is set.
 */
public void setZipCode(String zipCode) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0xa7), zipCode);
}

public void setRegion(String region) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0x7f), region);
}

public void setGender(String gender) {
    setParam(decode(encodedStrings[307]+1, encodedStrings[0], encodedStrings[0]|0x165), gender);
}

public void setLanguage(String language) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0x141), language);
}

public void setCompany(String company) {
    setParam(decode(encodedStrings[307]+1, encodedStrings[0], encodedStrings[0]|0x82), company);
}

	long getSessionLength() {
		return activityTracker.getSessionDuration();
	}

//get the value of a single parameter, falling back to the providers
public String getParam(String key) {
    // This is counted before the key is checked, so empty and null keys are counted too.
    Analytics a = Analytics.getInstance();
    a.trackEvent(Analytics.EventType.GET_PARAM);

    if (TextUtils.isEmpty(key)) {
        return null;
    }

    // An explicit null value still counts as present, so it returns null and hides the providers.
    if (params.containsKey(key)) {
        return params.get(key);
    }

    // This is reached only when setZipCode has not stored a value.
    if (key.equals(decode(56, encodedStrings[0], encodedStrings[0]|0xa7))) {
        return ReferrerParser.localeToTag(Locale.getDefault());
    }

    // The first provider that claims the key wins, checked in this fixed order.
    if (dataProvider != null && dataProvider.matches(key)) {
        return dataProvider.resolve(key);
    } else if (secondaryProvider != null && secondaryProvider.matches(key)) {
        return secondaryProvider.resolve(key);
    } else if (tertiaryProvider != null && tertiaryProvider.isKnownKey(key)) {
        return tertiaryProvider.resolve(key);
    }

    return null;
}

public void setDoubleValue(double value) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0x113), Double.toString(value));
}

public void setIntRange(int minimum, int maximum) {
    // The range is rejected when either end is negative; (3, 7) becomes "3" + separator + "7".
    if (minimum < 0 || maximum < 0) {
        AgentLog.logError(decode(encodedStrings[0], encodedStrings[0]|0x23, encodedStrings[0]|0x105));
        return;
    }

    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0x111), Integer.toString(minimum) + decode(58, encodedStrings[67], 402) + Integer.toString(maximum));
}

public void setSessionTimeout(long timeoutSeconds) {
    // Seconds become milliseconds, so 30 becomes 30000. 0 starts a new session on every refocus,
    // and a negative value turns off expiry.
    activityTracker.setSessionDuration(1000*timeoutSeconds);
}

	//Apply the configuration settings.
	void init(Context context, ConfigSettings settings) {
        AgentLog.logWarning(decode(encodedStrings[21], -encodedStrings[250], -encodedStrings[250]|0x189));

		this.settings = settings;

		//Handle the 'token' if specified.
		if (this.settings.hasToken()) {
			String token = this.settings.getToken();
			setParam(decode(encodedStrings[307]+1, encodedStrings[0], encodedStrings[0]|0x16b), token);
			AgentLog.logWarning(decode(encodedStrings[21]+1, encodedStrings[563], keySeed|0x129)+token);
		}


		if (this.settings.hasRatio()) {
			String ratio = Double.toString(this.settings.getRatio());
            setParam(decode(56, encodedStrings[0], encodedStrings[0]|0x113), ratio);
			AgentLog.logWarning(decode(encodedStrings[31]-1, encodedStrings[563], encodedStrings[136]-1)+ratio);
		}

		//Set the session limit.
		if (this.settings.hasLimit()) {
			long limit = this.settings.getLimit();
			// The limit is in seconds, and the log shows the converted milliseconds.
			setSessionTimeout(limit);
			AgentLog.logWarning(decode(encodedStrings[31], encodedStrings[563], 354)+getSessionLength());
		}

		//Explicitly enable or disable tracking.
		if (this.settings.isEnabledSet()) {
			boolean enabled = this.settings.isEnabled();
			setTrackingEnabled(enabled);
			AgentLog.logWarning(decode(encodedStrings[195], encodedStrings[563], 112)+isTrackingEnabled());
		}
		if (this.settings.isDebugSet()) {
			boolean debug = this.settings.isDebug();
			// Only true writes the flag, so false leaves any earlier value in place.
			if (debug) {
				setParam(decode(encodedStrings[307]+1, encodedStrings[0], encodedStrings[0]|0x7d), decode(58, encodedStrings[212], encodedStrings[212]|0x1a4));
				AgentLog.logWarning(decode(encodedStrings[31]-1, encodedStrings[563], 313));
			}
			AgentLog.logWarning(decode(-encodedStrings[463], encodedStrings[563], 165));
		}

		//Install the crash handler when enabled.
		crashReportingEnabled = this.settings.isVerbose();
		if (this.settings.isVerbose()) {
			Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			// The previous default handler is passed in so it can still be reached; each verbose
			// init wraps the current handler again.
			CrashHandler2 handler = new CrashHandler2(this, previous, context);
			Thread.setDefaultUncaughtExceptionHandler(handler);

			AgentLog.logWarning(decode(encodedStrings[139], encodedStrings[563], keySeed|0x10d)+crashReportingEnabled);
		}

	}

//set a single parameter: setParam(paramName, paramValue);
public void setParam(String key, String value) {
    // A null key is rejected, but a null value is stored and later shadows the providers in
    // getParam.
    Preconditions2.checkNotNull(key, decode(37, 37, 188));

    Analytics a = Analytics.getInstance();
    a.trackEvent(Analytics.EventType.SET_PARAM);

    params.put(key, value);
}

//Method for sending a single event.
public void sendEvent(Map<String,String> eventValues) {
    Analytics a = Analytics.getInstance();
    a.trackEvent(Analytics.EventType.SEND_EVENT);

    // A fresh map is used so that per-event values never leak into the global params.
    Map<String,String> merged = new HashMap<>();

    //append all data values to the event. Event data take precedence over global params.
    merged.putAll(params);

    if (eventValues != null) {
        merged.putAll(eventValues);
    }

    // A missing key is only logged, and the event is still sent.
    if (TextUtils.isEmpty(merged.get(decode(encodedStrings[307]+1, encodedStrings[0], encodedStrings[0]|0x16b)))) {
        String error = String.format(decode(encodedStrings[31]-1, 39, -encodedStrings[250]), decode(encodedStrings[307]+1, encodedStrings[0], encodedStrings[0]|0x16b));
        AgentLog.logError(error);
    }

    String eventType = merged.get(decode(57, encodedStrings[0], encodedStrings[0]|0x106));
    if (TextUtils.isEmpty(eventType)) {
        String error = String.format(decode(-encodedStrings[323], 39, 394), decode(57, encodedStrings[0], encodedStrings[0]|0x106));
        AgentLog.logError(error);
        // An empty string keeps the equals checks below from running on null.
        eventType = "";
    }

    //check if this is a new session and inject the new session flag.
    if (activityTracker.consumeNewSessionFlag()) {
        merged.put(decode(56, encodedStrings[0], encodedStrings[0]|0x117), decode(encodedStrings[307], encodedStrings[173], 317));
    }

    // These two event types skip the throttle and use no allowance.
    if (eventType.equals(decode(48, encodedStrings[412], 122)) || eventType.equals(decode(encodedStrings[307]+1, encodedStrings[23], encodedStrings[23]|0x88))) {
    }
    else {
        //check to see if we are allowed to send the event?
        boolean allow = networkPolicy.tryAcquire();
        if (!allow) {
            AgentLog.logError(decode(encodedStrings[9], 46, encodedStrings[0]));
            // A refused event is dropped, not queued.
            return;
        }
    }


    //hand the merged values to the sender
    sender.send(merged);
}

public void setTrackingEnabled(boolean enabled) {
    activityTracker.setForeground(enabled);
}

public void setUserId(String userId) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0x10f), userId);
}

public void setOptIn(boolean optIn) {
    setParam(decode(50, encodedStrings[219], 402), ReferrerParser.booleanToString(optIn));
}

	boolean isTrackingEnabled() {
		return activityTracker.isTracking();
	}

public void setSessionTag(String sessionId) {
    setParam(decode(encodedStrings[307], encodedStrings[0], encodedStrings[0]|0x1b3), sessionId);
}

public void setCampaign(String campaignId) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0x13f), campaignId);
}

public void setReferrer(String referrer) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0xc4), referrer);
}

public void setDebugMode(boolean isDebug) {
    setParam(decode(encodedStrings[307]+1, encodedStrings[0], encodedStrings[0]|0x7d), ReferrerParser.booleanToString(isDebug));
}

public void setAppVersion(String appVersion) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0xc0), appVersion);
}

/**
 * Turning collection off stores these keys with null values, which blocks provider lookups and
 * adds null entries to events; turning it on removes them so the providers answer again.
 */
public void setDataCollection(boolean on) {
    if (on) {
        if (params.containsKey(decode(encodedStrings[307]+1, encodedStrings[0], encodedStrings[0]|0x168))) {
            params.remove(decode(encodedStrings[307]+1, encodedStrings[0], encodedStrings[0]|0x168));
        }
        if (params.containsKey(decode(encodedStrings[307], encodedStrings[0], encodedStrings[79]))) {
            params.remove(decode(encodedStrings[307], encodedStrings[0], encodedStrings[79]));
        }
    } else {
        params.put(decode(encodedStrings[307]+1, encodedStrings[0], encodedStrings[0]|0x168), null);
        params.put(decode(encodedStrings[307], encodedStrings[0], encodedStrings[79]), null);
    }
}

public void setPlatform(String platform) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0xc8), platform);
}

public void setDeviceModel(String deviceModel) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0xc2), deviceModel);
}

public void setOsVersion(String osVersion) {
    setParam(decode(56, encodedStrings[0], encodedStrings[0]|0x115), osVersion);
}

	/**
	 * Listen for Activity lifecycles in order to determine when the application is transitioning between foreground (visible) and background (not visible).
	 */
	class ActivityTracker implements AnalyticsManager.ActivityListener {

        /**
         * decodeTracker reads this table the same way decode reads the outer one.
         */
        private static final byte[] trackerStrings = { 
            70, -78, -36, -59, -40, 0, 8, -5, 7, 36, -45, 13, -11, -13, 5, 11, 
            6, -16, 83, -73, -10, 5, 71, -77, 84, -73, -5, 5, -11, 11, 8, -11, 
            3, -17, 21, 1, 68, -70, -9, -3, 82, -84, 12, 3, 69, -52, -30, 17, 
            -2, -8, 6, -13, 81, -15, 0, -6, 13, 4, -18, -61, -1, -78, 22, -8, 
            -11, 46, -41, -3, 49, -34, -17, 11, -13, 13, -11, -5, 38, -33, 19, 
            -17, -2 
        };

        private static int seed = 146;

		private Timer timer;
		private TimerTask timeoutTask;
		private long lastPauseTime;
		private boolean sessionActive = false;
		private boolean trackingEnabled = false;
		/**
		 * The number of activities currently visible, never below 0.
		 */
		private int activeCount = 0;
		/**
		 * -1 means no timeout, and with tracking off the tracker stays unregistered.
		 */
		private long sessionLengthMillis = -1;
		private boolean newSession = false;

		private ElapsedClock clock = new SystemTimeSource(this, EventAgent.this);

		public ActivityTracker() {
		}

		private synchronized void cancelTimer() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		//Rebuilds a string from the tracker's encoded table.
		private static String decodeTracker(int start, int indexOffset, int lengthOffset) {
			// Rule: length is 50 - lengthOffset, and the first read is table[62 - indexOffset]
			// because the index is incremented before use.
			int length = 50 - lengthOffset;
			int pos = 0;
			int index = 61 - indexOffset;
			int value = 119 - start;
			byte[] table = trackerStrings;
			byte[] out = new byte[length];
			int last = length - 1;
			if (table == null) {
				value = last + -value;
			}
			while (true) {
				index++;
				out[pos] = (byte) value;
				if (pos == last) {
					return new String(out, 0).intern();
				}
				pos++;
				// Unlike decode there is no extra -1, so 100 followed by a delta of 3 gives 97.
				value += -table[index];
			}
		}

		private void syncWithScheduler() {
			AnalyticsManager s = AnalyticsManager.getInstance();
			// When no manager exists, registration is skipped until a later setter runs this
			// again.
			if (s == null) {
				AgentLog.logDebug(decodeTracker(trackerStrings[68]-1, (trackerStrings[68]-1)|0xa, trackerStrings[5]));
				return;
			}
			// The tracker stays registered while either a timeout or automatic tracking needs
			// lifecycle calls.
			if ((sessionLengthMillis >= 0) || trackingEnabled) {
				s.addListener(EventAgent.this.activityTracker);
			} else {
				s.removeListener(EventAgent.this.activityTracker);
			}
		}

		public long getSessionDuration() {
			return sessionLengthMillis;
		}

		public void setSessionDuration(long durationMillis) {
			this.sessionLengthMillis = durationMillis;
			syncWithScheduler();
		}

		/**
		 * Called when an activity is transitioning from paused to resumed (visible to the user).
		 */
		@Override
		public void onActivityVisible(Activity activity) {
			Analytics a = Analytics.getInstance();
			a.trackEvent(Analytics.EventType.ACTIVITY_VISIBLE);


			// Cancelling the pending task keeps a switch between activities within one second from
			// ending the session.
			cancelTimer();

			// A new session needs no active session, no visible activity, and an elapsed timeout.
			if (!sessionActive && activeCount == 0 && isSessionExpired()) {
				newSession = true;
			}

			sessionActive = true;
			activeCount++;

			//determine if we should send the event.
			if (trackingEnabled) {
				//automatically add the activity name to the params.
				Map<String, String> params = new HashMap<>();
				params.put(decodeTracker(trackerStrings.length, trackerStrings[35], trackerStrings[68]-1), decodeTracker(trackerStrings[62], -trackerStrings[38], -trackerStrings[38]|0x22));
				//disable any calls from setParam() during the call to sendEvent()
				Analytics.getInstance().setSuppressed(true);
				// The activity name goes into the global params, so it also appears on later
				// events.
				if (settings != null) {
				    setParam(decodeTracker(trackerStrings.length, trackerStrings[32], trackerStrings[32]|0x2c), settings.resolveActivityName(activity));
				} else {
				    setParam(decodeTracker(trackerStrings.length, trackerStrings[32], trackerStrings[32]|0x2c), activity.getClass().getCanonicalName());
				}
				sendEvent(params);
				//re-enable the calls afterwards
				Analytics.getInstance().setSuppressed(false);
			}
		}

		/**
		 * Sets whether tracking is enabled and updates the listener registration.
		 */
		public void setForeground(boolean enabled) {
			trackingEnabled = enabled;
			syncWithScheduler();
		}

		/**
		 * Called when an activity is transitioning from started to stopped (not visible to the user).
		 */
		@Override
		public void onActivityHidden(Activity activity) {
			Analytics a = Analytics.getInstance();
			a.trackEvent(Analytics.EventType.ACTIVITY_HIDDEN);

			// Clamping to 0 keeps an unmatched hide from pushing the count negative.
			activeCount--;
			activeCount = Math.max(0, activeCount);
			// Every hide records this time, and isSessionExpired measures from the latest one.
			lastPauseTime = clock.elapsedMillis();

			if (activeCount == 0) {
				cancelTimer();

				timeoutTask = new SessionTimeoutTask();
				timer = new Timer(decodeTracker(trackerStrings[5], trackerStrings[5], -trackerStrings[46]));
				// The session ends one second after the last activity hides, unless
				// onActivityVisible cancels the task first.
				timer.schedule(timeoutTask, 1000);
			}
		}

		public boolean isTracking() {
			return trackingEnabled;
		}

		/**
		 * The flag is read and cleared in one step, so each new session is reported once.
		 */
		public boolean consumeNewSessionFlag() {
			boolean result = newSession;
			newSession = false;
			return result;
		}

		/**
		 * Logic for determining if a session has elapsed.
		 */
		boolean isSessionExpired() {
			if (sessionLengthMillis == 0) {
				//new session after every time we refocus the app.
				return true;
			}
			// With 30000 ms and a pause at 1000, the session expires once the clock passes 31000.
			return sessionLengthMillis > 0 && clock.elapsedMillis() > lastPauseTime + sessionLengthMillis;
		}

		/**
		 * Marks the session as inactive once the timeout has run.
		 */
		class SessionTimeoutTask extends TimerTask {
			private SessionTimeoutTask() {
			}

			@Override
			public void run() {
				// This runs on the Timer's own thread.
				sessionActive = false;
			}
		}
	}
}
