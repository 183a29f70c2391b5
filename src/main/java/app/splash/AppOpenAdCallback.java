package app.splash;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_SplashScreenNew_NN;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Load callback for the splash App Open ad.
 */
public class AppOpenAdCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final Nishkalaya_SplashScreenNew_NN splashActivity;

    /**
     * Keeps the splash activity so it can show the ad and route onward.
     */
    public AppOpenAdCallback(Nishkalaya_SplashScreenNew_NN splashActivity) {
        this.splashActivity = splashActivity;
    }

    /**
     * A failed load does not stall startup, because the splash moves on to the next screen.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error.
        super.onAdFailedToLoad(loadAdError);
        this.splashActivity.routeToNextScreen();
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);
        // Show the ad when the ad is loaded.
        appOpenAd.show(this.splashActivity);
        // Set the fullscreen callback to handle what happens when the ad dismisses.
        appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(this));
    }
}
