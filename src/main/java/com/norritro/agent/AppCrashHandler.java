package com.norritro.agent;

import android.content.Context;

import com.norritro.agent.android.crashreport.CrashReportReceiver;

/**
 * The app's text crash handler. start() starts the crash kits, then puts this handler in front of
 * the kits' one: an uncaught exception goes to ErrorReporter2's senders, then to the kits.
 */
public class AppCrashHandler extends CrashHandler {
    public AppCrashHandler(ReporterApi reporter) {
        super(reporter);
    }

    public static void start(Context context) {
        AgentInitializer.initialize(context, new CrashlyticsKit());
        ErrorReporter2 reporter = new ErrorReporter2(context);
        reporter.addSender(new CrashReportReceiver());
        CrashHandler handler = new AppCrashHandler(reporter);
        handler.setDefaultHandler(Thread.getDefaultUncaughtExceptionHandler());
        CrashHandler.setInstance(handler);
        CrashHandler.installHandler();
    }
}
