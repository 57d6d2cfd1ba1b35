package com.norritro.agent;

/**
 * Play services can't be used; the code is PlayServicesChecker's and can't be fixed by the user.
 */
public class ErrorCodeException extends Exception {

    public final int errorCode;

    public ErrorCodeException(int errorCode) {
        super("Play services error " + errorCode);
        this.errorCode = errorCode;
    }
}
