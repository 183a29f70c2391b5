/*
 * Does nothing when run and keeps no state. The ConfigTask passed to the constructor is ignored,
 * so posting this runnable has no effect.
 */
package app.splash;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_SplashScreenNew_NN;

/** Runnable that does nothing. */
public class NoOpRunnableTwo implements Runnable {

    public NoOpRunnableTwo(Nishkalaya_SplashScreenNew_NN.ConfigTask outer) { }

    @Override
    public void run() {
    }
}
