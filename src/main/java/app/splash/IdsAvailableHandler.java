package app.splash;

import c.f.u1;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_SplashScreenNew_NN;

/** Takes OneSignal's ids and goes on from the splash config task it was created for. */
public class IdsAvailableHandler implements u1.h_2 {

    /**
     * The task whose splash goes on to the IP-info step once the ids are available.
     */
    public final Nishkalaya_SplashScreenNew_NN.ConfigTask configTask;

    public IdsAvailableHandler(Nishkalaya_SplashScreenNew_NN.ConfigTask configTask) {
        this.configTask = configTask;
    }

    /** The player id is sent with the device registration. */
    @Override
    public void a(String userId, String registrationId) {
        AppConfig.notificationId = userId;
        configTask.splashActivity.new IpInfoTask().execute(AppConfig.ipInfoUrl);
    }
}
