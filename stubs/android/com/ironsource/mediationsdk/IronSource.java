package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Stand-in for the ironSource ad SDK, which is not served here. It never fills: every load and
 * show reports its failure on the main thread, after the call has returned.
 */
public class IronSource {

    public enum AD_UNIT { INTERSTITIAL, BANNER }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final IronSourceError NO_FILL = new IronSourceError(509, "No ads to show");
    static InterstitialListener interstitialListener;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /** The listener is read when the failure is delivered, so one set after this call hears it. */
    public static void loadInterstitial() {
        MAIN.post(() -> {
            if (interstitialListener != null) interstitialListener.onInterstitialAdLoadFailed(NO_FILL);
        });
    }

    public static void showInterstitial() {
        MAIN.post(() -> {
            if (interstitialListener != null) interstitialListener.onInterstitialAdShowFailed(NO_FILL);
        });
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        MAIN.post(() -> {
            if (banner.listener != null) banner.listener.onBannerAdLoadFailed(NO_FILL);
        });
    }

    /** Drops the banner's listener, so a failure still pending no longer reaches it. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.listener = null;
    }
}
