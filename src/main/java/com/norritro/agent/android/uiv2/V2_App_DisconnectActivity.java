package com.norritro.agent.android.uiv2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norritro.agent.android.R;
import com.norritro.agent.android.ui.FlowController;

/**
 * Says the agent is disconnected from its server; retry asks the router again.
 */
public class V2_App_DisconnectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_app_disconnectactivity);
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = FlowController.activityStartupRedirect(V2_App_DisconnectActivity.this);
                boolean disconnected = next != null && V2_App_DisconnectActivity.class.getName().equals(
                        next.getComponent() == null ? null : next.getComponent().getClassName());
                if (next != null && !disconnected) {
                    startActivity(next);
                }
                if (!disconnected) {
                    finish();
                }
            }
        });
    }
}
