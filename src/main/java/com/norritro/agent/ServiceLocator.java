package com.norritro.agent;

import android.content.Context;

/**
 * The app's services, created once by the Application: the config store with the enrollment
 * state, the session, and the HTTP transport.
 */
public class ServiceLocator {
    static final String SESSION_ACTIVE = "sessionActive";
    static final String CONTROLLER_ALLOWED = "controllerAllowed";

    private static ServiceLocator instance;

    private final Context context;
    private final ConfigStore configStore;
    private final HttpTransport transport = new HttpTransport();
    private final Session session = new Session();
    private final Enrollment enrollment = new Enrollment();
    private final EnrollmentConfig enrollmentConfig = new EnrollmentConfig();

    /** The user's session with the enrollment server. */
    public class Session {
        public boolean isActive() {
            return configStore.isSet(SESSION_ACTIVE);
        }

        public void setActive(boolean active) {
            configStore.setFlag(SESSION_ACTIVE, active);
        }
    }

    public class Enrollment {
        public boolean isEnrolled() {
            return configStore.isRegistered();
        }
    }

    public class EnrollmentConfig {
        public boolean isControllerAllowed() {
            return configStore.isSet(CONTROLLER_ALLOWED);
        }
    }

    private ServiceLocator(Context context) {
        this.context = context;
        ModuleRegistry.init(context);
        this.configStore = new ConfigResolver(context);
        ModuleRegistry.register(configStore);
    }

    /** Runs once, after PrefsStore.init. */
    public static ServiceLocator create(Context context) {
        Assertions.assertNull(instance);
        instance = new ServiceLocator(context);
        return instance;
    }

    public static ServiceLocator getInstance() {
        Assertions.assertNotNull(instance);
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public ConfigStore getConfigStore() {
        return configStore;
    }

    public Session getSession() {
        return session;
    }

    public Enrollment getEnrollment() {
        return enrollment;
    }

    public EnrollmentConfig getEnrollmentConfig() {
        return enrollmentConfig;
    }

    public HttpTransport getTransport() {
        return transport;
    }

    public HttpTransport getHttpClient() {
        return transport;
    }

    /** Status events go out through the transport like the app's other events. */
    public StatusListener getStatusListener() {
        return transport::send;
    }

    public boolean isNetworkAvailable() {
        return AppUtils2.isNetworkAvailable(context);
    }
}
