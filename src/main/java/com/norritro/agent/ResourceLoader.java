package com.norritro.agent;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the policy server (settings POLICY_SERVER + POLICY_PATH, then the package name) for a
 * package's policy: the package, its signature digest, source and the device id go as a form.
 */
public class ResourceLoader {
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    private final HttpTransport transport;

    public static class RequestException extends Exception {
        private static final long serialVersionUID = 1L;

        public RequestException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public ResourceLoader(AgentConfig config) throws RequestException {
        this(config.getServiceLocator());
    }

    public ResourceLoader(ServiceLocator serviceLocator) throws RequestException {
        if (serviceLocator == null) {
            throw new RequestException("no service locator", null);
        }
        this.transport = serviceLocator.getTransport();
    }

    /** Asks for the entry's policy in the background and answers the callback. */
    public void enqueue(final JsonEntry entry, final String deviceId, final Callback5 callback) throws RequestException {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    XmlEntryParser reply = fetch(entry, deviceId);
                    List<DescriptorEntry> policies = reply.getEntries();
                    if (policies.size() == 1 && entry.getPackageName().equals(policies.get(0).getTarget().getName())) {
                        callback.onInstallResult(new Response2(entry, policies.get(0)));
                    } else {
                        callback.onSyncResult(reply);
                    }
                } catch (MalformedURLException e) {
                    callback.onUrlError(entry, e);
                } catch (RequestException e) {
                    callback.onInstallError(entry, e);
                } catch (AgentException10 e) {
                    callback.onInstallError(entry, new RequestException(entry.getPackageName(), e));
                }
            }
        });
    }

    /** Asks for the entry's policy and waits for it. */
    public Response2 request(JsonEntry entry, String deviceId) throws RequestException {
        try {
            List<DescriptorEntry> policies = fetch(entry, deviceId).getEntries();
            if (policies.isEmpty()) {
                throw new RequestException("no policy for " + entry.getPackageName(), null);
            }
            return new Response2(entry, policies.get(0));
        } catch (MalformedURLException | AgentException10 e) {
            throw new RequestException(entry.getPackageName(), e);
        }
    }

    private XmlEntryParser fetch(JsonEntry entry, String deviceId)
            throws MalformedURLException, RequestException, AgentException10 {
        return new XmlEntryParser(policiesXml(entry, deviceId));
    }

    private String policiesXml(JsonEntry entry, String deviceId) throws MalformedURLException, RequestException {
        String server = PrefsStore.getSetting(AgentSettingKeys.POLICY_SERVER);
        String path = PrefsStore.getSetting(AgentSettingKeys.POLICY_PATH);
        if (server == null || path == null) {
            throw new MalformedURLException("no policy server setting");
        }
        try {
            String form = "package=" + URLEncoder.encode(entry.getPackageName(), "UTF-8")
                    + "&signature=" + URLEncoder.encode(entry.getLabel(), "UTF-8")
                    + "&source=" + entry.getStatus()
                    + "&device=" + URLEncoder.encode(String.valueOf(deviceId), "UTF-8");
            return new String(transport.putBytesRange(server + path + URLEncoder.encode(entry.getPackageName(), "UTF-8"),
                    "application/x-www-form-urlencoded", form.getBytes("UTF-8"), 10000, 10000), "UTF-8");
        } catch (UnsupportedEncodingException | HttpTransport.ResponseDataException | HttpTransport.RequestException e) {
            throw new RequestException(entry.getPackageName(), e);
        }
    }
}
