package com.google.android.gms.ads.initialization;

/** Stand-in for Google's ads initialisation status. */
public interface InitializationStatus {
}
