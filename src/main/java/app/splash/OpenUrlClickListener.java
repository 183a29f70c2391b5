package app.splash;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_SplashScreenNew_NN;

/** Opens the configured URL in a browser. */
public class OpenUrlClickListener implements View.OnClickListener {

    public final Nishkalaya_SplashScreenNew_NN.IpInfoTask callback;

    public OpenUrlClickListener(Nishkalaya_SplashScreenNew_NN.IpInfoTask callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // AppConfig.updateLink is read at click time, so a later change to it applies. The view is
        // started from the task's splash activity.
        this.callback.splashActivity
                .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.updateLink)));
    }
}
