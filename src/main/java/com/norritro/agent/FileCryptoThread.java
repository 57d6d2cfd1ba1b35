package com.norritro.agent;

import com.norritro.android.agent.filecrypto.FileCryptoManager;

/**
 * Thread wrapper for the file encryption cleanup task.
 */
public class FileCryptoThread extends Thread {
    
    final FileCryptoManager manager;
    
    /**
     * Constructs the task with a manager reference.
     * 
     * @param manager the manager to perform the clean with.
     */
    public FileCryptoThread(FileCryptoManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The whole thread body is this one call. Anything it throws ends the thread uncaught.
        manager.cleanTempFiles();
    }

}
