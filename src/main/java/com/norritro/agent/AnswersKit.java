/*
 * Routes analytics events and settings updates from the app into a session controller that this
 * kit creates when it initializes. initialize reads the host package's version code, version name
 * and install time, builds an AnswersEventsController from them and starts it. computeResult then
 * checks the shared settings and either records a session with the API key or stops the
 * controller. Each addListener overload rejects null with a NullPointerException and otherwise
 * forwards to the controller, quietly dropping the event while the controller is null. Log texts,
 * exception messages, identifier, version and the resource name are all rebuilt at runtime by
 * decode from one byte table.
 */
package com.norritro.agent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public class AnswersKit extends Kit
{
    public static final String ANSWERS_KIT_NAME = "Answers";
    static final String API_ENDPOINT_KEY = "com.crashlytics.ApiEndpoint";

    /**
     * Null until initialize creates it, and stays null if initialize fails before that point;
     * every forwarding method checks it first, so such calls do nothing.
     */
    AnswersEventsController sessionController;

    /**
     * The kit's result is the Boolean from loadSettings: true only when settings are present,
     * enable analytics collection, and a session was recorded.
     */
    @Override
    protected Object computeResult()
    {
        return loadSettings();
    }

    /**
     * Returns the instance registered with AgentInitializer instead of creating one.
     */
    public static AnswersKit getInstance()
    {
        return AgentInitializer.getKit(AnswersKit.class);
    }

    /**
     * Every addListener overload follows this pattern: a null argument throws NullPointerException
     * even when no controller exists, while a non-null one reaches the controller only once
     * initialize has set it.
     */
    public void addListener(Token token)
    {
        if (token != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(token);
            }
        }
        else
        {
            // The message is built by decode from fixed table entries combined with the current
            // decodeSeed.
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(UserPayload userPayload)
    {
        if (userPayload != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(userPayload);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(CrashPayload crashPayload)
    {
        if (crashPayload != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(crashPayload);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(ShareEvent shareEvent)
    {
        if (shareEvent != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(shareEvent);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(InviteEvent inviteEvent)
    {
        if (inviteEvent != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(inviteEvent);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(SignUpEvent signUpEvent)
    {
        if (signUpEvent != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(signUpEvent);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(NonFatalPayload nonFatalPayload)
    {
        if (nonFatalPayload != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(nonFatalPayload);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(AnalyticsPayload analyticsPayload)
    {
        if (analyticsPayload != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(analyticsPayload);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(DeviceInfoPayload deviceInfoPayload)
    {
        if (deviceInfoPayload != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(deviceInfoPayload);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(CheckoutEvent checkoutEvent)
    {
        if (checkoutEvent != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(checkoutEvent);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(ThreadPayload threadPayload)
    {
        if (threadPayload != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(threadPayload);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(SignalPayload signalPayload)
    {
        if (signalPayload != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(signalPayload);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    public void addListener(FilePayload filePayload)
    {
        if (filePayload != null)
        {
            if (sessionController != null)
            {
                sessionController.onEvent(filePayload);
            }
        }
        else
        {
            throw new NullPointerException(decode(encodedBytes[0], decodeSeed | 0x2b, encodedBytes[60]));
        }
    }

    /**
     * The argument is not null-checked here: with a controller present, getValue on a null update
     * throws NullPointerException; without one the call returns quietly. The value goes to the
     * controller's onCrash.
     */
    public void addUpdate(KitEvents.SettingsUpdate settingsUpdate)
    {
        if (sessionController != null)
        {
            sessionController.onCrash(settingsUpdate.getValue());
        }
    }

    /**
     * Same guard as the settings path, but the value goes to logCrash.
     */
    public void addUpdate(KitEvents.ShutdownEvent shutdownEvent)
    {
        if (sessionController != null)
        {
            sessionController.logCrash(shutdownEvent.getValue());
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean initialize()
    {
        // Any exception from the package queries or controller setup is caught below, logged, and
        // turned into a false result.
        try
        {
            Context context = getContext();
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // getPackageInfo throws the checked NameNotFoundException if the package cannot be
            // found, which the catch block handles.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            String versionCode = Integer.toString(packageInfo.versionCode);
            // A package without a versionName gets a fixed default string from decode instead of
            // null.
            String versionName = packageInfo.versionName == null ? decode(encodedBytes[60], encodedBytes[60] | 0xe6, 53) : packageInfo.versionName;

            long packageInstallationTime;
            // firstInstallTime exists only from API level 9; older devices use the last-modified
            // time of the installed APK at sourceDir, which File.lastModified reports as 0 when
            // the file cannot be read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                packageInstallationTime = packageInfo.firstInstallTime;
            }
            else
            {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                String jarPath = applicationInfo.sourceDir;
                File jar = new File(jarPath);
                packageInstallationTime = jar.lastModified();
            }

            // The field is assigned before start is called, so if start throws, the controller is
            // already non-null even though false is returned.
            sessionController = AnswersEventsController.create(this, context, getSettings(), versionCode, versionName, packageInstallationTime);
            sessionController.start();
            return true;
        }
        catch (Exception e)
        {
            Logger2 logger = AgentInitializer.getLogger();

            // Tag and message are both decoded; the tag arguments match those used in
            // loadSettings, so every log line of this kit carries the same tag.
            byte b = encodedBytes[30];
            logger.error(decode(b, b | 128, encodedBytes[82] - 1), decode(28, 166, 32), e);

            return false;
        }
    }

    /**
     * Reads the current settings from the Filters singleton and decides whether analytics runs.
     * Null settings or any exception are logged as errors and give false. When settings exist,
     * collectAnalytics chooses between recording a session with the API key, which gives true, and
     * stopping the controller, which gives false.
     */
    protected Boolean loadSettings()
    {
        try
        {
            Filters settingsController = Filters.getInstance();
            AppSettingsData appSettingsData = settingsController.getSettingsData();
            if (appSettingsData != null)
            {
                // If sessionController is still null at this point, the NullPointerException from
                // the call below is caught by the handler at the end and logged.
                if (appSettingsData.features.collectAnalytics)
                {
                    Logger2 logger = AgentInitializer.getLogger();
                    logger.debug(decode(encodedBytes[30], encodedBytes[30] | 128, encodedBytes[82] - 1), decode(-encodedBytes[1], 32, 36));
                    sessionController.recordSession(appSettingsData.analyticsSettings, getApiKey());

                    return true;
                }
                else
                {
                    Logger2 logger = AgentInitializer.getLogger();
                    logger.debug(decode(encodedBytes[30], encodedBytes[30] | 128, encodedBytes[82] - 1), decode(-encodedBytes[4], 138, encodedBytes[82] - 1));
                    sessionController.stop();

                    return false;
                }
            }
            else
            {
                Logger2 logger = AgentInitializer.getLogger();
                logger.error(decode(encodedBytes[30], encodedBytes[30] | 128, encodedBytes[82] - 1), decode(-encodedBytes[2], encodedBytes[192], encodedBytes[192] & 31));
            }
        }
        catch (Exception e)
        {
            Logger2 logger = AgentInitializer.getLogger();
            logger.error(decode(encodedBytes[30], encodedBytes[30] | 128, encodedBytes[82] - 1), decode(-encodedBytes[2], encodedBytes[120], 32), e);
        }
        return false;
    }


    /**
     * Identifier and version are decoded on every call; because decode interns its result,
     * repeated calls return the same String instance.
     */
    @Override
    public String getIdentifier()
    {
        return decode(32, decodeSeed | 0x80, encodedBytes[8]);
    }

    @Override
    public String getVersion()
    {
        return decode(encodedBytes[18], -encodedBytes[1], -encodedBytes[67]);
    }

    /**
     * Looks up the API key as a string resource of the app's context; decode produces the resource
     * name.
     */
    String getApiKey()
    {
        Context context = getContext();
        int i = -encodedBytes[2];
        return Closeables.getStringResourceValue(context, decode(i, i | 0x23, encodedBytes[8]));
    }

    /**
     * Mutable static that several decode calls mix into their arguments, so changing it changes
     * those decoded strings.
     */
    private static int decodeSeed = 68;
    /**
     * Shared source for every decode call in this class; decode reads a run of consecutive entries
     * starting at its second argument plus 5, so entries must keep their positions.
     */
    private static final byte[] encodedBytes = {19, -25, -24, 17, -26, -7, -2, 8, 2, 69, -83, 6, 80, -81, 14, -14, 3, 10, 5, -16, 18, 70, -82, 15, -14, 1, 12, -4, 8, -11, 4, -4, 6, -7, 9, -10, 3, -44, 14, -10, -12, 6, 12, 7, -15, 84, -66, -11, 4, 1, 8, 3, -16, 12, -5, 2, 79, -68, -8, 14, 0, -9, 8, 2, -11, 3, 64, -52, -14, 18, -17, 12, -3, -12, 6, 12, 7, -15, 70, -18, -46, 8, 37, -40, 11, -11, 2, 7, -4, -5, -44, 1, 4, -2, 83, -67, 0, 5, -10, 4, -4, 8, 72, -86, 15, -10, 13, 73, -82, 15, -14, 1, 12, -4, 8, -11, -16, 18, -8, -5, 85, -76, -7, 3, 0, 85, -77, 0, -4, 85, -65, -2, 70, -77, -6, 10, 1, -44, -4, -3, 19, -12, 0, -44, 14, -10, -12, 6, 12, 7, -15, 84, -66, -11, 4, 1, 8, 3, -16, 12, -5, 2, 79, -67, -4, -9, 19, 0, -9, 8, 2, -44, 1, 4, -2, 83, -81, 14, -14, 3, 10, 5, -16, 14, -4, 8, 72, -64, -14, 1, 81, -79, -1, 4, 0, 12, -12, -1, 12, 5, -13, -11, 3, 64, -52, -14, 18, -17, 12, -3, -12, 6, 12, 7, -15, 70, -68, 16, -6, 62, -50, -12, 11, -13, 4, 7, 6, 43, -38, -12, -4, -3, 19, -12, 0, 3, -1};

    // Rebuilds an obfuscated string from the byte table.
    private static String decode(int i, int i2, int i3)
    {
        // The result length is the first argument plus 3, and the first byte is 101 minus the
        // third argument.
        byte[] bArr = new byte[i + 3];
        int i4 = 0;
        int i5 = 101 - i3;
        byte[] bArr2 = encodedBytes;
        int i7 = i2 + 4;
        if (bArr2 == null)
        {
            i5 = i7 + -i5 + 1;
        }
        while (true)
        {
            i7++;
            int i6 = i4 + 1;
            bArr[i4] = (byte) i5;
            if (i6 == bArr.length)
            {
                // The String constructor with high byte 0 maps each byte to the char with that low
                // byte, so negative bytes become chars 128 to 255.
                return new String(bArr, 0).intern();
            }
            // Each later byte is the previous one plus 1 minus the next table entry; an index past
            // the table's end throws ArrayIndexOutOfBoundsException.
            i5 += -bArr2[i7] + 1;
            i4 = i6;
        }
    }
}
