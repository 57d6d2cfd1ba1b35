package com.norritro.agent;

import java.net.MalformedURLException;

/**
 * The answers of the policy server to a queued request.
 */
public interface Callback5 {
    void onInstallResult(Response2 result);

    void onSyncResult(XmlEntryParser result);

    void onUrlError(NamedValue2 entry, MalformedURLException e);

    void onUrlErrorForName(String packageName, MalformedURLException e);

    void onInstallError(NamedValue2 entry, ResourceLoader.RequestException e);

    void onInstallErrorForName(String packageName, ResourceLoader.RequestException e);
}
