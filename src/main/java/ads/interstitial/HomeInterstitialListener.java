/*
 * Reacts to IronSource interstitial events for the home activity. As soon as an ad is ready, it is
 * shown, the shared AppConfig.adCounter is reset and the progress overlay is hidden. Load or show
 * failures also hide the overlay, so the screen is not left covered. Other events are ignored.
 */
package ads.interstitial;

import app.splash.AppConfig;

import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/** Shows a ready interstitial. */
public class HomeInterstitialListener implements InterstitialListener {

    public final Nishkalaya_HomeActivity_NN homeActivity;

    public HomeInterstitialListener(Nishkalaya_HomeActivity_NN homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void onInterstitialAdClicked() {
    }

    public void onInterstitialAdClosed() {
    }

    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        this.homeActivity.hideProgressOverlay();
    }

    public void onInterstitialAdOpened() {
    }

    public void onInterstitialAdReady() {
        IronSource.showInterstitial();
        // The reset happens on ready rather than after a successful show, so a show that then
        // fails still restarts the count.
        AppConfig.adCounter = 0;
        this.homeActivity.hideProgressOverlay();
    }

    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        this.homeActivity.hideProgressOverlay();
    }

    public void onInterstitialAdShowSucceeded() {
    }
}
