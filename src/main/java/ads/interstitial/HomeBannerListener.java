/*
 * Meets the IronSource BannerListener contract for the home screen's banner with bodies that do
 * nothing, so load, click and screen events have no effect. The constructor ignores its activity
 * argument and keeps no reference to it.
 */
package ads.interstitial;

import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/** Empty IronSource banner callback. */
public class HomeBannerListener implements BannerListener {

    public HomeBannerListener(Nishkalaya_HomeActivity_NN homeActivity) {
    }

    public void onBannerAdClicked() {
    }

    public void onBannerAdLeftApplication() {
    }

    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
    }

    public void onBannerAdLoaded() {
    }

    public void onBannerAdScreenDismissed() {
    }

    public void onBannerAdScreenPresented() {
    }
}
