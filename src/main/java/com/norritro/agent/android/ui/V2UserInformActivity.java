package com.norritro.agent.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norritro.agent.android.R;

/**
 * A notice: the title, body, optional spinner and button that the router passes; the button
 * starts the passed next intent and finishes.
 */
public class V2UserInformActivity extends BBActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.inform_title)).setText(intent.getStringExtra(FlowController.informTitleKey()));
        ((TextView) findViewById(R.id.inform_body)).setText(intent.getStringExtra(FlowController.informBodyKey()));
        findViewById(R.id.inform_spinner).setVisibility(
                intent.getStringExtra(FlowController.informSpinnerKey()) != null ? View.VISIBLE : View.GONE);
        final Intent next = intent.getParcelableExtra(FlowController.informNextKey());
        Button button = (Button) findViewById(R.id.inform_button);
        String text = intent.getStringExtra(FlowController.informButtonKey());
        if (text != null) {
            button.setText(text);
        }
        button.setVisibility(next != null ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(next);
                finish();
            }
        });
    }
}
