package com.norritro.agent.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norritro.agent.AgentSettingKeys;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.android.R;

/**
 * Shows and edits the enrollment server's address.
 */
public class V2PrefsActivity extends BBActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText server = (EditText) findViewById(R.id.prefs_enroll_url);
        String url = PrefsStore.getSetting(AgentSettingKeys.ENROLL_URL);
        server.setText(url == null ? "" : url);
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsStore.setSetting(AgentSettingKeys.ENROLL_URL, server.getText().toString().trim());
                finish();
            }
        });
    }
}
