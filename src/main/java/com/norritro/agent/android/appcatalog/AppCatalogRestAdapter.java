/*
 * Builds Retrofit 1 clients for two server interfaces: the app catalog API and the compliance,
 * update and check-in endpoints. Each factory takes the SSLContext from clientCertAuthSetup(),
 * wraps its socket factory in an OkHttp client, and reads the server URL from ModuleRegistry. It
 * then prefixes that URL with a string rebuilt by decode(), sets the caller's error handler or the
 * base default, and attaches an interceptor that adds fixed headers. Three factories also install
 * a Gson converter with type adapters for their models. Every string is rebuilt at call time from
 * a static byte table read by a matching decode routine, so a table and its decode must always
 * change together.
 */
package com.norritro.agent.android.appcatalog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norritro.agent.ModuleRegistry;
import com.norritro.agent.android.appcatalog.model.AppCatalogInstallAllResponse;
import com.norritro.agent.android.appcatalog.model.AppListResponse;
import com.norritro.agent.android.appcatalog.model.AppMetadataResponse;
import com.norritro.agent.android.appcatalog.model.AppNonComplianceRequest;
import com.norritro.agent.android.appcatalog.model.AppUpdatedAppsRequest;
import com.norritro.agent.android.appcatalog.model.AppUpdatedAppsResponse;
import com.norritro.agent.android.appcatalog.model.CheckInRequest;
import com.norritro.agent.android.appcatalog.model.CheckInResponse;
import com.norritro.agent.android.data.state.AppCatalogCallback;
import com.norritro.agent.android.data.state.AppMetadataCallback;
import com.norritro.agent.android.data.state.AppUpdatedAppsCallback;
import com.norritro.agent.android.data.state.CheckInCallback;
import com.norritro.agent.android.data.state.model.UserInfoResponse;
import com.norritro.agent.android.network.AbsBaseRestAdapter;
import com.squareup.okhttp.OkHttpClient;

import javax.net.ssl.SSLContext;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Provides a rest-adapter to make calls to the app-catalog server. This adapter
 * provides all the methods required to execute requests to the server.
 */
public class AppCatalogRestAdapter extends AbsBaseRestAdapter {

	/**
	 * Table read by the outer decode(). Each entry moves a running value, so changing, inserting
	 * or removing one entry changes every string whose walk crosses it, and every key taken from
	 * it.
	 */
	private static final byte[] STRING_DATA = {70, 13, -39, -72, -5, 22, 13, -4, 3, 11, -24, 52, 7, -3, 17, 14, 21, 9, 5, 12, -48,
			-2, 9, 59, 24, 9, 12, -60, 18, 13, 6, 6, 9, 10, 1, 18, 15, 21, 9, 5, 12, -48, -2, 9, 59, 24, 2, -50};
	private static int stringSeed = 60;

	/** The module and key of the catalog server's URL setting, which the start and the tests write. */
	static String catalogModule() {
		// Passes entry 8 as every argument, with the offset minus 3. The factories' ModuleRegistry
		// lookups repeat this exact triple, so the two must stay identical or the setting written
		// here will not be the one the clients read.
		return decode(STRING_DATA[8], STRING_DATA[8] - 3, STRING_DATA[8]).intern();
	}
	static String catalogUrlKey() {
		// Must match the getOrFail argument in each factory.
		return decode(STRING_DATA[9], STRING_DATA[15], STRING_DATA[34] - 1).intern();
	}

	/**
	 * Returns a client for app catalog REST API.
	 * 
	 * @param handler
	 *            error handler to use, or null for the default one
	 * 
	 * @return the client, or null when the client certificate setup fails
	 */
	public static IAppCatalogRestAdapter getRestClient(ErrorHandler handler) {
		// Runs on every request made through this client and adds one header whose name and value
		// both come from this class's own table.
		RequestInterceptor reqInterceptor = new RequestInterceptor() {
			private static final byte[] STRING_DATA = {56, -85, 43, 106, -36, 8, -19, 63, -26, -44, -4, -15, -12, -40, -17, 11,
					-9, -6, 5, 44, -12, 1, -8, 10, -14, -42, -35, -11, -13, -9, 55, 21, -59, 20, 21, -39, -51, 4, -20,
					-3, 0, -1, 62, -26, 0, -8, -4, -10, -15, 21, -75, -15, 59, -78, -4, 50, 21, -45, -32, -17, 5, -29,
					-7, 83, -52, -29, -25, -3, -4, 77, -40, -57, 6, -9, 2, 47, -32, 0, -15, 17, -4, -25, 23, 3, -39,
					-53, -6, -2, 1, 8, -20, -3, 17, -36, -17, 63, -12, -4, -7, 0, -11, -3, 10, -14, -41, -3, -18, 1, -5,
					26, 6, -82, -3, -8, 0, 63, -45, -36, -4, -14, -10, 64, 3, -60, -21, -19, -7, 4, -12, -5, 57, -11, 0,
					-8, 10, -51, -40, 7, -13, -9, 1, 63, -57, -20, -11, -1, -23, 3, 52, -12, -4, -7, 0, -11, -3};
			private static int stringSeed = 180;

			@Override
			public void intercept(RequestFacade request) {
				// Passing one entry as all three parameters ties the start position, the first
				// value and the length to that single byte.
				byte nameKey = STRING_DATA[21];
				String headerName = decode(nameKey, nameKey, nameKey).intern();
				byte valueKey = STRING_DATA[40];
				request.addHeader(headerName, decode(valueKey, valueKey, valueKey).intern());
			}

			// Rebuilds an obfuscated string from the encoded table.
			private static String decode(int valueKey, int offsetKey, int lengthKey) {
				// Starts reading at 12 - offsetKey*9 and begins at valueKey*8 + 77. It writes 143
				// - lengthKey*133 characters, each one the previous value minus the next entry
				// minus 6. For example, a key of 1 in every slot gives 10 characters starting from
				// 85 and reads entries 4 through 12.
				byte[] data = STRING_DATA;
				int index = 12 - offsetKey * 9;
				int pos = 0;
				int current = valueKey * 8 + 77;
				int length = 143 - lengthKey * 133;
				byte[] out = new byte[length];
				int last = length - 1;
				if (data == null) {
					current = last + -index - 6;
				}
				while (true) {
					out[pos] = (byte) current;
					int written = pos;
					index++;
					pos++;
					if (written == last) {
						// The two-argument byte constructor makes each char (0 << 8) | (b & 0xff).
						// Characters therefore fall in 0–255, and a running value past a byte
						// keeps only its low 8 bits, so 300 becomes 44.
						return new String(out, 0);
					}
					current = current + -data[index] - 6;
				}
			}
		};

		// The caller receives null instead of a client when the certificate context cannot be
		// built, so it must check before use.
		SSLContext clientCertCntx = clientCertAuthSetup();
		if (clientCertCntx == null) {
			return null;
		}
		OkHttpClient okHttpClient = getCustomHttpClient(clientCertCntx
				.getSocketFactory());
		byte moduleKey = STRING_DATA[8];
		// Runs in the outer method, so STRING_DATA and decode here are the outer class's, not the
		// interceptor's.
		String endpoint = ModuleRegistry.getModule(decode(moduleKey, moduleKey - 3, STRING_DATA[8]).intern())
				.getOrFail(decode(STRING_DATA[9], STRING_DATA[15], STRING_DATA[34] - 1).intern());
		byte prefixKey = STRING_DATA[8];
		// The base URL is a decoded prefix followed by the configured endpoint. This factory
		// derives its prefix from entry 12 with entry 8 and entry 8 minus 3, unlike the other
		// three factories, which use entries 34 and 8. No converter is set, so Retrofit's default
		// Gson converter applies without custom adapters.
		RestAdapter client = new RestAdapter.Builder()
				.setEndpoint(new StringBuilder(decode(STRING_DATA[12], prefixKey, prefixKey - 3).intern())
						.append(endpoint).toString())
				.setClient(new OkClient(okHttpClient))
				.setErrorHandler(handler == null? getCustomErrorHandler() : handler)
				.setRequestInterceptor(reqInterceptor).build();
		// Returns a proxy that builds each request from the interface's annotations at call time.
		return client.create(IAppCatalogRestAdapter.class);
	}

	/**
	 * Same chain as getRestClient, but with a different header table and decode and the entry 34/8
	 * prefix the other factories use. It returns null when the certificate context is missing.
	 */
	public static IAppCatalogRestAdapter getRestClientForApi(ErrorHandler handler) {
		RequestInterceptor reqInterceptor = new RequestInterceptor() {
			private static final byte[] STRING_DATA = {36, -66, -94, -69, 36, -8, 19, -63, 26, 44, 4, 15, 12, 40, 17, -11, 9, 6,
					-5, -44, 12, -1, 8, -10, 14, 42, 35, 11, 13, 9, -55, -21, 59, -20, -21, 39, 51, -4, 20, 3, 0, 1,
					-62, 26, 0, 8, 4, 10, 15, -21, 75, 15, -59, 78, 4, -50, -21, 45, 32, 17, -5, 29, 7, -83, 52, 29, 25,
					3, 4, -77, 40, 57, -6, 9, -2, -47, 32, 0, 15, -17, 4, 25, -23, -3, 39, 53, 6, 2, -1, -8, 20, 3, -17,
					36, 17, -63, 12, 4, 7, 0, 11, 3, -10, 14, 41, 3, 18, -1, 5, -26, -6, 82, 3, 8, 0, -63, 45, 36, 4,
					14, 10, -64, -3, 60, 21, 19, 7, -4, 12, 5, -57, 11, 0, 8, -10, 51, 40, -7, 13, 9, -1, -63, 57, 20,
					11, 1, 23, -3, -52, 12, 4, 7, 0, 11, 3};
			private static int stringSeed = 254;

			@Override
			public void intercept(RequestFacade request) {
				// Name and value come from separate decode calls whose first and last arguments
				// are the same entry.
				request.addHeader(decode(STRING_DATA[41], STRING_DATA[21], STRING_DATA[41]).intern(),
						decode(STRING_DATA[40], STRING_DATA[22], STRING_DATA[40]).intern());
			}

			// Rebuilds an obfuscated string from the encoded table.
			private static String decode(int valueKey, int offsetKey, int lengthKey) {
				// Starts reading at offsetKey + 5, since index is incremented before each write,
				// and adds each entry minus 6. The length rule is the same as the getRestClient
				// variant. Example: offsetKey 0 and lengthKey 1 give 10 characters from entries 5
				// through 13.
				int length = 143 - lengthKey * 133;
				int index = offsetKey + 4;
				int current = valueKey * 8 + 77;
				byte[] data = STRING_DATA;
				int pos = 0;
				byte[] out = new byte[length];
				if (data == null) {
					current = index + length - 6;
				}
				while (true) {
					index++;
					out[pos++] = (byte) current;
					if (pos == length) {
						return new String(out, 0);
					}
					current = current + data[index] - 6;
				}
			}
		};

		// Same null contract as getRestClient.
		SSLContext clientCertCntx = clientCertAuthSetup();
		if (clientCertCntx == null) {
			return null;
		}
		OkHttpClient okHttpClient = getCustomHttpClient(clientCertCntx
				.getSocketFactory());

		byte moduleKey = STRING_DATA[8];
		String endpoint = ModuleRegistry.getModule(decode(moduleKey, moduleKey - 3, STRING_DATA[8]).intern())
				.getOrFail(decode(STRING_DATA[9], STRING_DATA[15], STRING_DATA[34] - 1).intern());

		// No converter is set, so IAppCatalogRestAdapter models go through Retrofit's default
		// Gson.
		RestAdapter client = new RestAdapter.Builder()
				.setEndpoint(
						new StringBuilder(decode(STRING_DATA[34] - 1, STRING_DATA[8], STRING_DATA[34]).intern())
								.append(endpoint).toString())
				.setClient(new OkClient(okHttpClient))
				.setErrorHandler(handler == null? getCustomErrorHandler() : handler)
				.setRequestInterceptor(reqInterceptor).build();
		return client.create(IAppCatalogRestAdapter.class);
	}

	/**
	 * App compliance rest adapter provides the method to report non compliant
	 * apps and getting the recommended app list.
	 * 
	 * @param handler
	 *            error handler to use, or null for the default one
	 * @param bbVersion
	 *            value sent as version header with every request
	 * @return compliance rest adapter
	 */
	public static IComplianceRestAdapter getComplianceRestAdapter(ErrorHandler handler,
			String bbVersion) {

		// Captures bbVersion, so each adapter built here sends the version it was created with.
		// Every request gets two headers: a fixed decoded pair, then the version header.
		RequestInterceptor reqInterceptor = new RequestInterceptor() {
			private static final byte[] STRING_DATA = {56, -85, 43, 106, -37, 27, 6, -15, 26, 21, 6, -29, 47, -11, 19, 7, -4, 12,
					5, 36, -8, 19, -63, 26, 44, 4, 15, 12, 40, 17, -11, 9, 6, -5, -44, 12, -1, 8, -10, 14, 42, 35, 11,
					13, 9, -55, -21, 59, -20, -21, 39, 51, -4, 20, 3, 0, 1, -62, 26, 0, 8, 4, 10, 15, -21, 75, 15, -59,
					78, 4, -50, -21, 45, 32, 17, -5, 29, 7, -83, 52, 29, 25, 3, 4, -77, 40, 57, -6, 9, -2, -47, 32, 0,
					15, -17, 4, 25, -23, -3, 39, 53, 6, 2, -1, -8, 20, 3, -17, 36, 17, -63, 12, 4, 7, 0, 11, 3, -10, 14,
					41, 3, 18, -1, 5, -26, -6, 82, 3, 8, 0, -63, 45, 36, 4, 14, 10, -64, -3, 60, 21, 19, 7, -4, 12, 5,
					-57, 11, 0, 8, -10, 51, 40, -7, 13, 9, -1, -63, 57, 20, 11, 1, 23, -3, -52, 12, 4, 7, 0, 11, 3};
			// Feeds the length key of the first header's value through a 0x3cd mask, so changing
			// this number changes that value's length and content. Being static, it is shared by
			// every instance of this interceptor class.
			private static int stringSeed = 183;

			@Override
			public void intercept(RequestFacade request) {
				request.addHeader(decode(STRING_DATA[39], STRING_DATA[55], STRING_DATA[37]).intern(),
						decode(STRING_DATA[161], stringSeed & 0x3cd, STRING_DATA[55]).intern());
				// bbVersion is sent unchanged as the header value.
				request.addHeader(decode(STRING_DATA[36], STRING_DATA[6], STRING_DATA[42]).intern(), bbVersion);
			}

			// Rebuilds an obfuscated string from the encoded table.
			private static String decode(int offsetKey, int lengthKey, int valueKey) {
				// Parameter order here is (offsetKey, lengthKey, valueKey). Length is lengthKey +
				// 10, the first value is valueKey + 77 with no multiplier, and the first entry
				// added is offsetKey + 5. Example: offsetKey 0 and lengthKey 0 give 10 characters
				// built from entries 5 to 13.
				int index = offsetKey + 4;
				byte[] data = STRING_DATA;
				int current = valueKey + 77;
				int length = lengthKey + 10;
				int pos = 0;
				byte[] out = new byte[length];
				int last = length - 1;
				if (data == null) {
					current = last + current - 6;
				}
				while (true) {
					index++;
					out[pos] = (byte) current;
					if (pos == last) {
						return new String(out, 0);
					}
					pos++;
					current = current + data[index] - 6;
				}
			}
		};
		SSLContext clientCertCntx = clientCertAuthSetup();
		OkHttpClient okHttpClient = getCustomHttpClient(clientCertCntx
				.getSocketFactory());
		byte moduleKey = STRING_DATA[8];
		String endpoint = ModuleRegistry.getModule(decode(moduleKey, moduleKey - 3, STRING_DATA[8]).intern())
				.getOrFail(decode(STRING_DATA[9], STRING_DATA[15], STRING_DATA[34] - 1).intern());

		// Only AppListResponse and AppNonComplianceRequest use custom adapters. Other types passed
		// through this client fall back to plain Gson mapping.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(AppListResponse.class,
						new AppListResponse.AppListResponseAdapter())
				.registerTypeAdapter(AppNonComplianceRequest.class,
						new AppNonComplianceRequest.AppNonComplianceAdapter())
				.create();
		// setConverter replaces Retrofit's default converter with the Gson instance configured
		// above.
		RestAdapter client = new RestAdapter.Builder()
				.setEndpoint(new StringBuilder(decode(STRING_DATA[34] - 1, STRING_DATA[8], STRING_DATA[34]).intern())
						.append(endpoint).toString())
				.setClient(new OkClient(okHttpClient))
				.setErrorHandler(handler == null ? getCustomErrorHandler() : handler)
				.setConverter(new GsonConverter(gson))
				.setRequestInterceptor(reqInterceptor).build();
		return client.create(IComplianceRestAdapter.class);
	}

	/**
	 * Returns the compliance interface but installs adapters only for the updated-apps models, so
	 * checkForUpdates is the call whose body and reply use custom mapping. It returns null when
	 * the certificate context is missing.
	 */
	public static IComplianceRestAdapter getAppUpdateRestAdapter(ErrorHandler handler) {

		RequestInterceptor reqInterceptor = new RequestInterceptor() {
			private static final byte[] STRING_DATA = {83, 38, -105, -115, -36, 8, -19, 63, -26, -44, -4, -15, -12, -40, -17, 11,
					-9, -6, 5, 44, -12, 1, -8, 10, -14, -42, -35, -11, -13, -9, 55, 21, -59, 20, 21, -39, -51, 4, -20,
					-3, 0, -1, 62, -26, 0, -8, -4, -10, -15, 21, -75, -15, 59, -78, -4, 50, 21, -45, -32, -17, 5, -29,
					-7, 83, -52, -29, -25, -3, -4, 77, -40, -57, 6, -9, 2, 47, -32, 0, -15, 17, -4, -25, 23, 3, -39,
					-53, -6, -2, 1, 8, -20, -3, 17, -36, -17, 63, -12, -4, -7, 0, -11, -3, 10, -14, -41, -3, -18, 1, -5,
					26, 6, -82, -3, -8, 0, 63, -45, -36, -4, -14, -10, 64, 3, -60, -21, -19, -7, 4, -12, -5, 57, -11, 0,
					-8, 10, -51, -40, 7, -13, -9, 1, 63, -57, -20, -11, -1, -23, 3, 52, -12, -4, -7, 0, -11, -3};
			private static int stringSeed = 74;

			@Override
			public void intercept(RequestFacade request) {
				// Uses the same entries as getRestClient with the roles swapped: entry 40 for the
				// name, entry 21 for the value.
				byte nameKey = STRING_DATA[40];
				String headerName = decode(nameKey, nameKey, nameKey).intern();
				byte valueKey = STRING_DATA[21];
				request.addHeader(headerName, decode(valueKey, valueKey, valueKey).intern());
			}

			// Rebuilds an obfuscated string from the encoded table.
			private static String decode(int valueKey, int offsetKey, int lengthKey) {
				// Starts at 85 - valueKey*8 and reads from offsetKey*9 + 4 upward. Each step
				// subtracts the entry and 6 before moving on, and it writes lengthKey*133 + 10
				// characters. Example: a key of 0 everywhere gives 10 characters from 85, reading
				// entries 4 to 12.
				int index = offsetKey * 9 + 4;
				int pos = 0;
				int length = lengthKey * 133 + 10;
				int current = 85 - valueKey * 8;
				byte[] data = STRING_DATA;
				byte[] out = new byte[length];
				int last = length - 1;
				if (data == null) {
					current = index + -current - 6;
					index++;
				}
				while (true) {
					out[pos] = (byte) current;
					// Compares the position just written before advancing, so the loop stops right
					// after the last slot is filled.
					if (pos++ == last) {
						return new String(out, 0);
					}
					current = current + -data[index] - 6;
					index++;
				}
			}
		};
		SSLContext clientCertCntx = clientCertAuthSetup();
		if (clientCertCntx == null) {
			return null;
		}
		OkHttpClient okHttpClient = getCustomHttpClient(clientCertCntx
				.getSocketFactory());
		byte moduleKey = STRING_DATA[8];
		String endpoint = ModuleRegistry.getModule(decode(moduleKey, moduleKey - 3, STRING_DATA[8]).intern())
				.getOrFail(decode(STRING_DATA[9], STRING_DATA[15], STRING_DATA[34] - 1).intern());

		// AppUpdatedAppsResponse and AppUpdatedAppsRequest are read and written through their own
		// adapters.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(AppUpdatedAppsResponse.class,
						new AppUpdatedAppsResponse.AppUpdatedAppsResponseAdapter())
				.registerTypeAdapter(AppUpdatedAppsRequest.class,
						new AppUpdatedAppsRequest.AppUpdatedAppsAdapter())
				.create();
		RestAdapter client = new RestAdapter.Builder()
				.setEndpoint(new StringBuilder(decode(STRING_DATA[34] - 1, STRING_DATA[8], STRING_DATA[34]).intern())
						.append(endpoint).toString())
				.setClient(new OkClient(okHttpClient))
				.setErrorHandler(handler == null ? getCustomErrorHandler() : handler)
				.setConverter(new GsonConverter(gson))
				.setRequestInterceptor(reqInterceptor).build();

		return client.create(IComplianceRestAdapter.class);
	}

	/**
	 * Builds a compliance-interface client whose converter knows only the check-in models. It
	 * returns null when the certificate context is missing.
	 */
	public static IComplianceRestAdapter getCheckInRestAdapter(ErrorHandler handler) {
		RequestInterceptor reqInterceptor = new RequestInterceptor() {
			private static final byte[] STRING_DATA = {45, -123, -52, 79, 36, -8, 19, -63, 26, 44, 4, 15, 12, 40, 17, -11, 9, 6,
					-5, -44, 12, -1, 8, -10, 14, 42, 35, 11, 13, 9, -55, -21, 59, -20, -21, 39, 51, -4, 20, 3, 0, 1,
					-62, 26, 0, 8, 4, 10, 15, -21, 75, 15, -59, 78, 4, -50, -21, 45, 32, 17, -5, 29, 7, -83, 52, 29, 25,
					3, 4, -77, 40, 57, -6, 9, -2, -47, 32, 0, 15, -17, 4, 25, -23, -3, 39, 53, 6, 2, -1, -8, 20, 3, -17,
					36, 17, -63, 12, 4, 7, 0, 11, 3, -10, 14, 41, 3, 18, -1, 5, -26, -6, 82, 3, 8, 0, -63, 45, 36, 4,
					14, 10, -64, -3, 60, 21, 19, 7, -4, 12, 5, -57, 11, 0, 8, -10, 51, 40, -7, 13, 9, -1, -63, 57, 20,
					11, 1, 23, -3, -52, 12, 4, 7, 0, 11, 3};
			private static int stringSeed = 190;

			@Override
			public void intercept(RequestFacade request) {
				// Parameter order here is (offsetKey, valueKey, lengthKey), so entries 41 and 40
				// play different roles in the name and value calls.
				request.addHeader(decode(STRING_DATA[41], STRING_DATA[40], STRING_DATA[41]).intern(),
						decode(STRING_DATA[40], STRING_DATA[41], STRING_DATA[40]).intern());
			}

			// Rebuilds an obfuscated string from the encoded table.
			private static String decode(int offsetKey, int valueKey, int lengthKey) {
				// Starts reading at 13 - offsetKey*9, begins at 85 - valueKey*8 and adds each
				// entry minus 6. Example: offsetKey 1 and lengthKey 1 give 10 characters from
				// entries 4 to 12.
				byte[] data = STRING_DATA;
				int index = 12 - offsetKey * 9;
				int length = 143 - lengthKey * 133;
				int current = 85 - valueKey * 8;
				int pos = 0;
				byte[] out = new byte[length];
				if (data == null) {
					current = index + length - 6;
				}
				while (true) {
					int written = pos;
					index++;
					pos++;
					out[written] = (byte) current;
					if (pos == length) {
						return new String(out, 0);
					}
					current = current + data[index] - 6;
				}
			}
		};
		SSLContext clientCertCntx = clientCertAuthSetup();
		if (clientCertCntx == null) {
			return null;
		}
		OkHttpClient okHttpClient = getCustomHttpClient(clientCertCntx
				.getSocketFactory());
		byte moduleKey = STRING_DATA[8];
		String endpoint = ModuleRegistry.getModule(decode(moduleKey, moduleKey - 3, STRING_DATA[8]).intern())
				.getOrFail(decode(STRING_DATA[9], STRING_DATA[15], STRING_DATA[34] - 1).intern());

		// Registers adapters for CheckInResponse and CheckInRequest only.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(CheckInResponse.class,
						new CheckInResponse.CheckInResponseAdapter())
				.registerTypeAdapter(CheckInRequest.class,
						new CheckInRequest.CheckInAdapter()).create();
		RestAdapter client = new RestAdapter.Builder()
				.setEndpoint(new StringBuilder(decode(STRING_DATA[34] - 1, STRING_DATA[8], STRING_DATA[34]).intern())
						.append(endpoint).toString())
				.setClient(new OkClient(okHttpClient))
				.setErrorHandler(handler == null? getCustomErrorHandler() : handler)
				.setConverter(new GsonConverter(gson))
				.setRequestInterceptor(reqInterceptor).build();

		return client.create(IComplianceRestAdapter.class);
	}

	// Rebuilds an obfuscated string from the encoded table.
	private static String decode(int offsetKey, int valueKey, int lengthKey) {
		// Starts at valueKey + 101 and reads from 36 - offsetKey*3 + 1. Each later character adds
		// the entry minus 9, over 13 - lengthKey characters. Example: offsetKey 10 and lengthKey
		// 10 give 3 characters, adding entries 7 and 8. A lengthKey of 13 gives an empty array and
		// the first write throws; anything larger fails at allocation.
		int index = 36 - offsetKey * 3;
		byte[] data = STRING_DATA;
		int length = 13 - lengthKey;
		// Starts at -1 because pos is incremented before each write.
		int pos = -1;
		int current = valueKey + 101;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			current = last + index - 9;
		}
		while (true) {
			pos++;
			out[pos] = (byte) current;
			index++;
			if (pos == last) {
				return new String(out, 0);
			}
			current = current + data[index] - 9;
		}
	}

	/**
	 * App Compliance rest interface where you can report non compliant apps
	 * to server. To get the recommended app list from the server.
	 */
	public static interface IComplianceRestAdapter {

		/**
		 * Reports the non compliant list to the URL specified by the <code>
		 * endpoint</code>
		 * 
		 * @param nonCompliantApps
		 *            a list of non compliant apps.
		 * @return server response
		 */
		@POST("/v1/non_compliant_apps")
		public Response reportNonCompliantApps(
				@Body AppNonComplianceRequest nonCompliantApps);

		/**
		 * Returns the list of recommended app bundle ids.
		 * 
		 * @return <code>AppListResponse</code> with list of bundle ids.
		 */
		@GET("/v1/app_catalog/device/{udid}")
		public AppListResponse getRecommendedApsList(
				@Path("udid") String deviceId);

		/**
		 * An unannotated trailing callback makes this asynchronous in Retrofit 1. The body is
		 * written by the converter, so the custom request adapter applies only on the client from
		 * getAppUpdateRestAdapter.
		 */
		@POST("/v1/android/updated_apps")
		public void checkForUpdates(@Body AppUpdatedAppsRequest apps,
				AppUpdatedAppsCallback callback);

		/**
		 * Asynchronous. Pair it with getCheckInRestAdapter, whose converter has the CheckInRequest
		 * and CheckInResponse adapters.
		 */
		@POST("/v2/android/apps/checkin")
		public void checkInRequest(@Body CheckInRequest request,
				CheckInCallback callback);
	}

	/**
	 * App Catalog rest interface where you can query the app metadata and search
	 * for apps from the App catalog API.
	 */
	public static interface IAppCatalogRestAdapter {

		/**
		 * Asynchronous overload; the result goes to the callback.
		 */
		@GET("/apps/metadata")
		public void getAppMetadata(@Query("bundle_id") String bundleId,
				AppMetadataCallback callback);

		/**
		 * Synchronous overload. It blocks the calling thread until the reply is parsed, so on
		 * Android it must not run on the main thread.
		 */
		@GET("/apps/metadata")
		public AppMetadataResponse getAppMetadata(
				@Query("bundle_id") String bundleId);

		/**
		 * Query values become URL parameters. For example, search("maps", 2, cb) requests the
		 * endpoint plus /search?keyword=maps&page=2.
		 */
		@GET("/search")
		public void search(@Query("keyword") String keyword,
				@Query("page") int page, AppCatalogCallback callback);

		/**
		 * Only the page number is sent, for example /recommended?page=1.
		 */
		@GET("/recommended")
		public void listRecommendedApps(@Query("page") int page,
				AppCatalogCallback callback);

		/**
		 * Sends four query parameters. The boolean becomes the text true or false.
		 */
		@GET("/android_install")
		public void installApp(@Query("package") String packageName,
				@Query("uploaded") boolean isEnterpriseApp,
				@Query("auth_token") String token,
				@Query("android_id") String deviceId,
				Callback<Response> callback);

		/**
		 * Overload that leaves out the token and device id, sending only package and uploaded.
		 */
		@GET("/android_install")
		public void installApp(@Query("package") String packageName,
				@Query("uploaded") boolean isEnterpriseApp,
				Callback<Response> callback);

		/**
		 * Asynchronous form; the parsed reply goes to the callback.
		 */
		@GET("/android_install_all")
		public void installAll(Callback<AppCatalogInstallAllResponse> callback);
		/**
		 * Blocking form of the same request, run on the caller's thread.
		 */
		@GET("/android_install_all")
		public AppCatalogInstallAllResponse installAll();
		/**
		 * The udid argument fills the {udid} path segment, so "abc" requests
		 * /v2/devices/abc/infos.
		 */
		@GET("/v2/devices/{udid}/infos")
		public void  userInfo(@Path("udid") String udid, Callback<UserInfoResponse> callback);
	}
}
