package com.norritro.agent;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.internal.cx;
import com.google.android.gms.internal.cz;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that serves fetch over the binder.
 */
public final class PageFetcher extends IPageFetcher.Stub {
   private static final byte[] lookupBytes3 = new byte[]{77, 12, 100, -112, 18, -3, 1, 3, 12, -18, -2, -69, 68, 12, -1, -4, 2, -83, 39, 11, -1, -5, -49, 81, -14, 13, -4, -2, -2, 4, -15, -70, 66, 11, -12, 0, -44, -27, -1, -1, -1, -1, -1, -1, -1, -1, 32, 16, -14, -7, 1, -70, 72, 9, -84, 78, -10, -1, 5, -4, 4, -10, -56, -1, 49, 18, 13, -4, -2, -2, 4, -15, -70, 34, 43, -12, 0, -44, -49, 21, -1, -1, -1, 43, -1, -5, -81, 49, 18, 13, -4, -2, -2, 4, -15, -44, -27, 90, -114, 21, -1, 52, -4, -7, -19, -49, 21, -1, -1, -1, 1, 2, 26, -1, -80, 76, -13, 12, 10, -90, 81, -14, -2, 4, 8, -14, -3, 16, -2, -70, -1, -1, -1, 77, 6, -10, -1, 34, -13, -3, 18, -12, 5, -2, 21, -1, 39, 28, -5, 2, 0, 12, 0, -58, 32, -20, 16, 1, -12, 4, -8, -72, 64, 2, -69, 81, -14, 11, 3, -17, 13, 0, -85, 69, 11, -4, -3, -78, 82, -15, 12, 3, -14, -7, 1, -56, -1, 33, 44, -12, 20, -64, 114, 32, -80, 75, 2, -13, -3, 18, -12, 5, -2, -79, 71, -4, -5, 2, 0, 12, -83, 83, -6, -80, 69, 8, -4, -1, 2, 7, -88, 81, -14, -2, 4, 8, -14, -3, 16, -71, 44, -1, -4, 2, -83, 86, -16, 0, 2, -8, -70, 66, 11, -2, -1, -10, -3, 16, -12, 4, -8, -72, 83, -6, -80, 64, 2, -69, 82, -15, 12, 3, -18, 12, -57, -27};
   private static int seed18 = 206;
   private static PageFetcher instance;
   private final Context context;
   private final LocationSource locationProvider;
   private static final Object lock = new Object();
   private final AdIdentity settings;

   private PageFetcher(Context context, AdIdentity settings, LocationSource locationProvider) {
      this.context = context;
      this.locationProvider = locationProvider;
      this.settings = settings;
   }

   private static BridgeWebViewClient.FinishListener createCallback(String url) {
      return new UrlLoadCallback(url);
   }

   public static PageFetcher getInstance(Context context, AdIdentity settings, LocationSource locationProvider) {
      synchronized(lock) {
         if(instance == null) {
            // Uses the application context so no Activity is kept. Settings and location source
            // from the first call are kept, and later arguments are ignored.
            instance = new PageFetcher(context.getApplicationContext(), settings, locationProvider);
         }

         return instance;
      }
   }

   /**
    * Result codes: 2 when there is no connection or an IOException occurs, 0 when building the
    * request JSON fails. Otherwise the holder's code or the loadPage result is returned.
    */
   private static cz fetchPage(Context context, AdIdentity settings, LocationSource locationSource, cx request) {
      Logger4.debug(decodeString(lookupBytes3[115], lookupBytes3[46], lookupBytes3[52] + 1));
      locationSource.stop();
      DeviceInfo deviceInfo = new DeviceInfo(context);
      if(deviceInfo.connectionType == -1) {
         Logger4.debug(decodeString(184, -lookupBytes3[169], -lookupBytes3[153]));
         return new cz(2);
      } else {
         AsyncResultHolder resultHolder = new AsyncResultHolder(request.ʻ.packageName);
         String nativeResp;
         // When the request extras already hold a response under this key, it is parsed locally
         // and no page is loaded.
         if (request.ˎ.ˎ != null && (nativeResp = request.ˎ.ˎ.getString(
                 decodeString(120, lookupBytes3[16], -lookupBytes3[172]))) != null) {
            return AdRequestJson.parseResponse(context, request, nativeResp);
         } else {

            Location location = locationSource.getLocation(250L);
            String urlString = settings.getName();
            String jsonRequest = AdRequestJson.buildRequestJson(request, deviceInfo, location, settings.getToken());
            if (jsonRequest == null) {
               return new cz(0);
            } else {

               // The callback receives the request JSON, not a URL; UrlLoadCallback places it into
               // the page it loads after the first page finishes.
               BridgeWebViewClient.FinishListener finishListener = createCallback(jsonRequest);
               // The WebView work runs on the main handler. If this thread is the main thread, the
               // posted task cannot run until this method returns.
               AppUtils.mainHandler
                       .post(new PageLoadTask(context, request, resultHolder, finishListener, urlString));
               String jsonResponse = resultHolder.awaitResult();
               // A null or empty result means the page reported no response; the holder's error
               // code is returned instead.
               if (TextUtils.isEmpty(jsonResponse)) {
                  return new cz(resultHolder.getErrorCode());
               } else {

                  // The page's response text is itself fetched as a URL, using the request's user
                  // agent.
                  return loadPage(context, request.ʾ.ˋ, jsonResponse);
               }
            }
         }
      }
   }

   public static cz loadPage(Context context, String userAgent, String urlString) {
      try {
         ResponseBuilder responseBuilder = new ResponseBuilder();
         URL url = new URL(urlString);
         int count = 0;

         long startTime = SystemClock.elapsedRealtime();

         while (true) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            try {
               AgentUtils.configureConnection(context, userAgent, false, connection);
               int responseCode = connection.getResponseCode();
               Map<String, List<String>> headers = connection.getHeaderFields();
               // Redirects are followed by hand, one connection per hop. Only 2xx ends
               // successfully, and timing counts from the first request.
               if (responseCode >= 200 && responseCode < 300) {
                  String urlStr = url.toString();
                  String content = AgentUtils.readAll(new InputStreamReader(connection.getInputStream()));
                  logResponse(urlStr, headers, content, responseCode);
                  responseBuilder.load(urlStr, headers, content);
                  return responseBuilder.toResponse(startTime);
               }

               logResponse(url.toString(), headers, null, responseCode);
               if (responseCode >= 300 && responseCode < 400) {
                  String redirectUrl = connection.getHeaderField(
                          decodeString(93, lookupBytes3[219], lookupBytes3[32]));
                  if (TextUtils.isEmpty(redirectUrl)) {
                     Logger4.warn(decodeString(37, 37, lookupBytes3[12]));
                     return new cz(0);
                  }

                  url = new URL(redirectUrl);
                  ++count;
                  // The check comes after the increment, so 5 redirects are followed and the 6th
                  // fails.
                  if (count > 5) {
                     Logger4.warn(decodeString(118, lookupBytes3[4], seed18 & 0x17b));
                     return new cz(0);
                  }

                  // Each redirect hop's headers reach the builder before the next request.
                  responseBuilder.parse(headers);
               } else {
                  Logger4.warn(decodeString(226, lookupBytes3[73], lookupBytes3[52]) + responseCode);
                  return new cz(0);
               }
            } finally {
               // Runs on every path, including returns from inside the loop.
               connection.disconnect();
            }
         }
      } catch (IOException e) {
         byte base = lookupBytes3[35];
         Logger4.warn(decodeString(base, base | 0x24, 59) + e.getMessage());
         return new cz(2);
      }
   }

   // Decodes an obfuscated string from the byte table.
   private static String decodeString(int indexKey, int lengthKey, int valueKey) {
      byte[] table = lookupBytes3;
      int value = valueKey + 10;
      int length = lengthKey + 1;
      int index = 230 - indexKey;
      int pos = 0;
      byte[] out = new byte[length];
      if (table == null) {
         int previous = index;
         index++;
         value = previous + value + 1;
      }

      while (true) {
         out[pos++] = (byte) value;
         if (pos == length) {
            return new String(out, 0).intern();
         }
         byte step = table[index];
         index++;
         value = value + step + 1;
      }
   }

   private static void logResponse(String url, Map<String, List<String>> headers, String body, int responseCode) {
      // All log strings are built only when level 2 is loggable.
      if(Logger4.isLoggable(2)) {
         Logger4.verbose(decodeString(147, -lookupBytes3[37], 62) + url + decodeString(lookupBytes3[235],
                         lookupBytes3[118], lookupBytes3[35]));
         if(headers != null) {
            for (String header : headers.keySet()) {
               Logger4.verbose(decodeString(seed18 & 1008, lookupBytes3[7], lookupBytes3[79] + 1) + header +
                             decodeString(189, lookupBytes3[35], lookupBytes3[35] | 48));
               for (String v : headers.get(header)) {
                  Logger4.verbose(decodeString(189, lookupBytes3[58], lookupBytes3[79] + 1) + v);
               }
            }
         }

         Logger4.verbose(decodeString(lookupBytes3[188], lookupBytes3[134], lookupBytes3[134] | 0x10));
         if(body != null) {
            // The body is logged in 1000-char pieces, capped at the first 100000 chars; a
            // 250000-char body gives 100 lines.
            for(int offset = 0; offset < Math.min(body.length(), 100000); offset += 1000) {
               Logger4.verbose(body.substring(offset, Math.min(body.length(), offset + 1000)));
            }
         } else {
            Logger4.verbose(decodeString(lookupBytes3[2], lookupBytes3[219], lookupBytes3[79] + 1));
         }

         Logger4.verbose(decodeString(167, lookupBytes3[190], lookupBytes3[190] + 2) + responseCode +
                       decodeString(lookupBytes3[18] - 1, lookupBytes3[6], lookupBytes3[35]));
      }
   }

   @Override
   public cz fetch(cx request) {
      return fetchPage(this.context, this.settings, this.locationProvider, request);
   }
}
