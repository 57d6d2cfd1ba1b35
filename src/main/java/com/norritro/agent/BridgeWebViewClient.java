package com.norritro.agent;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.internal.cb;
import com.google.android.gms.internal.ce;

import java.util.HashMap;
import java.util.Map;

/**
 * This client routes internal URIs to registered bridge handlers and sends other navigation to the
 * overlay flow as ad requests.
 */
public class BridgeWebViewClient extends WebViewClient
{
	private final Object lock;
	private boolean enabled;
	private AdEventListener adListener;
	private AppEventHandler requestHandler;
	private OverlayListener overlayListener;
	private final HashMap<String, CommandHandler> handlers;
	private FinishListener finishListener;
	private boolean interceptEnabled;
	private Dismissable adConfig;
	private EventCallback eventCallback;
	/**
	 * Handlers and requests always use this view, not the view passed to a callback.
	 */
	protected final AdWebView webView;
	
	public BridgeWebViewClient(AdWebView webView, boolean enabled)
	{
		super();
		this.lock = new Object();
		this.handlers = new HashMap<String, CommandHandler>();
		this.enabled = enabled;
		this.interceptEnabled = false;
		this.webView = webView;
	}
	
	@Override
	public final void onLoadResource(final WebView view, final String url)
	{
		// Resource loads are checked for internal URIs too. The load itself is not blocked.
		Logger4.verbose(decodeString(192, -dataTable[94], dataTable[24]) + url);

		// Route requests meant for the internal use of AdWebView.
		final Uri uri = Uri.parse(url);
		// Uri.getScheme() and getHost() can be null, and equalsIgnoreCase(null) is false, so URIs
		// without a scheme or host never reach a handler.
		if (decodeString(261, dataTable[228], dataTable[20]).equalsIgnoreCase(uri.getScheme()) && decodeString(-dataTable[283], 77, dataTable[114]).equalsIgnoreCase(uri.getHost()))
		{
			// The scheme and host match that of an internal URI. Fire off its
			// handler.
			handleInternalUri(uri);
		}
	}

	@Override
	public final void onPageFinished(final WebView view, final String url)
	{
		if (finishListener != null)
		{
			// The page has finished loading. Notify our listener once, then
			// drop it.
			finishListener.onFinished(webView);
			// Clearing the listener means it fires for only one finished page. A later page
			// reports nothing unless a listener is set again.
			finishListener = null;
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		Logger4.verbose(decodeString(dataTable[40] - 1, dataTable[40] - 1 & 0xe7, dataTable[213]) + url);

		// Route requests meant for the internal use of AdWebView.
		Uri uri = Uri.parse(url);
		if (decodeString(261, dataTable[228], dataTable[20]).equalsIgnoreCase(uri.getScheme()) && decodeString(-dataTable[283], 77, dataTable[114]).equalsIgnoreCase(uri.getHost()))
		{
			// The scheme and host match that of an internal URI. Fire off its
			// handler.
			handleInternalUri(uri);
		}
		else
		{	
			// Let the WebView load the URI itself when interception is on and
			// the scheme allows it.
			if (interceptEnabled && view == webView && isPassThroughScheme(uri))
			{
				// This lets the WebView load the page itself. The base WebViewClient returns false
				// here.
				return super.shouldOverrideUrlLoading(view, url);
			}

			// Views that do not draw get no request. The URI is only logged.
			if (!webView.willNotDraw())
			{
				try
				{
					// Give the interceptor a chance to rewrite the URI.
					final UriInterceptor interceptor = webView.getUriInterceptor();
					if (interceptor != null && interceptor.shouldIntercept(uri))
					{
						final Uri newUri = interceptor.intercept(uri, webView.getContext());
						// This is a reference comparison. Returning the same Uri leaves it
						// unchanged.
						if (newUri != uri)
						{
							uri = newUri;
						}
					}
				}
				catch (final InterceptException e)
				{
					// If interception fails, the URI as it was before interception is still
					// dispatched.
					Logger4.warn(decodeString(keyOffset << 2, dataTable[161], dataTable[161] & 0xeb) + url);
				}

				// Invoke link-handling and background processes.
				loadAdRequest(new cb(decodeString(162, dataTable[19], -dataTable[275]), uri.toString(), null, null, null, null, null));
			}
			else
			{
				// The WebView does not draw, so the URI is not handled.
				Logger4.warn(decodeString(dataTable[0], dataTable[213] - 1, dataTable[85]) + url);
			}
		}

		// Returning true stops the WebView navigating. This holds for internal URIs, dispatched
		// requests and URIs skipped because the view does not draw.
		return true;
	}

	public final void setFinishListener(final FinishListener listener)
	{
		finishListener = listener;
	}

	public void initialize
	(
			final AdEventListener adListener,
			final OverlayListener overlayListener,
			final AppEventHandler requestHandler,
			final Dismissable adConfig,
			final boolean interceptEnabled,
			final EventCallback eventCallback
	)
	{
		// Set up our default bridge handlers.
		registerHandler(decodeString(dataTable[68], dataTable[63], dataTable[14]), new RequestBridgeHandler(requestHandler));
		registerHandler(decodeString(264, dataTable[63], dataTable[22]), BridgeHandlers.CAN_OPEN_URL_HANDLER);
		registerHandler(decodeString(245, dataTable[63], dataTable[34]), BridgeHandlers.OPEN_URL_HANDLER);
		registerHandler(decodeString(157, dataTable[63], dataTable[34]), BridgeHandlers.REFRESH_HANDLER);
		registerHandler(decodeString(250, dataTable[63], dataTable[22]), BridgeHandlers.SET_FLAG_HANDLER);
		registerHandler(decodeString(275, dataTable[63], dataTable[33]), BridgeHandlers.COMMON_HANDLER);
		registerHandler(decodeString(keyOffset << 1, dataTable[63], dataTable[20]), BridgeHandlers.DEFAULT_HANDLER);
		registerHandler(decodeString(dataTable[63], dataTable[63], dataTable[7]), new EventBridgeHandler(eventCallback));
		registerHandler(decodeString(dataTable[180], dataTable[63], dataTable[34]), BridgeHandlers.GENERIC_HANDLER);
		registerHandler(decodeString(240, dataTable[63], dataTable[34]), BridgeHandlers.BASIC_HANDLER);

		// Cache the relevant parameters.
		this.adListener = adListener;
		this.overlayListener = overlayListener;
		this.requestHandler = requestHandler;
		this.eventCallback = eventCallback;
		this.adConfig = adConfig;

		// Set the initial value of intercept mode.
		setInterceptEnabled(interceptEnabled);
	}

	public final void loadAdRequest(final cb adRequest)
	{
		final boolean remote = webView.isRemote();

		// Construct the ad request and send the request through to the
		// AdOverlayController.
		final ce request =
				new ce
				(
						adRequest,
						(remote && !webView.getAdSize().ᐝ) ? null : adListener,
								remote ? null : overlayListener, adConfig,
								webView.getAdInfo()
				);
		dispatchRequest(request);
	}

	protected void dispatchRequest(final ce request)
	{
		// Send the request to the default AdOverlayController flow.
		AdOverlayController.launch(webView.getContext(), request);
	}

	/** The scheme of the internal URIs that reach the handlers, as the client builds it. */
	static String internalScheme()
	{
		return decodeString(261, dataTable[228], dataTable[20]);
	}

	/** The host of the internal URIs that reach the handlers, as the client builds it. */
	static String internalHost()
	{
		return decodeString(-dataTable[283], 77, dataTable[114]);
	}

	public final void registerHandler(final String action, final CommandHandler handler)
	{
		// A later registration under the same action replaces the earlier one. Calling initialize
		// overwrites any custom handler that uses a default action.
		handlers.put(action, handler);
	}

	public final void setInterceptEnabled(final boolean interceptEnabled)
	{
		this.interceptEnabled = interceptEnabled;
	}

	public final void sendRequestWithCode(final boolean adFetchEnabled, final int code)
	{
		final boolean remote = webView.isRemote();

		// Send the request to the overlay listener.
		final ce adRequest =
				new ce
				(
						(remote && !webView.getAdSize().ᐝ) ? null : adListener,
						overlayListener,
								adConfig, webView, adFetchEnabled, code,
								webView.getAdInfo()
				);
		dispatchRequest(adRequest);
	}

	public final void sendRequestWithMessage(final boolean adStartEnabled, final int code, final String message)
	{
		final boolean remote = webView.isRemote();

		// Send the request to the overlay listener.
		dispatchRequest
		(
				new ce
				(
						(remote && !webView.getAdSize().ᐝ) ? null : adListener,
								remote ? null : overlayListener,
										requestHandler, adConfig, webView,
										adStartEnabled, code, message, webView.getAdInfo(), eventCallback
				)
		);
	}

	public final void sendRequestWithUrl(final boolean adStartEnabled, final int code, final String message,
			final String uri)
	{
		final boolean remote = webView.isRemote();

		// Send the request to the overlay listener.
		dispatchRequest
		(
				new ce
				(
						(remote && !webView.getAdSize().ᐝ) ? null : adListener,
								remote ? null : overlayListener,
										requestHandler, adConfig, webView,
										adStartEnabled, code, message, uri, webView.getAdInfo(), eventCallback
				)
		);
	}

	public boolean isEnabled()
	{
		// Only enabled is guarded here. The other fields are read and written without this lock.
		synchronized (lock)
		{
			return enabled;
		}
	}

	public final void reset()
	{
		synchronized (lock)
		{
			// After reset, internal URIs find no handler and are only logged until initialize runs
			// again.
			handlers.clear();
			adListener = null;
			overlayListener = null;
			finishListener = null;
			requestHandler = null;
			interceptEnabled = false;
			enabled = false;
			eventCallback = null;
			adConfig = null;
		}
	}

	public final void start()
	{
		synchronized (lock)
		{
			// Starting always turns interception off. Callers re-enable it with
			// setInterceptEnabled.
			interceptEnabled = false;
			enabled = true;

			// Update the overlay's close button on the main thread.
			final AdOverlayController overlay = webView.getOverlayController();
			if (overlay != null)
			{
				// replaceCloseButton must run on the main thread, so off-thread calls are posted
				// to the main handler.
				if (!AppUtils.isMainThread())
				{
					AppUtils.mainHandler.post(new DeferredDispatchRunnable(this, overlay));
				}
				else
				{
					overlay.replaceCloseButton();
				}
			}
		}
	}

	private void handleInternalUri(final Uri uri)
	{
		final String path = uri.getPath();
		// Handlers are keyed by the URI path exactly as Uri.getPath() returns it. Query parameters
		// do not affect the lookup.
		final CommandHandler handler = handlers.get(path);
		if (handler != null)
		{
			// Extract the parameters.
			final Map<String, String> params = AgentUtils.parseQueryParams(uri);
			// The parameters are walked for logging only when that log level is enabled.
			if (Logger4.isLoggable(2))
			{
				Logger4.verbose(decodeString(dataTable[4], dataTable[27], dataTable[48]) + path);
				for (final String key : params.keySet())
				{
					Logger4.verbose(decodeString(dataTable[1], dataTable[1], dataTable[1]) + key + decodeString(keyOffset | 0xa8, dataTable[96], dataTable[1]) + params.get(key));
				}
			}

			// Fire off the handler with the webview that generated the request.
			handler.handle(webView, params);
		}
		else
		{
			// Log that there is no handler for the given URI.
			Logger4.verbose(decodeString(209, keyOffset << 1, dataTable[85]) + uri);
		}
	}

	private static boolean isPassThroughScheme(final Uri uri)
	{
		// Compare the URI scheme against the schemes the WebView may load itself.
		boolean result = false;
		final String protocol = uri.getScheme();
		// Scheme matching ignores case. A null scheme never matches.
		if (decodeString(dataTable[27] -1, dataTable[244], dataTable[20]).equalsIgnoreCase(protocol) ||
				decodeString(187, dataTable[244], dataTable[7]).equalsIgnoreCase(protocol))
		{
			result = true;
		}

		return result;
	}

	public interface FinishListener
	{
		public void onFinished(final AdWebView webView);
	}
	
	
	private static int keyOffset = 23;
	private static final byte[] dataTable = { 126, 0, 88, -26, 1, 20, -1, 3, 5, 14, -16, 0, -67, 40, 7, 7, -11, -12, -25, 65, 2, -10, 10, 51, 16, 1, -42, 50, -16, 10, 7, 3, -12, 8, 4, -6, -3, 4, 16, -68, 58, 9, 1, -7, 6, -6, -54, 54, 13, -1, 62, 4, -7, 13, 1, -3, 70, -4, 7, -17, 6, 36, -12, 15, -2, -11, 20, -3, 19, -86, 84, -10, 8, 7, -8, -7, -20, 40, -16, 14, 1, -8, -4, 2, -15, 30, -5, -31, 36, -13, 4, 6, 6, -6, -44, -25, 26, -12, 2, 11, -6, -68, 85, -4, -78, 66, 16, 1, -10, 10, -9, -67, 81, -14, 18, -16, 13, -7, 16, -14, 14, -81, 85, -4, -78, 54, -2, -5, -17, -25, 36, -12, 15, -2, -11, 20, -3, 19, -86, 86, -6, -12, 2, 11, -6, -68, 85, -4, -78, 73, -6, 14, -9, 9, -6, -68, 54, -2, -5, -17, -25, 53, 10, 4, 5, -13, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 52, 3, 18, -10, 7, 0, -63, 41, -12, -3, 19, 13, 1, -3, 4, -25, 36, -13, 4, 6, 6, -6, -70, 83, -12, 15, -3, 7, -2, -14, 3, -42, -25, 34, -78, 40, 7, 7, -11, -38, 73, -6, 14, -9, 9, -6, 14, -81, 71, 10, 7, -6, -9, -67, 71, 10, 4, -81, 40, 7, 7, -11, -12, -25, 72, -12, -4, 2, 11, 53, 10, -2, -5, 9, 53, 19, -1, 2, -4, -1, -41, 42, 4, 5, -13, 7, 7, -11, 53, -1, 14, -30, 34, -10, 10, -24, -2, -5, 40, 58, 13, 1, -3, -27, 31, -16, 3, 9 };

	// Builds a string from successive deltas in the data table.
	private static String decodeString(int thebyte, int numbers, int theinteger){
		int index = 0;
		int stringOffset = thebyte + 4;
		byte[] decodingBuffer = new byte[theinteger + 2];
		int offset = numbers + 32;
		byte[] dataSource = dataTable;
		int last = decodingBuffer.length - 1;
		if (dataSource == null)
		{
			offset = stringOffset + last - 1;
			stringOffset++;
		}
		while (true)
		{
			decodingBuffer[index] = (byte)offset;
			// Each char is the previous one plus the next table delta minus 1. The string has
			// theinteger + 2 chars, so theinteger must be at least -1. The table must hold
			// theinteger + 1 entries from index thebyte + 4.
			if (index == last) return (new String(decodingBuffer, 0)).intern();
			index++;
			offset += dataSource[stringOffset] - 1;
			stringOffset++;
		}
	}
	
}
