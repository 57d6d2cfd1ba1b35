/*
 * Handles the end of an AccountManager request. run takes the result Bundle, logs it, and then
 * branches. If the bundle holds an Intent, it posts LaunchAuthIntentRunnable to the activity's UI
 * thread. Otherwise it stores three settings (a rebuilt constant, the device's Android ID, and a
 * string from the bundle) and then asks AppStateManager to update the auth credentials.
 * Cancellation, I/O and authenticator failures are each logged at error level with the same tag
 * and message prefix.
 */
package com.norritro.agent;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;

import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.data.state.AppStateManager;
import com.norritro.agent.android.ui.AuthWarningOverlayActivity;

import java.io.IOException;

public class AuthResultCallback implements AccountManagerCallback<Bundle> {
    final MainDashboardActivity activity;

    public AuthResultCallback(MainDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        try {
            // Inside the callback the request has finished, so getResult returns the bundle at
            // once or throws one of the three caught exceptions.
            Bundle result = future.getResult();
            Intent authIntent = (Intent) result.getParcelable(new StringBuilder(decode(encodedData[102],encodedData[19],encodedData[84])).toString().intern());
            String name = result.getString(new StringBuilder(decode(encodedData[0],54,encodedData[73])).toString().intern());
            LogDispatcher.debug(new StringBuilder(decode(encodedData[124],70,encodedData[43])).toString().intern(), new StringBuilder(decode(encodedData[1],96,encodedData[43] + 1)).toString().intern() + result);
            // An intent is launched and no settings are written.
            if (authIntent != null) {
                // The intent is started through runOnUiThread, so it runs on the activity's main
                // thread whichever thread delivers the callback.
                activity.runOnUiThread(new LaunchAuthIntentRunnable(this, authIntent));
            } else {
                // The three settings are written first and updateAuthCredentials is called last,
                // so that call runs after every value is stored.
                PrefsStore.setSetting(new StringBuilder(decode(-encodedData[32],137,45)).toString().intern(), new StringBuilder(decode(encodedData[19],encodedData[139],encodedData[19])).toString().intern());
                PrefsStore.setSetting(new StringBuilder(decode(encodedData[124],-encodedData[32],45)).toString().intern(), AuthWarningOverlayActivity.getAndroidId(activity.getApplicationContext()));
                // The stored value is read from the same result bundle. If that key is missing,
                // getString gives null and null is stored.
                PrefsStore.setSetting(new StringBuilder(decode(encodedData[124],decodeKey - 4,45)).toString().intern(), result.getString(new StringBuilder(decode(encodedData[6],decodeKey + 4,encodedData[139])).toString().intern()));
                AppStateManager.getInstance().updateAuthCredentials();
            }
        } catch (OperationCanceledException e) {
            LogDispatcher.error(new StringBuilder(decode(encodedData[124],70,encodedData[43])).toString().intern(), new StringBuilder(decode(encodedData[139],118,encodedData[139])).toString().intern()+ e);
        } catch (IOException e) {
            LogDispatcher.error(new StringBuilder(decode(encodedData[124],70,encodedData[43])).toString().intern(), new StringBuilder(decode(encodedData[139],118,encodedData[139])).toString().intern() + e);
        } catch (AuthenticatorException e) {
            LogDispatcher.error(new StringBuilder(decode(encodedData[124],70,encodedData[43])).toString().intern(), new StringBuilder(decode(encodedData[139],118,encodedData[139])).toString().intern() + e);
        }
    }

    // rebuilds a string from the encoded table
    private static String decode(int length, int start, int seed) {
        // Builds length + 4 bytes, starting from 116 - seed. pos is advanced before each read, so
        // reads begin at data[141 - start]. Each later byte subtracts the entry and 3. For
        // example, length 1 gives 5 bytes, using data[141 - start] through data[144 - start].
        int pos = 140 - start;
        byte[] data = encodedData;
        int result = 116 - seed;
        int size = length + 4;
        int index = 0;
        byte[] b = new byte[size];
        if (data == null) {
            result = size + -pos - 3;
        }
        while (true) {
            pos++;
            b[index++] = (byte) result;
            if (index == size) {
                return new String(b, 0).intern();
            }
            result = result + -data[pos] - 3;
        }
    }

    private static final byte[] encodedData = {8,23,-106,-7,-11,-3,5,-8,4,-29,27,-23,-2,9,-26,27,-18,-3,-5,0,-10,14,-2,-5,-3,-15,-9,4,-9,81,-80,9,-16,10,-9,-1,-16,79,-72,-16,-3,0,-6,50,26,-5,-3,-15,-9,4,-9,49,-48,9,-16,10,-9,-1,-16,47,-38,-1,-14,-3,7,-2,-5,-11,40,-32,26,-3,-32,15,9,-11,-8,-20,24,0,-21,8,3,-16,11,-20,11,-16,-3,0,-6,34,-27,-17,-3,15,-9,-1,-23,-2,9,-15,2,1,3,-12,-11,-3,5,-8,4,-29,27,-23,-2,9,-26,8,2,1,3,-12,-1,-6,13,-11,-3,5,-8,4,-29,27,-16,7,-17,0,3,2,-30,19,2,-8,-9,12,-12,-9};
    private static int decodeKey = 39;
}
