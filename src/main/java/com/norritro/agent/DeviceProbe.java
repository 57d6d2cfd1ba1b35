package com.norritro.agent;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the security checks read from the device: files under the file system's root, lines of a
 * file, system properties and installed packages.
 */
public final class DeviceProbe {
    /** The file system's root; the checks' paths are read below it. */
    static File root = new File("/");

    private DeviceProbe() {
    }

    static File file(String path) {
        return new File(root, path);
    }

    /** The first of the paths that exists, or null. */
    static String firstExisting(String... paths) {
        for (String path : paths) {
            if (file(path).exists()) {
                return path;
            }
        }
        return null;
    }

    /** The lines of a file; none when it can't be read. */
    static List<String> lines(String path) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file(path)))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        } catch (IOException e) {
            // an unreadable file has no lines
        }
        return lines;
    }

    static String property(String name) {
        return android.os.SystemProperties.get(name, "");
    }

    /** The first of the packages that is installed, or null. */
    static String firstInstalled(Context context, String... packages) {
        PackageManager pm = context.getPackageManager();
        for (String name : packages) {
            try {
                pm.getPackageInfo(name, 0);
                return name;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return null;
    }
}
