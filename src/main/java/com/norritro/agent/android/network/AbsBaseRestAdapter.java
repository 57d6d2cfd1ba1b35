/*
 * Builds the TLS contexts, OkHttp client and Retrofit error handler used by the agent's REST
 * adapters. The client-certificate paths read a key store and feed it through a KeyManagerFactory.
 * getSslContext takes the key store from a stored setting, decoded to bytes in a fixed charset, or
 * else from a file in the asset cache's data directory; clientCertAuthSetup reads only the
 * setting. Every context pairs its keys, or none in getSslContextNoCertAuth, with a fresh
 * CustomTrustManager. getCustomHttpClient wraps a socket factory taken from such a context. Every
 * setting key, file name, algorithm and message comes from decodeString over one shared delta
 * table.
 */
package com.norritro.agent.android.network;

import com.norritro.agent.AppUtils2;
import com.norritro.agent.AssetCache;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.PrefsStore;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class AbsBaseRestAdapter {
    /**
     * Fixed browser-style User-Agent value offered to subclasses.
     */
    protected static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    /**
     * Delta table for decodeString. Entries serve both as decoded data and as call arguments, so
     * editing one entry can change several strings at once.
     */
    private static final byte[] encodedStrings = {
        116, 57, 5, 39, 5, 16, 5, -67, 69, -60, 
        4, -2, -14, 18, -7, 6, 6, -4, 17, 5, 
        16, 5, -16, 23, 2, -9, -6, 7, 5, 16, 
        5, -12, 21, 3, 7, -5, 6, -11, -65, 76, 
        13, -80, 81, 10, -6, 3, 13, -1, -31, 14, 
        3, 0, 7, -9, 7, 5, -2, -8, 16, 4, 
        -11, 1, 18, -10, 14, -12, 21, 3, 7, -5, 
        6, -11, 10, -3, 23, -19, 5, 16, 5, -1, 
        -28, 4, -32, -2, 12, 38, 6, -4, -66, 71, 
        14, -7, 17, -80, 81, 4, 8, -81, 72, 22, 
        -12, 13, 4, -2, -5, 19, -31, 4, -5, 10, 
        -2, -14, 18, -9, 0, 22, -16, 6, 6, -4, 
        11, -9, 16, -10, 9, 1, 16, -79, 86, -7, 
        8, -4, 8, -4, 18, -2, 2, -75, 76, 13, 
        -80, 81, 10, -6, 3, -73, 69, 2, 11, 6, 
        0, 8, -4, 37, 14, -14, 6, 3, -8, -47, 
        9, -4, 5, -13, 11, 39, 32, 8, 10, 6, 
        -58, -24, 56, -23, -24, 36, 48, -7, 17, 0, 
        -3, -2, -65, 23, -3, 5, 1, 7, 12, -24, 
        72, 12, -62, 75, 1, -53, -24, 42, 29, 14, 
        -8, 26, 4, -86, 49, 26, 22, 0, 1, -80, 
        37, 54, -9, 6, -5, -50, 29, -3, 12, -20, 
        1, 22, -26, -6, 36, 50, 3, -1, -4, -11, 
        17, 0, -20, 33, 14, -66, 9, 1, 4, -3, 
        8, 0, -13, 11, 38, 0, 15, -4, 2, -29, 
        -9, 79, 0, 5, -3, -66, 42, 33, 1, 11, 
        7, -67, -6, 57, 18, 16, 4, -7, 9, 2, 
        -60, 8, -3, 5, -13, 48, 37, -10, 10, 6, 
        -4, -66, 54, 17, 8, -2, 20, -6, -55, 9, 
        1, 4, -3, 8, 0
    };
    /**
     * Read only as stringOffset>>>2, which is 35: the seed that yields the SSLContext protocol
     * name.
     */
    private static int stringOffset = 140;
    /**
     * Static fields initialize in textual order, so encodedStrings must stay declared above these
     * lines. Moved below them, it would still be null when they run.
     */
    private static String WRAPPED_APP_DATA_DIR = decodeString(encodedStrings[51], encodedStrings[51] | 0x8e, encodedStrings[15]);
    private static String WRAPPED_APP_DATA_FILE = decodeString(encodedStrings[51], encodedStrings[51] | 0x2b, encodedStrings[2]);

    /**
     * Prefers the key store held in a setting and falls back to a file. passwd both loads the
     * store and unlocks its keys. Each listed exception is logged and turns into a null result,
     * including the NullPointerException that passwd.toCharArray throws when passwd is null.
     */
    protected static SSLContext getSslContext(AssetCache settings, String passwd) {
        try {
            InputStream keyStoreStream;
            // Same key as getClientKeyStoreSetting. The setting is read once for this test and
            // again for the bytes.
            if (PrefsStore.getSetting(decodeString(encodedStrings[286], 134, encodedStrings[43])) != null) {
                keyStoreStream = new ByteArrayInputStream(PrefsStore.getSetting(decodeString(encodedStrings[286], 134, encodedStrings[43]))
                        .getBytes(decodeString(46, 107, encodedStrings[27])));
            } else {
                final File clientKeyStoreFile = new File(settings.getDataDir(), decodeString(encodedStrings[286], encodedStrings[286] | 0x81, encodedStrings[2]));
                if (!clientKeyStoreFile.exists()) {
                    // The warning does not stop the method. FileInputStream then throws
                    // FileNotFoundException, an IOException, so the catch logs it and null is
                    // returned.
                    LogDispatcher.logCallerWarning(decodeString(encodedStrings[204], encodedStrings[8] - 1, encodedStrings[5]));
                }
                keyStoreStream = new FileInputStream(clientKeyStoreFile);
            }

            // Key store type, the same in both client-certificate methods.
            final KeyStore keyStore = KeyStore.getInstance(decodeString(encodedStrings[3], encodedStrings[225], encodedStrings[33]));
            keyStore.load(keyStoreStream, passwd.toCharArray());

            final KeyManagerFactory keyManagerFactory = KeyManagerFactory .getInstance(decodeString(-encodedStrings[48], encodedStrings[89], encodedStrings[61]));
            keyManagerFactory.init(keyStore, passwd.toCharArray());
            final KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
            final SSLContext sslContext = SSLContext.getInstance(decodeString(stringOffset>>>2, 45, encodedStrings[51]));
            // A null SecureRandom makes JSSE use its default source.
            sslContext.init(keyManagers, getTrustManagers(),  null);
            return sslContext;
        }
        catch(KeyStoreException | NoSuchAlgorithmException | IOException |
             UnrecoverableKeyException | KeyManagementException |
             CertificateException | NullPointerException e ) {
            LogDispatcher.logStackTrace();
        }
        return null;
    }

    /**
     * Reads the key store only from the stored setting and the password only from its own setting,
     * and needs an initialized AssetCache. If the key store setting is null, the getBytes call
     * throws NullPointerException. A missing or empty password triggers the explicit
     * NullPointerException below. Both are logged like the other failures, and the method returns
     * null.
     */
    public static SSLContext clientCertAuthSetup() {
        try {
            if (AssetCache.isUninitialized()) {
                LogDispatcher.logCallerWarning(decodeString(encodedStrings[18], encodedStrings[175], encodedStrings[175] - 2));
                return null;
            }

            SSLContext sslContext;

            final byte[] bytes = PrefsStore
                    .getSetting(decodeString(encodedStrings[286], 134, encodedStrings[43]))
                    .getBytes(decodeString(46, 107, encodedStrings[27]));
            final InputStream keyStoreStream = new ByteArrayInputStream(bytes);

            final String passwd = PrefsStore.getSetting(decodeString(encodedStrings[175], 98, encodedStrings[201] - 1));

            final KeyStore keyStore = KeyStore.getInstance(decodeString(encodedStrings[3], encodedStrings[225], encodedStrings[33]));
            if((passwd != null) && (!passwd.isEmpty())) {
                keyStore.load(keyStoreStream, passwd.toCharArray());
            } else {//throw NPE
                LogDispatcher.logCallerWarning(decodeString(encodedStrings[27], 122, encodedStrings[40]));
                // The stream is closed on both paths before the exception is thrown or the keys
                // are used.
                keyStoreStream.close();
                throw new NullPointerException();
            }
            keyStoreStream.close();

            final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(decodeString(-encodedStrings[48], encodedStrings[89], encodedStrings[61]));
            // The store password must also unlock the private key entries. A key with a different
            // password raises UnrecoverableKeyException, which is logged and gives null.
            keyManagerFactory.init(keyStore, passwd.toCharArray());

            final KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
            sslContext = SSLContext.getInstance(decodeString(stringOffset>>>2, 45, encodedStrings[51]));
            sslContext.init(keyManagers, getTrustManagers(), null);

            return sslContext;
        } catch (FileNotFoundException e) {
            LogDispatcher.logException(e);
        } catch (KeyStoreException e) {
            LogDispatcher.logException(e);
        } catch (NullPointerException e) {
            LogDispatcher.logException(e);
        } catch (IOException e) {
            LogDispatcher.logException(e);
        }  catch (CertificateException e) {
            LogDispatcher.logException(e);
        } catch (NoSuchAlgorithmException e) {
            LogDispatcher.logException(e);
        } catch (UnrecoverableKeyException e) {
            LogDispatcher.logException(e);
        } catch (KeyManagementException e) {
			LogDispatcher.logException(e);
		}

        return null;
    }
    /**
     * The setting that holds the client certificate's key store.
     */
    public static String getClientKeyStoreSetting() {
        // The same argument triple as both key store lookups, so code that writes this setting
        // reaches the key they read.
        return decodeString(encodedStrings[286], 134, encodedStrings[43]);
    }

    /**
     * The setting that holds the key store's password.
     */
    public static String getClientKeyStorePasswordSetting() {
        return decodeString(encodedStrings[175], 98, encodedStrings[201] - 1);
    }

    /**
     * The charset in which the key store's bytes are kept in its setting.
     */
    public static String getClientKeyStoreCharset() {
        // Key store bytes written to the setting must use this charset, because both setup methods
        // turn the text back into bytes with it.
        return decodeString(46, 107, encodedStrings[27]);
    }

    /**
     * With no key managers the client presents no certificate, while server chains still go
     * through CustomTrustManager. Unlike the other builders, this method passes exceptions on to
     * the caller.
     */
    public static SSLContext getSslContextNoCertAuth() throws KeyManagementException, NoSuchAlgorithmException {
        final SSLContext sslContext = SSLContext.getInstance(decodeString(stringOffset>>>2, 45, encodedStrings[51]));
        sslContext.init(null, getTrustManagers(), null);
        return sslContext;
    }
    /**
     * A new instance per call, so each context keeps its own cache of accepted chains.
     */
    private static TrustManager[] getTrustManagers() {
        return new TrustManager[] { new CustomTrustManager() };
    }

    /**
     * Sets only a 5000 ms connect timeout; read and write timeouts keep OkHttp's defaults.
     */
    public static OkHttpClient getCustomHttpClient(final SSLSocketFactory sslSocketFactory) {
        OkHttpClient client = new OkHttpClient();
        client.setSslSocketFactory(sslSocketFactory);
        client.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        return client;
    }

    /**
     * The handler never returns a Throwable: it logs the message and throws IllegalStateException.
     * The message holds a prefix, then either the error message or the response body plus the HTTP
     * status, then the URL.
     */
    public static ErrorHandler getCustomErrorHandler() {
       return new ErrorHandler() {
          private final byte[] messageStrings = {
                  28, -20, 110, -36, -45, 0, 3, -3, 82, -73,
                  -5, 78, -82, 13, -15, 2, 3, 9, -3, -11,
                  84, -29, 29, 0, 12, -67, -12, 11, -1, 69,
                  -29, 29, 12, -85, 3, 6, 76, -29, 29
          };
          private int messageOffset = 212;

          @Override
          public Throwable handleError(final RetrofitError cause) {
             // A network error has no response; it is reported with its own message.
             final StringBuilder text = new StringBuilder(decodeMessage(messageStrings[5], messageStrings[0], 18).intern());
             // With no response, the failure happened before an HTTP reply arrived.
             if (cause.getResponse() == null) {
                 text.append(cause.getMessage());
             } else {
                 text.append(AppUtils2.readResponse(cause.getResponse()))
                         .append(decodeMessage(25, 8, 7).intern())
                         .append(cause.getResponse().getStatus());
             }
             final String message = text.append(decodeMessage(25, messageStrings[5], messageStrings[35]).intern())
                             .append(cause.getUrl())
                             .toString();
             // Logged before throwing, so the message is recorded even if the caller swallows the
             // exception.
             LogDispatcher.error(decodeMessage(messageStrings[6], messageStrings[17], messageStrings[5]).intern(), message);
             throw new IllegalStateException(message);
          }

          // Decodes an obfuscated string from messageStrings.
          private String decodeMessage(int seed, int index, int count) {
             int idx = 32 - index;
             int value = 69 - seed;
             int c = 0;
             int len = count + 2;
             byte[] data = messageStrings;
             byte[] ret = new byte[len];
             int maxIdx = len - 1;
             if (data == null) {
                idx++;
                value += -maxIdx;
             }
             while (true) {
                ret[c] = (byte) value;
                if (c == maxIdx) {
                   return new String(ret, 0);
                }
                c++;
                byte delta = data[idx];
                idx++;
                value += -delta;
             }
          }
       };
    }

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int seed, int index, int count) {
        int c = -1;
        byte[] data = encodedStrings;
        int idx = 153 - index;
        int len = count + 3;
        int value = 119 - seed;
        byte[] ret = new byte[len];
        int maxIdx = len - 1;
        if (data == null) {
            int prev = idx;
            idx++;
            value = prev + maxIdx - 3;
        }
        while(true) {
            c++;
            ret[c] = (byte) value;
            if (c == maxIdx) {
                return new String(ret,0).intern();
            }
            byte delta = data[idx];
            idx++;
            value = value + delta - 3;
        }
    }
}
