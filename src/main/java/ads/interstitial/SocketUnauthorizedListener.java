/*
 * Handles the server rejecting the client. It clears the stored auth token through the shared
 * preference helper, shows a long toast on the UI thread and finishes the home activity with
 * result code 21, which the activity's caller receives as its result.
 */
package ads.interstitial;

import android.util.Log;
import android.widget.Toast;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_AppClassData_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;

import io.socket.emitter.Emitter;

/** Clears the auth token when the server rejects the client. */
public class SocketUnauthorizedListener implements Emitter.Listener {

    public final Nishkalaya_HomeActivity_NN homeActivity;

    public SocketUnauthorizedListener(Nishkalaya_HomeActivity_NN homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void call(Object... args) {
        Log.i(Nishkalaya_HomeActivity_NN.tag, "client is unauthorized");
        Nishkalaya_AppClassData_NN.preferenceHelper.setAuthToken(null);
        this.homeActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(SocketUnauthorizedListener.this.homeActivity, "Please try once again!", Toast.LENGTH_LONG).show();
            }
        });
        // The result must be set before finish(); Android only delivers a result set before the
        // activity finishes.
        this.homeActivity.setResult(21);
        this.homeActivity.finish();
    }
}
