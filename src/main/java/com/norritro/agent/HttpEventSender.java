package com.norritro.agent;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * POSTs analytics hits to the collector that the setting AgentSettingKeys.ANALYTICS_URL names;
 * unset, nothing is sent.
 */
class HttpEventSender implements TaskQueue {
    private final DefaultHttpClient client;
    private final Context context;

    HttpEventSender(DefaultHttpClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    /** Sends the sessions in order and returns how many went; it stops at the first I/O error. */
    @Override
    public int submit(List<Session> sessions, UrlParamCollector params, boolean enforceMinTime) {
        String url = PrefsStore.getSetting(AgentSettingKeys.ANALYTICS_URL);
        if (TextUtils.isEmpty(url)) {
            AgentLog.logWarning("no analytics URL set; hits stay stored");
            return 0;
        }
        int sent = 0;
        for (Session session : sessions) {
            try {
                HttpPost post = new HttpPost(url);
                post.setEntity(new StringEntity(UrlParams.format(session, System.currentTimeMillis()), "UTF-8"));
                HttpResponse response = client.execute(post);
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                int code = response.getStatusLine().getStatusCode();
                if (code < 200 || code >= 300) {
                    AgentLog.logWarning("collector answered " + code);
                }
                sent++;
            } catch (IOException | IllegalArgumentException e) {
                AgentLog.logError("hit not sent: " + e);
                break;
            }
        }
        return sent;
    }

    @Override
    public void cancel(String agent) {
    }

    @Override
    public boolean isRunning() {
        return AppUtils2.isNetworkAvailable(context);
    }
}
