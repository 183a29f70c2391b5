/*
 * A one-way switch on the home activity: running it sets canFinish to true. Nothing here sets the
 * flag back, so running it twice has the same effect as running it once.
 */
package ads.interstitial;

import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;

/** Sets the home activity's canFinish flag. */
public class MarkConnectedRunnable implements Runnable {

    public final Nishkalaya_HomeActivity_NN homeActivity;

    public MarkConnectedRunnable(Nishkalaya_HomeActivity_NN homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void run() {
        this.homeActivity.canFinish = true;
    }
}
