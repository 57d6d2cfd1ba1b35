package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

/** The security-check battery: each check finds its own condition; the first finding wins. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckRunnerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DeviceProbe.root = folder.getRoot();
    }

    @After
    public void tearDown() {
        DeviceProbe.root = new File("/");
    }

    /** Runs the battery and returns the name of its finding, "" for none. */
    private String finding() {
        SecurityCheckRunner runner = new SecurityCheckRunner(context);
        boolean found = runner.runChecks(false);
        assertEquals(found, !runner.getLastName().isEmpty());
        assertEquals(found, !runner.getLastDetail().isEmpty());
        return runner.getLastName();
    }

    private void file(String path) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void cleanDeviceGivesNoFinding() {
        DeviceProbe.root = new File("/");
        assertEquals("", finding());
    }

    @Test
    public void buildTagsAndFirstFindingWins() throws IOException {
        ShadowBuild.setTags("test-keys");
        assertEquals("build tags", finding());
        file("system/xbin/su");
        assertEquals("build tags", finding());
        ShadowBuild.setTags("release-keys");
        assertEquals("su binary", finding());
    }

    @Test
    public void systemProperties() {
        ShadowSystemProperties.override("ro.debuggable", "1");
        assertEquals("debuggable build", finding());
        ShadowSystemProperties.override("ro.debuggable", "0");
        ShadowSystemProperties.override("ro.secure", "0");
        assertEquals("insecure build", finding());
    }

    @Test
    public void installedApps() {
        install("de.robv.android.xposed.installer");
        assertEquals("hook app", finding());
        install("com.topjohnwu.magisk");
        assertEquals("root manager", finding());
    }

    @Test
    public void files() throws IOException {
        file("data/local/tmp/frida-server");
        assertEquals("hook file", finding());
        file("data/adb/magisk/busybox");
        assertEquals("root manager state", finding());
        new File(folder.getRoot(), "system").mkdirs();
        assertEquals("writable system path", finding());
        file("system/app/Superuser.apk");
        assertEquals("system partition", finding());
    }

    @Test
    public void mountedReadWrite() throws IOException {
        file("proc/mounts");
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "proc/mounts"))) {
            out.write("/dev/root / ext4 ro 0 0\n/dev/block/dm-1 /system ext4 rw,relatime 0 0\n".getBytes());
        }
        assertEquals("mount", finding());
    }

    @Test
    public void runningRootProcess() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "magiskd";
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        assertEquals("root process", finding());
    }

    @Test
    public void debuggableAppAndHookClass() throws IOException {
        // A hook framework's class (src/test/hook), compiled here into this test's app class loader only.
        File classes = folder.newFolder("hook");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
                "src/test/hook/de/robv/android/xposed/XposedBridge.java"));
        ClassLoader hooked = new URLClassLoader(new URL[]{classes.toURI().toURL()}, context.getClassLoader());
        ClassPresenceProbe probe = new ClassPresenceProbe(context);
        assertEquals(Detector.CheckResult.PASSED, probe.run(new ContextWrapper(context) {
            @Override
            public ClassLoader getClassLoader() {
                return hooked;
            }
        }, false));
        assertEquals("de.robv.android.xposed.XposedBridge", probe.getDetail());
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals("app debuggable", finding());
    }

    @Test
    public void zipWithDuplicateEntryIsSuspicious() throws IOException {
        File plain = folder.newFile("plain.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(plain))) {
            out.putNextEntry(new ZipEntry("a.dex"));
            out.write(1);
            out.putNextEntry(new ZipEntry("b.dex"));
            out.write(2);
        }
        assertFalse(ZipFileScanner.isSuspiciousZip(plain.getPath()));
        // The same archive with its second entry renamed to the first: the "master key" flaw.
        byte[] bytes = java.nio.file.Files.readAllBytes(plain.toPath());
        String text = new String(bytes, "ISO-8859-1").replace("b.dex", "a.dex");
        File twice = folder.newFile("twice.apk");
        java.nio.file.Files.write(twice.toPath(), text.getBytes("ISO-8859-1"));
        assertTrue(ZipFileScanner.isSuspiciousZip(twice.getPath()));
        assertFalse(ZipFileScanner.isSuspiciousZip(folder.newFile("empty").getPath()));
    }
}
