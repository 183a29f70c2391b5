package com.ironsource.mediationsdk.logger;

/** Stand-in for the ironSource error report. */
public class IronSourceError {

    public final int code;
    public final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
