/*
 * Meets the IronSource BannerListener contract for the init screen's banner with bodies that do
 * nothing. The constructor ignores its activity argument and keeps no reference to it.
 */
package ads.interstitial;

import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_InitActivity_NN;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/** Empty banner callback. */
public class InitBannerListener implements BannerListener {

    public InitBannerListener(Nishkalaya_InitActivity_NN initActivity) {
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
