package com.norritro.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.norritro.android.agent.BlueboxAgentApplication;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered at run time on the app's context: hands each package and session broadcast to the
 * state receivers registered for its event.
 */
public class EventReceiver extends BroadcastReceiver {
    private static final EventReceiver instance = new EventReceiver();

    private static final List<BaseStateReceiver> receivers = new CopyOnWriteArrayList<>();
    private static Context registeredOn;

    public static EventReceiver getInstance() {
        return instance;
    }

    public synchronized void register(BaseStateReceiver receiver) {
        receivers.add(receiver);
        Context context = BlueboxAgentApplication.getContext();
        if (context != registeredOn) {
            IntentFilter packages = new IntentFilter();
            IntentFilter others = new IntentFilter();
            for (EventType type : EventType.values()) {
                (type.getAction().startsWith("android.") ? packages : others).addAction(type.getAction());
            }
            packages.addDataScheme("package");
            listen(context, packages);
            listen(context, others);
            registeredOn = context;
        }
    }

    private void listen(Context context, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(BaseStateReceiver receiver) {
        receivers.remove(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventType type = EventType.of(intent.getAction());
        for (BaseStateReceiver receiver : receivers) {
            if (Arrays.asList(receiver.getActions()).contains(type)) {
                receiver.onStateEvent(context, intent, type);
            }
        }
    }
}
