package app.splash;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Goes on from the splash once the app-open ad is closed or could not be shown. */
public class AppOpenFullScreenCallback extends FullScreenContentCallback {

    public final AppOpenAdCallback callback;

    public AppOpenFullScreenCallback(AppOpenAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        callback.splashActivity.routeToNextScreen();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        callback.splashActivity.routeToNextScreen();
    }
}
