package app.splash;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/** Empty banner callback of the exit dialog. */
public class ExitBannerListener implements BannerListener {

    /**
     * The dialog argument is not kept. Every banner event, including a failed load, is ignored.
     */
    public ExitBannerListener(ExitDialog exitDialog) {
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
