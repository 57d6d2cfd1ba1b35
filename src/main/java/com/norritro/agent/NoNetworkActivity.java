package com.norritro.agent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norritro.agent.android.R;
import com.norritro.agent.android.uiv2.V2_App_DisconnectActivity;

/**
 * This Activity is intended to provide feedback on the lack of network
 * connectivity and lets the user retry.
 */

public class NoNetworkActivity extends Activity {

	private static final byte[] DATA = {73,58,80,108,14,4,11,-79,78,15,-78,83,12,-4,5,-31,50,-12,38,4,-4,20,8,-3,8,-2,-37,39,22,-6,18,-8,16,10,-84,84,4,-38,52,-8,1,24,-10,9,1,-79,78,15,-78,83,12,-4,5};
	private static int SEED = 237;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_nonetworkactivity);

        // A warning is logged on every creation.
        LogDispatcher.logCallerWarning(decodeString(28, DATA[40]-1 ,DATA[30] ).intern());

        final TextView networkMessage = (TextView) findViewById(R.id.textView_nonetwork_message_1);
        if (networkMessage == null) LogDispatcher.logCallerWarning(decodeString(DATA[40]-1, DATA[9] , DATA[40]-1).intern());
        final Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        if (tf == null) LogDispatcher.logCallerWarning(decodeString(DATA[27], DATA[22],DATA[40]).intern());
        networkMessage.setTypeface(tf, Typeface.BOLD);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * If the user clicks anywhere within the received view, end this Activity.
     *
     * @param view The View within which the click occurred
     */
    public void onClick(final View view) {
        finish();
    }
    
    /*
     * Executed when the retry button was clicked. Launches the DisconnectActivity.
     */
     public void onClickRetry(View view) {
    	 // do an Intent to return to the DisconnectActivity
         final Intent intent = new Intent();            	 
         // SINGLE_TOP reuses the disconnect activity if it is already on top instead of stacking a
         // new copy.
         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         intent.setClass(this, V2_App_DisconnectActivity.class);
         this.startActivity(intent);
         // Finished after launching, so back does not return to this screen.
         finish();
    	 
     }
     
     
     /**
      * Produces count + 11 chars; each step adds a table byte minus 5, reading from index 43 -
      * offset.
      */
     private static String decodeString(int offset, int position, int count) {
         byte[] data = DATA;
         int size = count + 11;
         int index = 42 - offset;
         int value = position * 2 + 86;
         int i = 0;
         byte[] stringBytes = new byte[size];
         int length = size - 1;

         if (data == null) {
             value = length + index - 5;
         }
         while (true) {
             index++;
             stringBytes[i] = (byte) value;
             if (i++ == length) {
                 return new String(stringBytes, 0);
             }
             value = value + data[index] - 5;
         }
     }


}
