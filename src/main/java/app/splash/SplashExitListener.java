/*
 * Finishes the splash activity whichever dialog button is pressed, since the which argument is
 * never read. The dialog itself is not dismissed here.
 */
package app.splash;

import android.content.DialogInterface;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_SplashScreenNew_NN;

/**
 * Closes the splash screen when the dialog button is clicked.
 */
public class SplashExitListener implements DialogInterface.OnClickListener {

    public final Nishkalaya_SplashScreenNew_NN splashActivity;

    public SplashExitListener(Nishkalaya_SplashScreenNew_NN splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.splashActivity.finish();
    }
}
