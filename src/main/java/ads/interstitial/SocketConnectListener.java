/*
 * When the socket connects, emits an "authenticate" event on the home activity's socket, carrying
 * a JSON object with a "token" field.
 */
package ads.interstitial;

import android.util.Log;

import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the auth token when the socket connects. */
public class SocketConnectListener implements Emitter.Listener {

    public final Nishkalaya_HomeActivity_NN homeActivity;

    public SocketConnectListener(Nishkalaya_HomeActivity_NN homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void call(Object... args) {
        Log.i(Nishkalaya_HomeActivity_NN.tag, "connected  ");
        try {
            this.homeActivity.socket.emit("authenticate", new JSONObject().put("token", "YOUR_SOCKET_TOKEN"));
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON object fails, the home activity is finished rather than left
            // connected without authenticating.
            this.homeActivity.finish();
        }
    }
}
