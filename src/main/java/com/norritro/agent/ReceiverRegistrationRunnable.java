/*
 * Logs the given message, and on the first run registers one AdminService.DownloadCompleteReceiver
 * for an action that decode rebuilds. The receiver is stored in the static
 * BaseMdmApiImpl.adminCallback field, which is shared by every instance.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.norritro.agent.android.admin.AdminService;

class ReceiverRegistrationRunnable implements Runnable {
    private final String message;
    private final Context context;
    final BaseMdmApiImpl owner;

    ReceiverRegistrationRunnable(BaseMdmApiImpl owner, String message, Context context) {
        this.owner = owner;
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        LogDispatcher.logCallerWarning(new StringBuilder(decode(encodedData[8],encodedData[8] | 0x24,encodedData[8])).toString().intern()+message);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The static field also acts as the registered flag. Once it is set, later runs from any
        // instance skip registration, so the receiver is registered once per process.
        if (BaseMdmApiImpl.adminCallback == null) {
            BaseMdmApiImpl.adminCallback = new AdminService.DownloadCompleteReceiver(); // create instance only once
            // The receiver is registered on the context passed to the constructor.
            context.registerReceiver(BaseMdmApiImpl.adminCallback, new IntentFilter(new StringBuilder(decode(encodedData[9],encodedData[38],encodedData[9])).toString().intern()));

        }
        String destination = context.getExternalFilesDir(null).getPath();
    }

    // rebuilds a string from the encoded table
    private static String decode(int seed, int start, int length) {
        // Builds 2 * length + 39 bytes, starting from 97 - 30 * seed. Reads begin at data[start +
        // 5], and each later byte subtracts the entry and 5. For example, length 0 gives 39 bytes.
        int size = length * 2 + 39;
        int pos = start + 4;
        int index = 0;
        byte[] data = encodedData;
        int result = 97 - seed * 30;
        byte[] b = new byte[size];
        int dataLen = size - 1;
        if (data == null) {
            result = pos + (-result) - 5;
        }
        for (; ; ) {
            b[index] = (byte) result;
            if (index == dataLen) {
                break;
            }
            pos++;
            index++;
            result = result + (-data[pos]) - 5;

        }
        return new String(b, 0);
    }

    private static final byte[] encodedData = {22,61,120,47,-18,5,-19,-2,1,0,49,-64,-10,-11,10,-14,-11,65,-56,-7,-22,6,-11,-4,59,-27,-16,-13,4,-3,-8,9,-8,-32,23,-17,-3,-8,-1,2,-20,10,-3,-16,-5,-2,-10,2,34,-41,-16,-13,4,-3,-8,9,-8,31,-50,7,-18,8,-11,-3,-18,45,-57,0,42,-41,-16,-13,4,-3,-8,9,-8,31,-46,0,5,21};
    private static int decodeKey = 80;
}
