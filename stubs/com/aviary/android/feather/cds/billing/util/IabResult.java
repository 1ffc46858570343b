package com.aviary.android.feather.cds.billing.util;

/** Stand-in for the billing result: a response code, 0 meaning success, and a message. */
public class IabResult {
    static final int OK = 0;
    static final int NOT_PAID = 1;

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (" + response + ")";
    }
}
