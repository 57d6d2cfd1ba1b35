package com.norritro.agent.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norritro.agent.PrefsStore;
import com.norritro.agent.RegexValidator;
import com.norritro.agent.UpdateClient;
import com.norritro.agent.android.R;

/**
 * Asks for a new company id, stores it and registers again.
 */
public class V2CompanyIdActivity extends BBActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText input = (EditText) findViewById(R.id.companyId);
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String companyId = input.getText().toString().trim();
                if (!RegexValidator.isValidCompanyId(companyId)) {
                    input.setError(getString(R.string.act_user_info_error_companyid_format));
                    return;
                }
                PrefsStore.setSetting(BBMisc.PREF_COMPANYID, companyId);
                register();
            }
        });
    }

    private void register() {
        new AsyncTask<Void, Void, UpdateClient.ServerResponse>() {
            @Override
            protected UpdateClient.ServerResponse doInBackground(Void... params) {
                return UpdateClient.register(true, true);
            }

            @Override
            protected void onPostExecute(UpdateClient.ServerResponse response) {
                if (response == null || !response.success) {
                    ((EditText) findViewById(R.id.companyId)).setError(response == null
                            ? getString(R.string.enrollment_generic_error) : response.errorMessage);
                    return;
                }
                Intent next = FlowController.nextActivityIntent(V2CompanyIdActivity.this);
                if (next != null) {
                    startActivity(next);
                    finish();
                }
            }
        }.execute();
    }
}
