package com.google.android.gms.ads;

/** Stand-in for Google's full screen ad callbacks. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
