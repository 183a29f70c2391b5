package com.google.android.gms.ads.initialization;

/** Stand-in for Google's ads initialisation callback. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
