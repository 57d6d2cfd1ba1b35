/*
 * Composes the three sub-kits into one kit that does no work of its own and exposes them through
 * the unmodifiable kits collection. A Builder either accepts ready-made sub-kits or assembles a
 * CrashReporter from deprecated settings, and fills anything not supplied with a new default
 * instance. Each static helper first calls ensureInstalled to check that an instance is registered
 * with AgentInitializer, then looks the instance up again and forwards to the matching core
 * method. Most deprecated methods here only log a warning.
 */
package com.norritro.agent;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Bundles AnswersKit, BetaKit and CrashReporter into one kit. The static helpers delegate to the
 * core of the registered instance.
 */
public class CrashlyticsKit extends Kit implements KitProvider {
    public static final String KIT_NAME = "Crashlytics";

    /**
     * Mutable static that some decode calls mix into their arguments; those decoded strings depend
     * on its current value.
     */
    private static int decodeSeed = 61;
    /**
     * Read only by this class's decode; the nested Builder has its own table and decodeString.
     */
    private static final byte[] encodedBytes = {5, -78, -119, 40, 14, 0, -61, 55, 17, -15, 20, -9, 6, 15, -3, -9, -4, 18, -67, 71, -13, 9, -59, 53, 15, -8, 16, -1, -4, -3, -40, 43, 17, -15, 20, -9, 6, 15, -3, -9, -4, 18, 32, -12, -67, 81, -7, -68, 37, 49, -15, 20, -9, 6, 15, -3, -9, -4, 18, -67, 59, 0, 17, -46, 35, -1, 21, -12, -24, 36, -9, 3, -67, 75, 12, -81, 70, 3, 13, 4, -11, 0, 0, 21, -13, 1, -52, 49, -15, 20, -9, 6, 15, -3, -9, -4, 18, -81, 79, 10, 0, 3, -82, 68, 5, -67, 75, 7, -3, 13, -9, -6, 13, -1, 19, -19, 1, -66, 68, 25, -87, 69, 0, 13, 2, -1, 7, -5, -69, 40, 29, 3, 18, -7, -4, -51, 75, -12, 13, -10, -62, 29, 46, 1, 8, -13, 21, -2, -73, -7, 82, 4, -7, 8, 5, -80, 86, -3, -77, 69, 0, 13, 2, -1, 7, -5, -69, 37, 49, -15, 20, -9, 6, 15, -3, -9, -4, 18, -67, 59, 0, 17, -41, 39, 7, 3, -17, 15, -9, 4, -59, 3, -2, 9, -5, 9, -5, 13, 0, 32, -12, -67, 81, -7, -68, 37, 49, -15, 20, -9, 6, 15, -3, -9, -4, 18, -67, 71, -12, 17, -46, 35, -1, 21, -12, -24, 36, -9, 3, -67, 75, 12, -81, 70, 3, 13, 4, -11, 0, 0, 21, -13, 1, -52, 49, -15, 20, -9, 6, 15, -3, -9, -4, 18, 32, -12, -67, 81, -7, -68, 37, 49, -15, 20, -9, 6, 15, -3, -9, -4, 18, -67, 71, -12, 17, -34, 27, 7, 2, -3, 7, -5, -28, 39, -6, 11, -29, 36, -1, 9, -11, -3, 3, 15, -80, 75, 12, -81, 70, 3, 13, 4, -11, 0, 0, 21, -13, 1};

    public final AnswersKit answers;
    public final BetaKit beta;
    public final CrashReporter core;

    /**
     * Holds answers, beta and core in that fixed order; the collection itself cannot be modified,
     * but its elements are the same objects as the three public fields.
     */
    public final Collection<? extends Kit> kits;

    @Override
    protected Object computeResult() {
        return doWork();
    }

    /**
     * setAnswers, setBeta and setCore each reject null and may each be called only once. The
     * deprecated setters configure a CrashReporter.Builder that is created on first use.
     */
    public static class Builder {
        private CrashReporter core;
        private CrashReporter.Builder coreBuilder;

        /**
         * Each deprecated Builder setter goes through getCoreBuilder, so using any of them makes
         * build construct the CrashReporter from that builder.
         */
        @Deprecated
        public Builder setFloat(float delay) {
            getCoreBuilder().setDelay(delay);
            return this;
        }

        @Deprecated
        public Builder setListener(CrashListener listener) {
            getCoreBuilder().setListener(listener);
            return this;
        }

        @Deprecated
        public Builder setLogger(KitHandler kitHandler) {
            getCoreBuilder().setKitHandler(kitHandler);
            return this;
        }

        @Deprecated
        public Builder setDebugEnabled(boolean debugEnabled) {
            getCoreBuilder().setDisabled(debugEnabled);
            return this;
        }

        private AnswersKit answers;
        public Builder setAnswers(AnswersKit answers) {
            if (answers == null) {
                throw new NullPointerException(decodeString(encodedBytes[37], encodedBytes[17], decodeSeed + 5));
            }

            if (this.answers != null) {
                throw new IllegalStateException(decodeString(encodedBytes[52], encodedBytes[17], decodeSeed | 0x40));
            }

            this.answers = answers;
            return this;
        }

        private BetaKit beta;
        public Builder setBeta(BetaKit beta) {
            if (beta == null) {
                throw new NullPointerException(decodeString(encodedBytes[12], encodedBytes[193], 138));
            }

            if (this.beta != null) {
                throw new IllegalStateException(decodeString(encodedBytes[1], encodedBytes[193], -encodedBytes[40]));
            }

            this.beta = beta;
            return this;
        }

        public Builder setCore(CrashReporter core) {
            if (core == null) {
                throw new NullPointerException(decodeString(encodedBytes[5], encodedBytes[7], encodedBytes[1]));
            }

            if (this.core != null) {
                throw new IllegalStateException(decodeString(encodedBytes[193], encodedBytes[7], -encodedBytes[56]));
            }

            this.core = core;
            return this;
        }

        /**
         * Throws IllegalStateException when a deprecated setter was used and setCore was also
         * called, because both would supply the core. Otherwise the core builder is used if
         * present, and each sub-kit still null becomes a fresh default instance.
         */
        public CrashlyticsKit build() {
            if (coreBuilder != null) {
                if (core != null) {
                    throw new IllegalStateException(decodeString(-encodedBytes[219], encodedBytes[1], encodedBytes[1] | 0xa3));
                }
                core = coreBuilder.build();
            }

            if (answers == null) {
                answers = new AnswersKit();
            }

            if (beta == null) {
                beta = new BetaKit();
            }

            if (core == null) {
                core = new CrashReporter();
            }

            // The defaults stay stored in the Builder fields, so a second build returns a kit
            // sharing the same sub-kit objects; if a deprecated setter was used, the core stored
            // by the first build makes a second build throw.
            return new CrashlyticsKit(answers, beta, core);
        }

        private static int decodeSeed = 51;
        /**
         * Read only by decodeString; entries are consumed as consecutive runs, so positions
         * matter.
         */
        private static final byte[] encodedBytes = {126, 0, 88, -26, -48, 16, -19, 10, -5, -14, 4, 10, 5, -17, 47, -45, -4, 12, 68, -44, -31, -12, 83, -78, -9, 1, -2, 83, -79, -2, -6, 83, -67, -4, 68, -79, -8, 8, -1, 61, -36, -16, 18, 64, -44, -31, -12, 83, -66, -12, -7, 12, 3, -4, -22, 88, -84, 13, -16, 69, -46, -6, -5, 17, -14, -2, 82, -44, -31, -12, 83, -78, -9, 1, -2, 83, -79, -2, -6, 83, -67, -4, 68, -79, -8, 8, -1, 61, -48, 16, -19, 10, -5, -14, 4, 10, 5, -17, 47, -45, -4, 12, 68, -44, -31, -12, 83, -66, -12, -7, 12, 3, -4, -22, 88, -84, 13, -16, 69, -46, -6, -5, 17, -14, -2, 82, -44, -31, -12, 83, -66, -12, -7, 12, 3, -4, -22, 88, -84, 13, -16, 69, -36, -16, 18, 64, -44, -31, -12, 83, -78, -9, 1, -2, 83, -79, -2, -6, 83, -67, -4, 68, -79, -8, 8, -1, 61, -41, 1, -2, 83, -79, -2, -6, 83, -86, 1, 13, 68, -37, -34, -12, -3, 12, 1, 1, -20, 14, 0, 67, -78, 7, -16, 11, -8, 10, -16, 82, -69, -2, -8, 10, -25, 80, -2, -4, 11, -69, -6, -11, 17, -2, -11, 6, 0, 59, -2, -4, 11, -77, 2, -11, -2, 14, -10, 8, -14, 73, -2, -4, 11, -81, 6, -6, -1, 4, -6, 6, 29, -38, 7, -10, 30, -35, 2, -8, 12, 4, -2, -14, 73, -2, 8, -88, 13, -12, 11, 71, -68, -13, -4, 12, 60, -2};

        /**
         * Synchronized on this Builder so concurrent deprecated setters share a single
         * CrashReporter.Builder.
         */
        private synchronized CrashReporter.Builder getCoreBuilder() {
            if (coreBuilder == null) {
                coreBuilder = new CrashReporter.Builder();
            }
            return coreBuilder;
        }

        // Rebuilds an obfuscated string from the byte table.
        private static String decodeString(int i, int i2, int i3) {
            int i4 = 0;
            int i5 = i + 21;
            byte[] bArr = encodedBytes;
            int i6 = 77 - i2;
            int i7 = i3 + 4;
            // Length is the first argument plus 21, and the first byte is 77 minus the second
            // argument. Each later byte subtracts the next table entry and 1, reading from index
            // i3 + 4.
            byte[] bArr2 = new byte[i5];
            if (bArr == null) {
                i7++;
                i6 = (i6 + -bArr2.length) - 1;
            }
            while (true) {
                int i8 = i4 + 1;
                bArr2[i4] = (byte) i6;
                if (i8 == bArr2.length) {
                    return new String(bArr2, 0).intern();
                }
                i6 += (0 + -bArr[i7]) - 1;
                i7++;
                i4 = i8;
            }
        }
    }

    /**
     * Uses fresh default instances of all three sub-kits, the same result as building with nothing
     * set.
     */
    public CrashlyticsKit() {
        this(new AnswersKit(), new BetaKit(), new CrashReporter());
    }

    CrashlyticsKit(AnswersKit answers, BetaKit beta, CrashReporter core) {
        this.answers = answers;
        this.beta = beta;
        this.core = core;
        // Arrays.asList over a new array, wrapped by unmodifiableCollection, gives a fixed view
        // that getKits hands out directly.
        kits = Collections.unmodifiableCollection(Arrays.asList(new Kit[]{answers, beta, core}));
    }

    @Override
    public String getVersion() {
        return decode(98, 188, encodedBytes[49]);
    }

    @Override
    public String getIdentifier() {
        return decode(-encodedBytes[18], encodedBytes[5], encodedBytes[5]);
    }

    @Override
    public Collection<? extends Kit> getKits() {
        return kits;
    }

    protected Void doWork() {
        return null;
    }

    /**
     * Returns whatever AgentInitializer has registered, possibly null; the static helpers guard
     * against null through ensureInstalled.
     */
    public static CrashlyticsKit getInstance() {
        return AgentInitializer.getKit(CrashlyticsKit.class);
    }

    /**
     * Each static helper calls getInstance twice, once inside ensureInstalled and once to reach
     * core.
     */
    public static KitHandler getLogger() {
        ensureInstalled();
        return getInstance().core.getConfig();
    }

    public static void logException(Throwable throwable) {
        ensureInstalled();
        getInstance().core.logException(throwable);
    }

    public static void log(String message) {
        ensureInstalled();
        getInstance().core.log(message);
    }

    public static void log(int level, String tag, String message) {
        ensureInstalled();
        getInstance().core.logWithLevel(level, tag, message);
    }

    /**
     * logInfo, logWarning and logError forward to core.setUserId, setUserEmail and setUserName
     * respectively, not to a logging call.
     */
    public static void logInfo(String identifier) {
        ensureInstalled();
        getInstance().core.setUserId(identifier);
    }

    public static void logWarning(String email) {
        ensureInstalled();
        getInstance().core.setUserEmail(email);
    }

    public static void logError(String name) {
        ensureInstalled();
        getInstance().core.setUserName(name);
    }

    /**
     * Each setCustomKey overload reaches the core setter that matches the value's static type, so
     * a literal 3 goes to setIntKey, 3.0 to setDoubleKey and 3L to setLongKey.
     */
    public static void setCustomKey(String key, String value) {
        ensureInstalled();
        getInstance().core.setKeyValue(key, value);
    }

    public static void setCustomKey(String key, boolean value) {
        ensureInstalled();
        getInstance().core.setBoolKey(key, value);
    }

    public static void setCustomKey(String key, double value) {
        ensureInstalled();
        getInstance().core.setDoubleKey(key, value);
    }

    public static void setCustomKey(String key, float value) {
        ensureInstalled();
        getInstance().core.setFloatKey(key, value);
    }

    public static void setCustomKey(String key, int value) {
        ensureInstalled();
        getInstance().core.setIntKey(key, value);
    }

    public static void setCustomKey(String key, long value) {
        ensureInstalled();
        getInstance().core.setLongKey(key, value);
    }

    /**
     * Instance methods use the core field directly and skip the installation check.
     */
    public void clearData() {
        core.clearData();
    }

    public boolean checkUrl(URL url) {
        return core.openUrl(url);
    }

    /**
     * The only deprecated method here that still forwards to core; it is synchronized on this kit.
     */
    @Deprecated
    synchronized public void setListener(CrashListener listener) {
        core.setListener(listener);
    }

    /**
     * The logging argument is ignored; the call only writes a warning with a decoded tag and
     * message.
     */
    @Deprecated
    public void setDebugEnabled(boolean logging) {
        AgentInitializer.getLogger().warn(decode(95, 240, encodedBytes[42]), decode(decodeSeed - 1, 195, encodedBytes[4]));
    }

    /**
     * Logs a warning, calls getInitializer without using its result, and returns
     * AgentInitializer.isDebuggable() as the started state.
     */
    @Deprecated
    public boolean isStarted() {
        AgentInitializer.getLogger().warn(decode(95, 240, encodedBytes[42]), decode(decodeSeed - 1, encodedBytes[183] - 1, encodedBytes[4]));
        getInitializer();
        return AgentInitializer.isDebuggable();
    }

    /**
     * Static variant that only logs a warning; the logger argument is not used.
     */
    @Deprecated
    public static void setLogger(KitHandler logger) {
        AgentInitializer.getLogger().warn(decode(95, 240, encodedBytes[42]), decode(-encodedBytes[135], 250, encodedBytes[4]));
    }

    /**
     * Stops every static helper with IllegalStateException before any forwarding when no instance
     * is registered.
     */
    private static void ensureInstalled() {
        if (getInstance() == null) {
            throw new IllegalStateException(decode(encodedBytes[5], encodedBytes[5] | 83, encodedBytes[42]));
        }
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decode(int i, int i2, int i3) {
        // Length is 106 minus the first argument, so a first argument above 106 throws
        // NegativeArraySizeException. The first byte is 99 minus the third argument, and each
        // later byte adds the next table entry minus 2, reading from index i2 + 4.
        byte[] bArr = new byte[106 - i];
        byte[] bArr2 = encodedBytes;
        int i4 = 0;
        int i5 = 99 - i3;
        int i6 = i2 + 4;
        if (bArr2 == null) {
            i5 = (i5 + i6) - 2;
            i6++;
        }
        while (true) {
            bArr[i4] = (byte) i5;
            i4++;
            if (i4 == bArr.length) {
                return new String(bArr, 0).intern();
            }
            i5 += bArr2[i6] - 2;
            i6++;
        }
    }
}
