/*
 * Meets the IronSource BannerListener contract for the topic list screen with bodies that do
 * nothing. The constructor ignores its activity argument and keeps no reference to it.
 */
package ads.interstitial;

import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_TopicListActivity_NN;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/** Empty banner callback. */
public class TopicBannerListener implements BannerListener {

    public TopicBannerListener(Nishkalaya_TopicListActivity_NN topicListActivity) {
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
