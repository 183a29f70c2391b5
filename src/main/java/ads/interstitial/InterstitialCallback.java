/*
 * Routes IronSource interstitial events to the topic list activity. When an ad is ready it is
 * shown at once, the shared AppConfig.adCounter is reset and the activity continues. A load or
 * show failure also lets the activity continue, and the other events are ignored.
 */
package ads.interstitial;

import app.splash.AppConfig;

import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_TopicListActivity_NN;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * To inject logic for ad show
 */
public class InterstitialCallback implements InterstitialListener {

    public final Nishkalaya_TopicListActivity_NN activity;

    public InterstitialCallback(Nishkalaya_TopicListActivity_NN activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialAdReady() {
        // The activity continues right after the show call, without waiting for
        // onInterstitialAdClosed, which does nothing here.
        IronSource.showInterstitial();
        AppConfig.adCounter = 0;
        activity.proceedAfterAd();
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        activity.proceedAfterAd();
    }

    @Override
    public void onInterstitialAdOpened() {

    }

    @Override
    public void onInterstitialAdClosed() {

    }

    @Override
    public void onInterstitialAdShowSucceeded() {

    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        activity.proceedAfterAd();
    }

    @Override
    public void onInterstitialAdClicked() {

    }
}
