package app.splash;

import c.f.u1;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_SplashScreenNew_NN;

/** Holds the splash config task it was created for. */
public class AdCallbackHolder implements u1.h_2 {

    /**
     * Only stores the task, and no u1.h_2 method is overridden here.
     */
    public final Nishkalaya_SplashScreenNew_NN.ConfigTask callback;

    public AdCallbackHolder(Nishkalaya_SplashScreenNew_NN.ConfigTask outer) {
        this.callback = outer;
    }
}
