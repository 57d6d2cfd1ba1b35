/*
 * Sends each report out to every registered sender. sendReport builds one CrashReport2 from the
 * title, error and extra lines, passing the live provider lists, and gives that same object to
 * each sender in the order the senders were added. A sender that throws has its exception printed,
 * and the remaining senders still run.
 */
package com.norritro.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ErrorReporter2 implements ReporterApi {
    private static final byte[] encodedBytes = {1, 8, -96, -36, 45, 0, -3, 3, -32, 19, 11, -1, 3, 2, -15, 13, 33, 7, -3, 13, -17, 13, -9, 5, -7, -71, 82, -13, 11, -1, 3, 2, -84, 85, -2, -10, 5, -7, -71};
    private static int decodeKey = 216;
    private static final String TAG = "ErrorReporter";
    protected static ErrorReporter2 instance = null;
    Context context;
    Thread.UncaughtExceptionHandler defaultHandler;
    List<PairProvider> infoProviders;
    List<Reporter> senders;
    List<SectionProvider> sectionProviders;

    public ErrorReporter2(Context context2) {
        this.context = context2;
        this.senders = new ArrayList();
        this.infoProviders = new ArrayList();
        this.sectionProviders = new ArrayList();
    }

    @Override
    public void addSender(Reporter sender) {
        this.senders.add(sender);
    }

    /**
     * List.remove(Object) removes only the first equal entry; does nothing if the sender is
     * absent.
     */
    public void removeSender(Reporter sender) {
        this.senders.remove(sender);
    }

    @Override
    public void addInfoProvider(PairProvider pairProvider) {
        this.infoProviders.add(pairProvider);
    }

    @Override
    public void addSectionProvider(SectionProvider provider) {
        this.sectionProviders.add(provider);
    }

    /**
     * Same as sendReport with an empty title.
     */
    public void reportCrash(Throwable e, String[] extraLines) {
        sendReport("", e, extraLines);
    }

    @Override
    public void sendReport(String title, Throwable e, String[] extraLines) {
        CrashReport2 crashReport2 = new CrashReport2(title, e, this.context, this.infoProviders, this.sectionProviders, extraLines);
        for (Reporter sender : this.senders) {
            try {
                byte b = encodedBytes[0];
                byte b2 = encodedBytes[5];
                LogDispatcher.info(decodeString(b, b2, b2).intern(), new StringBuilder(decodeString(encodedBytes[5], encodedBytes[0], encodedBytes[0]).intern()).append(sender.getName()).toString());
                sender.report(crashReport2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int b, int b2, int k) {
        // Length is 24 - 11*b, the first byte is 69 - b2, and reading starts at index 12*k + 4,
        // adding one entry per later byte; unlike the other classes, the result is not interned
        // here, so callers intern it.
        int length = 24 - b * 11;
        byte[] data = encodedBytes;
        int ka = k * 12 + 4;
        int a = 69 - b2;
        int b3 = 0;
        byte[] decodeBuffer = new byte[length];
        int decodeLength = length - 1;
        if (data == null) {
            a = decodeLength + ka;
            ka++;
        }
        while (true) {
            decodeBuffer[b3] = (byte) a;
            if (b3++ == decodeLength) {
                return new String(decodeBuffer, 0);
            }
            a += data[ka];
            ka++;
        }
    }
}
