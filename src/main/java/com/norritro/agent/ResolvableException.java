package com.norritro.agent;

import android.content.Intent;

/**
 * Play services can't be used, but the user can fix it through the given screen.
 */
public class ResolvableException extends Exception {

    public final int errorCode;
    public final Intent intent;

    public ResolvableException(int errorCode, String message, Intent intent) {
        super(message);
        this.errorCode = errorCode;
        this.intent = intent;
    }
}
