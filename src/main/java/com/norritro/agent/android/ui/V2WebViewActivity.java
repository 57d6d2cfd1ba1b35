package com.norritro.agent.android.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.norritro.agent.LaunchCheckTask;
import com.norritro.agent.android.R;

/**
 * The web (OAuth/SAML) login page; CustomWebView hands the profile link back to the user info
 * screen.
 */
public class V2WebViewActivity extends BBActivity {
    private static V2WebViewActivity lastShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastShown = this;
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebView());
        String url = getIntent().getStringExtra(V2UserInfoActivity.emailExtraKey());
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** Runs the unmanaged enrollment on the last shown web login. */
    public static void enrollUnmanaged_Actual() {
        new LaunchCheckTask().execute(lastShown);
    }
}
