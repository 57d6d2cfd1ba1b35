package com.norritro.agent;

import android.content.Context;

import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The policy bus: fetches the device policy XML from the policy server (settings POLICY_SERVER
 * and POLICY_FILE), stores it in the app's files and hands each of its elements to every
 * subscriber: onEnable, one accept per element, then onShutdown.
 */
public final class PolicyBus {
    private static final List<BusSubscriber> subscribers = new CopyOnWriteArrayList<>();

    private PolicyBus() {
    }

    static void register(BusSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    public static void dispatch(DevicePolicy policy) {
        List<Rule> rules = policy.getChildren();
        for (BusSubscriber subscriber : subscribers) {
            subscriber.onEnable();
            for (Rule rule : rules) {
                rule.accept(subscriber);
            }
            subscriber.onShutdown();
        }
    }

    /** Fetches, stores and dispatches the device policy. */
    public static DevicePolicy fetch(Context context) throws Exception {
        String file = PrefsStore.getSetting(AgentSettingKeys.POLICY_FILE);
        HttpURLConnection connection = (HttpURLConnection) new URL(
                PrefsStore.getSetting(AgentSettingKeys.POLICY_SERVER) + file).openConnection();
        String xml;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("policy server answered " + connection.getResponseCode());
            }
            xml = new String(readAll(connection.getInputStream()), "UTF-8");
        } finally {
            connection.disconnect();
        }
        DevicePolicy policy = new Persister().read(new DevicePolicy(file), xml);
        FileOutputStream out = new FileOutputStream(storedFile(context));
        try {
            out.write(xml.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        dispatch(policy);
        return policy;
    }

    /** Dispatches the stored policy, if any, then fetches a fresh one in the background. */
    public static void start(final Context context) {
        try {
            File stored = storedFile(context);
            if (stored.exists()) {
                FileInputStream in = new FileInputStream(stored);
                dispatch(new Persister().read(new DevicePolicy(stored.getName()), new String(readAll(in), "UTF-8")));
            }
        } catch (Exception e) {
            LogDispatcher.logException(e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(context);
                } catch (Exception e) {
                    LogDispatcher.logException(e);
                }
            }
        }).start();
    }

    private static File storedFile(Context context) {
        return new File(context.getFilesDir(), "devicepolicy.xml");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
