/*
 * Turns a Throwable into a one-line crash message: the root cause's simple class name, then the
 * short class, method and line of the first stack frame under a known package prefix, then the
 * caller's message if one is given. setPackages builds a sorted set of package-name prefixes from
 * the caller's collection and from the packages of the application's activities. findAppFrame
 * matches frames against that set and falls back to the top frame. The constructor fills the set,
 * and setPackages may be called again to replace it.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class ExceptionFormatter implements CrashMessageProvider {
    private static final byte[] DATA = {110, -49, 71, -112, 6, 22, -29, 76, -59, -23, 76, -59, -23, 76, -76, 89, -88, 76,
            8, 31, -81, 78, -17, 0, 6, -12, 4, -4, -71, 68, 7, 4, -9, -12, -9, -5, 1, -1, 6, -11, -48};
    private static int seed = 194;
    private final TreeSet<String> packageNames = new TreeSet();

    public ExceptionFormatter(Context ctx, Collection<String> additionalPackages) {
        setPackages(ctx, additionalPackages);
    }

    // Decodes an obfuscated string from DATA.
    private static String decode(int indexArg, int valueArg, int lengthArg) {
        // The first byte is 117 - valueArg, and each next one adds DATA[index] + 2, with index
        // advanced before every read, so reads start at DATA[indexArg + 5]; length is lengthArg +
        // 2.
        byte[] data = DATA;
        int index = indexArg + 4;
        int length = lengthArg + 2;
        int value = 117 - valueArg;
        int pos = 0;
        byte[] out = new byte[length];
        if (data == null) {
            value = index + length + 2;
        }
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            index++;
            value = value + data[index] + 2;
        }
    }

    @Override
    public String buildMessage(String message, Throwable e) {
        // rootCause runs twice on the same chain, and e must be non-null because rootCause calls
        // getCause on it directly.
        return describe(rootCause(e), findAppFrame(rootCause(e)), message);
    }

    protected String describe(Throwable rootCause, StackTraceElement appStack, String message) {
        StringBuilder builder = new StringBuilder();
        builder.append(rootCause.getClass().getSimpleName());
        if (appStack != null) {
            // split treats its separator as a regular expression, and only the last segment of the
            // fully qualified class name is kept.
            String[] parts = appStack.getClassName().split(decode(35, 25, DATA[23]));
            String klass = decode(-DATA[6], DATA[23], -DATA[35]);
            if (parts != null && parts.length > 0) {
                klass = parts[parts.length - 1];
            }
            byte base = DATA[37];
            // The format receives the short class name, the method name and the line number, which
            // StackTraceElement reports as negative when it is unknown.
            builder.append(String.format(decode(base, base & 0x55, 10), new Object[]{klass, appStack.getMethodName(), Integer.valueOf(appStack.getLineNumber())}));
        }
        if (message != null) {
            builder.append(String.format(decode(10, 85, DATA[26] - 1), new Object[]{message}));
        }
        return builder.toString();
    }

    protected Throwable rootCause(Throwable e) {
        Throwable current = e;
        while (current.getCause() != null) {
            current = current.getCause();
        }
        return current;
    }

    public void setPackages(Context ctx, Collection<String> packages) {
        this.packageNames.clear();
        Set<String> packageList = new HashSet();
        if (packages != null) {
            packageList.addAll(packages);
        }
        if (ctx != null) {
            try {
                String packageName = ctx.getApplicationContext().getPackageName();
                // The app's own package enters the prefix set before getPackageInfo runs, so it
                // stays even when that call throws NameNotFoundException.
                this.packageNames.add(packageName);
                ActivityInfo[] activities = ctx.getApplicationContext().getPackageManager().getPackageInfo(packageName, 15).activities;
                if (activities != null) {
                    for (ActivityInfo item : activities) {
                        packageList.add(item.packageName);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                AgentLog.logInfo(decode(14, 39, 14));
            }
        }
        // Merges the collected packages into the prefix set.
        for (String pkg : packageList) {
            // Walks the sorted prefixes until the first one pkg does not start with. If that
            // prefix starts with pkg, the prefix is removed and pkg is added, and the break right
            // after avoids a ConcurrentModificationException. Starting from {"com.a"}, pkg
            // "com.a.b" is skipped and pkg "com" replaces "com.a".
            boolean found = true;
            for (String existing : this.packageNames) {
                if (pkg.startsWith(existing)) {
                    found = false;
                    continue;
                }
                if (existing.startsWith(pkg)) {
                    this.packageNames.remove(existing);
                }
                break;
            }
            if (found) {
                this.packageNames.add(pkg);
            }
        }
    }

    protected StackTraceElement findAppFrame(Throwable rootCause) {
        StackTraceElement[] stack = rootCause.getStackTrace();
        if (stack == null || stack.length == 0) {
            return null;
        }
        for (StackTraceElement frame : stack) {
            String klass = frame.getClassName();
            for (String pkg : this.packageNames) {
                if (klass.startsWith(pkg)) {
                    return frame;
                }
            }
        }
        // No frame matched a prefix, so the top frame is used. Only an empty trace yields null,
        // and describe then leaves out the location part.
        return stack[0];
    }
}
