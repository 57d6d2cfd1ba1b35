/*
 * Runs checks off the main thread and then may open the device-admin coach screen. doInBackground
 * hands off to performChecks, which reads a stored setting and picks a server URL for the
 * ConfigStore. If the setting matches a rebuilt constant, the URL is a token fetched from
 * DeviceRegistration. Otherwise a rebuilt constant URL is stored, but only when the config is
 * enabled or monitored. onPostExecute then calls showAdminCoach on the UI thread, which starts
 * V2DeviceAdminCoachActivity when admin is inactive but the config is registered. Every setting
 * key, log text and URL is rebuilt by decode from the private byte table.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.norritro.agent.android.admin.AdminService;
import com.norritro.agent.android.ui.V2DeviceAdminCoachActivity;
import com.norritro.android.agent.BlueboxAgentApplication;

public class AdminCoachTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        // performChecks returns null at its only return, so onPostExecute always receives null.
        return performChecks(params);
    }

    /**
     * Logs the stored setting, then asks AdminService to handle enrollment with false. It logs one
     * of two verbose messages depending on whether that call reports success.
     */
    private void checkDeviceAdminStatus(){
        LogDispatcher.logCallerWarning(new StringBuilder(decode(encodedData[17],encodedData[47] - 1,encodedData[1])).toString().intern());
        ServiceLocator.getInstance().getConfigStore();
        String blackBirdPolicyId = PrefsStore.getSetting(new StringBuilder(decode(encodedData[41],decodeKey & 0x3f,encodedData[26])).toString().intern());
        LogDispatcher.logCallerWarning(new StringBuilder(decode(encodedData[41],encodedData[26],encodedData[17])).toString().intern()+blackBirdPolicyId);
        boolean success = AdminService.getInstance().handleEnrollment(false);
        if(!success){
            LogDispatcher.logCallerVerbose(new StringBuilder(decode(encodedData[4],-encodedData[27],-encodedData[27] << 1)).toString().intern());
        }else{
            LogDispatcher.logCallerVerbose(new StringBuilder(decode(encodedData[26],encodedData[26] | 0x34,(encodedData[26] | 0x34) & 0x5f)).toString().intern());
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        showAdminCoach(result);
    }

    /**
     * The stored setting is logged before any branch is taken, so it is logged even when it is
     * null.
     */
    protected Void performChecks(Void... params) {
        String blackBirdPolicyId = PrefsStore.getSetting(new StringBuilder(decode(-encodedData[33],encodedData[9] + 1,-encodedData[8])).toString().intern());
        LogDispatcher.logCallerWarning(new StringBuilder(decode(-encodedData[33],decodeKey & 0x16f,-encodedData[8])).toString().intern()+blackBirdPolicyId);
        // The null check keeps equals from being called on null. A null or empty setting goes to
        // the else branch.
        if(blackBirdPolicyId != null && !blackBirdPolicyId.isEmpty() && blackBirdPolicyId.equals(new StringBuilder(decode(encodedData[36] - 1,69,encodedData[42])).toString().intern())) {
            // Whatever fetchRemoteToken returns is passed straight to setServerUrl.
            String fetchedPolicyId = DeviceRegistration.getInstance().fetchRemoteToken();
            ServiceLocator.getInstance().getConfigStore().setServerUrl(fetchedPolicyId);
        } else {
            final ConfigStore configStore = ServiceLocator.getInstance().getConfigStore();
            // either registered or monitored
            if (configStore.isEnabled() || configStore.isMonitored()) {
                // Nothing is written when the config is neither enabled nor monitored, so the
                // previous server URL stays in place.
                ServiceLocator.getInstance().getConfigStore().setServerUrl(new StringBuilder(decode(decodeKey & 0x2f,-encodedData[22],20)).toString().intern());
            }
        }
        return null;
    }

    /**
     * The result argument is ignored. The decision rests only on live admin state and the
     * registered flag.
     */
    protected void showAdminCoach(Void result) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        final ConfigStore configStore = serviceLocator.getConfigStore();
        boolean active = AdminService.getInstance().isAdminActive();
        if(!active && configStore.isRegistered()){
            Context context = BlueboxAgentApplication.getContext();
            Intent intent = new Intent();
            // A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // SINGLE_TOP reuses the coach screen if it is already on top instead of stacking a
            // second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, V2DeviceAdminCoachActivity.class);
            context.startActivity(intent);
        }
    }

    // rebuilds a string from the encoded table
    private static String decode(int length, int start, int seed) {

        // Produces 18 - length bytes, so length must be below 18. The first byte is 105 - seed,
        // and each later byte adds the table entry at pos (starting at start + 4) plus 3. For
        // example, length 16 yields 2 bytes, reading only data[start + 4].
        byte[] data = encodedData;
        int pos = start + 4;
        int size = 18 - length;
        int index = 0;
        int result = 105 - seed;
        byte[] b = new byte[size];

        int dataLen = size - 1;
        if (data == null) {
            result = pos + dataLen + 3;
            pos++;
        }
        for (; ; ) {
            b[index] = (byte) result;
            if (index == dataLen) {
                break;
            }
            index++;
            result = result + data[pos] + 3;
            pos++;
        }
        // The deprecated String(byte[], int) constructor sets each char's high byte to 0, so a
        // negative byte becomes a char from 0x80 to 0xFF.
        return new String(b, 0).intern();
    }

    private static final byte[] encodedData = {66,5,-32,-29,2,-6,-5,5,-37,34,-8,8,-61,-29,22,-68,53,6,1,-6,-6,-3,-79,67,-8,5,0,-10,-4,2,-8,8,-14,-11,8,-6,14,-24,-4,-3,-3,7,3,-21,0,8,-49,42,-28,22,-12,6,1,-6,-6,-3,22,-68,53,6,1,-6,-6,-3,-79,80,-1,-21,-1,-3,-4,-2,-4,-8,8,4,-17,-3,7,3,-21,0,-11,-10,14,-29,6,1,-6,-6,-3};
    private static int decodeKey = 217;
}
