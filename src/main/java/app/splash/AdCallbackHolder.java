package app.splash;

import c.f.u1;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_SplashScreenNew_NN;

/** Takes OneSignal's ids and goes on from the splash config task it was created for. */
public class AdCallbackHolder implements u1.h_2 {

    /**
     * The task whose splash goes on to the IP-info step once the ids are available.
     */
    public final Nishkalaya_SplashScreenNew_NN.ConfigTask callback;

    public AdCallbackHolder(Nishkalaya_SplashScreenNew_NN.ConfigTask outer) {
        this.callback = outer;
    }

    /** The player id is sent with the device registration. */
    @Override
    public void a(String userId, String registrationId) {
        AppConfig.notificationId = userId;
        callback.splashActivity.new IpInfoTask().execute(AppConfig.ipInfoUrl);
    }
}
