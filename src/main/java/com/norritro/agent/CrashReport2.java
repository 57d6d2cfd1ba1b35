/*
 * Holds one error's data and renders a plain-text report from it only when toString runs, so
 * device fields, the time and all thread stacks are captured then. The report is built from
 * sections in a fixed order: title, app and device fields, extra lines, the error, its cause
 * chain, every thread's stack, and then any sections from providers. When a provider throws, its
 * exception is printed and that entry is skipped, so one provider's failure does not lose the
 * report.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashReport2 {
    /**
     * Delta table read by the outer decodeString; the first byte of each string comes from its
     * base argument and each later byte adds one entry.
     */
    private static final byte[] encodedBytes = {37, 107, -121, 12, 45, -10, 14, -3, -6, -5, 18, -17, 13, 1, -10, 6, -1, 34, -3,
            -11, 17, -18, 17, 17, 2, 8, -10, 6, -2, 9, -13, 12, -8, 4, -51, 40, 39, 4, 1, 15, 13, 1, -10, 6, -1, -11,
            12, -11, 1, 30, 20, -2, -14, -1, -68, 66, 23, -63, 24, 7, -1, -9, 8, 2, -11, 1, 7, 33, -79, 83, 6, -6, 1,
            -15, 8, -77, 73, 5, -8, 9, -79, 65, 21, -21, 8, 3, -11, 1, 10, -7, -68, 4, -51, 52, 13, 6, 12, 38, -6, 1,
            -15, 8, -77, 41, 37, -8, 9, 3, -5, -12, 19, -11, 6, -1, 37, 10, -3, -4, -11, 24, 48, -17, 13, -10, 33, -19,
            2, 8, -75, 68, 17, -8, 3, 3, 33, 17, -17, 7, 3, 1, -11, 13, -82, 77, -8, 14, 0, -18, 6, -2, 48, -13, -4, 3,
            -1, 15, 3, -8, -11, 17, 4, -51, 38, 35, 5, -7, -2, 13, -2, 2, -9, 5, 6, 45, -14, 17, -14, 0, 0, 0, 0, 0, 0,
            65, 19, -84, 27, 20, 10, -13, -4, 3, -42, -26, 34, -3, -12, 2, 14, 0, -83, 41, -5, 4, -51, 34, 51, -12, 3,
            -8, -68, 52, 37, -9, -11, 34, -11, 1, 7, 38, -6, 1, -15, 8, -77, 84, -11, 4, -8, 35, 5, -7, -2, 13, -2, 2,
            -9, 5, 6, 33, 17, -13, -6, 2, 30, -14, 13, 15, 13, 1, -10, 6, -1, 0, -13, 12, -8, 4, -51, 45, 34, -11, 1, 7,
            51, -21, 2, 11, 4, -11, 6, -1, -78, 73, 5, -8, 9, 39, 4, 1, 33, -19, 2, 8, 9, -2, -17, 2, 2, -69, 73, 5, -8,
            9, 4, -51, 34, 51, -12, 3, -8, -68, 84, -11, 4, -8};
    /**
     * Seed used to derive several decodeString arguments.
     */
    private static int seed = 169;
    Context context;
    Throwable error;
    String[] extraLines;
    /**
     * Held by reference, not copied, so providers added to the caller's list before toString also
     * appear in the report.
     */
    List<PairProvider> infoProviders;
    List<SectionProvider> sectionProviders;
    String title;

    /**
     * Key and value pair rendered as key, a fixed separator, then value.
     */
    class DeviceInfoPair extends Pair<String, String> {
        private static final byte[] encodedData = {7, 75, -22, 41, 0};
        private static int seedValue = 114;

        public DeviceInfoPair(String key, String value) {
            super(key, value);
        }

        public DeviceInfoPair(Pair<String, String> other) {
            super(other.first, other.second);
        }

        @Override
        public String toString() {
            byte b = encodedData[4];
            return this.first + decodeString(b, b, b).intern() + ((String) this.second);
        }

        // Decodes an obfuscated string from this class's byte table.
        private static String decodeString(int offsetKey, int lengthKey, int valueKey) {
            int length = 2 - lengthKey * 3;
            int value = 58 - valueKey * 3;
            int index = 4 - offsetKey * 4;
            byte[] data = encodedData;
            int pos = 0;
            byte[] buffer = new byte[length];
            if (data == null) {
                value = length + index++ - 26;
            }
            while (true) {
                int current = pos;
                pos++;
                buffer[current] = (byte) value;
                if (pos == length) {
                    return new String(buffer, 0);
                }
                byte delta = data[index];
                index++;
                value = value + delta - 26;
            }
        }
    }

    /**
     * Uses an empty title.
     */
    public CrashReport2(Throwable e, Context context, List<PairProvider> infoProviders, List<SectionProvider> sectionProviders, String[] extraLines2) {
        this("", e, context, infoProviders, sectionProviders, extraLines2);
    }

    public CrashReport2(String title2, Throwable e, Context context2, List<PairProvider> infoProviders2, List<SectionProvider> sectionProviders2, String[] extraLines2) {
        this.context = context2;
        this.error = e;
        this.title = title2;
        this.infoProviders = infoProviders2;
        this.sectionProviders = sectionProviders2;
        this.extraLines = extraLines2;
    }

    public Context getContext() {
        return this.context;
    }

    public Throwable getError() {
        return this.error;
    }

    /**
     * Builds the fixed app, build and runtime fields first and then appends one pair per info
     * provider. If the package lookup throws NameNotFoundException, none of the pairs are built,
     * provider pairs included. The time and process id are read at call time.
     */
    private DeviceInfoPair[] collectDeviceInfo() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
        ArrayList<DeviceInfoPair> pairList = new ArrayList<>();
        DeviceInfoPair[] pairs = {new DeviceInfoPair(decodeString(encodedBytes[88], encodedBytes[15], encodedBytes[10]), packageInfo.packageName), new DeviceInfoPair(decodeString(encodedBytes[88], encodedBytes[146], encodedBytes[146] | 0xf2), packageInfo.versionName), new DeviceInfoPair(decodeString(encodedBytes[88], encodedBytes[146], encodedBytes[17]), Integer.valueOf(packageInfo.versionCode).toString()), new DeviceInfoPair(decodeString(encodedBytes[29], encodedBytes[15], 1 + encodedBytes[93]), Build.MODEL), new DeviceInfoPair(decodeString(encodedBytes[12], encodedBytes[82], encodedBytes[16]), Build.VERSION.RELEASE), new DeviceInfoPair(decodeString(encodedBytes[33], encodedBytes[50], seed - 1), Build.BOARD), new DeviceInfoPair(decodeString(encodedBytes[33], encodedBytes[50], 115), Build.BRAND), new DeviceInfoPair(decodeString(encodedBytes[77], encodedBytes[10], 234), Build.DEVICE), new DeviceInfoPair(decodeString(encodedBytes[15], encodedBytes[10], 109), Build.DISPLAY), new DeviceInfoPair(decodeString(encodedBytes[88], encodedBytes[20] - 1, 224), Build.FINGERPRINT), new DeviceInfoPair(decodeString(encodedBytes[85], encodedBytes[6], 272), Build.HOST), new DeviceInfoPair(decodeString(encodedBytes[13], encodedBytes[12], 181), Build.ID), new DeviceInfoPair(decodeString(encodedBytes[33], encodedBytes[29], 210), Build.MODEL), new DeviceInfoPair(decodeString(encodedBytes[15], encodedBytes[15], encodedBytes[3]), Build.PRODUCT), new DeviceInfoPair(decodeString(encodedBytes[12], encodedBytes[59], 155), Build.FINGERPRINT), new DeviceInfoPair(decodeString(encodedBytes[15], encodedBytes[59], encodedBytes[59] << 2), Build.HOST), new DeviceInfoPair(decodeString(encodedBytes[13], encodedBytes[12], 181), Build.ID), new DeviceInfoPair(decodeString(encodedBytes[59], encodedBytes[59], 252), Build.MODEL), new DeviceInfoPair(decodeString(encodedBytes[15], encodedBytes[15], encodedBytes[3]), Build.PRODUCT), new DeviceInfoPair(decodeString(encodedBytes[15], encodedBytes[59], 86), Build.TAGS), new DeviceInfoPair(decodeString(encodedBytes[3], encodedBytes[59], 289), Long.valueOf(Build.TIME).toString()), new DeviceInfoPair(decodeString(encodedBytes[3], encodedBytes[59], 198), Build.TYPE), new DeviceInfoPair(decodeString(encodedBytes[85], encodedBytes[13], encodedBytes[13] | 0xee), Build.USER), new DeviceInfoPair(decodeString(encodedBytes[88], encodedBytes[85], 214), Long.valueOf(System.currentTimeMillis()).toString()), new DeviceInfoPair(decodeString(encodedBytes[29], encodedBytes[15], 20 | seed), Long.valueOf((long) android.os.Process.myPid()).toString())};
        int a = 0;
        int b2 = pairs.length;
        while (a < b2) {
            pairList.add(pairs[a]);
            a++;
        }
        for (PairProvider pairProvider : this.infoProviders) {
            try {
                pairList.add(new DeviceInfoPair(pairProvider.getPair()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copies into a typed array because toArray on a sized array fills it in list order.
        DeviceInfoPair[] deviceInfo = new DeviceInfoPair[pairList.size()];
        pairList.toArray(deviceInfo);
        return deviceInfo;
    }

    private ReportSection buildTitleSection() {
        // A null title is passed to addLine as is.
        ReportSection titleSection = new ReportSection(decodeString(encodedBytes[20] - 1, encodedBytes[10], seed & 0x3c7));
        titleSection.addLine(this.title);
        return titleSection;
    }

    private ReportSection buildDeviceSection() {
        // On NameNotFoundException this section holds a single fallback line instead of any pairs.
        ReportSection reportSection = new ReportSection(decodeString(encodedBytes[20], encodedBytes[85], 92));
        try {
            for (DeviceInfoPair deviceInfoPair : collectDeviceInfo()) {
                reportSection.addLine(deviceInfoPair.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            byte b = encodedBytes[25];
            reportSection.addLine(decodeString(encodedBytes[58], b, b | 54));
        }
        return reportSection;
    }

    private ReportSection buildErrorSection() {
        // Holds only error.toString(); the frames appear in the cause section.
        ReportSection reportSection = new ReportSection(decodeString(encodedBytes[12], encodedBytes[20], 259));
        reportSection.addLine(this.error.toString());
        return reportSection;
    }

    private ReportSection buildExtraSection() {
        // Iterates extraLines directly, so a null array throws NullPointerException here.
        ReportSection reportSection = new ReportSection(decodeString(encodedBytes[88], encodedBytes[50], 145));
        for (String line : this.extraLines) {
            reportSection.addLine(line);
        }
        return reportSection;
    }

    /**
     * Each thread gets a header line with its name and id, one prefixed line per stack frame, and
     * a blank line. The snapshot includes the thread doing the rendering, and threads appear in
     * the returned map's iteration order.
     */
    private ReportSection buildThreadSection() {
        ReportSection reportSection = new ReportSection(decodeString(encodedBytes[88], encodedBytes[85], 116 | encodedBytes[85]));
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            StackTraceElement[] value = entry.getValue();
            StringBuilder sb = new StringBuilder(decodeString(encodedBytes[59], encodedBytes[24], encodedBytes[24] | 180));
            StringBuilder append = sb.append(thread.getName());
            byte b = encodedBytes[146];
            StringBuilder append2 = append.append(decodeString(b, b | 46, (b | 46) - 2));
            byte b2 = encodedBytes[146];
            reportSection.addLine(append2.append(Long.toString(thread.getId())).append(decodeString(b2, encodedBytes[4], encodedBytes[4] - 1)).toString());
            for (StackTraceElement stackTraceElement : value) {
                reportSection.addLine(new StringBuilder(decodeString(encodedBytes[29], 54, seed + 3)).append(stackTraceElement.toString()).toString());
            }
            reportSection.addBlankLine();
        }
        return reportSection;
    }

    /**
     * Walks the error and then each getCause in turn, writing its toString and prefixed frames; a
     * blank, separator, blank group goes between links, and the loop ends at the first null cause.
     */
    private ReportSection buildCauseSection() {
        ReportSection reportSection = new ReportSection(decodeString(encodedBytes[6], encodedBytes[85], 272 | encodedBytes[85]));
        Throwable th = this.error;
        while (true) {
            Throwable cause = th;
            reportSection.addLine(cause.toString());
            for (StackTraceElement stackTraceElement : cause.getStackTrace()) {
                reportSection.addLine(new StringBuilder(decodeString(encodedBytes[29], 54, seed + 3)).append(stackTraceElement.toString()).toString());
            }
            th = cause.getCause();
            if (th != null) {
                reportSection.addBlankLine();
                reportSection.addLine(decodeString(encodedBytes[29], encodedBytes[110], encodedBytes[4] - 1));
                reportSection.addBlankLine();
            }
            if (th == null) {
                return reportSection;
            }
        }
    }

    @Override
    public String toString() {
        ReportCollection reportCollection = new ReportCollection();
        reportCollection.addSection(buildTitleSection());
        reportCollection.addSection(buildDeviceSection());
        reportCollection.addSection(buildExtraSection());
        reportCollection.addSection(buildErrorSection());
        reportCollection.addSection(buildCauseSection());
        reportCollection.addSection(buildThreadSection());
        for (SectionProvider sectionProvider : this.sectionProviders) {
            try {
                reportCollection.addSection(sectionProvider.getSection());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reportCollection.toString();
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int last, int base, int offset) {
        int pos = 0;
        byte[] data = encodedBytes;
        int value = 86 - base;
        int size = last + 1;
        int index = offset + 4;
        byte[] buffer = new byte[size];
        if (data == null) {
            value += size;
        }
        while (true) {
            buffer[pos] = (byte) value;
            if (++pos == size) {
                return new String(buffer, 0).intern();
            }
            index++;
            value += data[index];
        }
    }
}
