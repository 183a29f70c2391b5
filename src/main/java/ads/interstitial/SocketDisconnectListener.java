/*
 * On a socket disconnect, logs the event, deletes every stored message through the database
 * singleton and finishes the home activity, so no chat history remains after the connection ends.
 */
package ads.interstitial;

import android.util.Log;

import com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN.Nishkalaya_DatabaseHandler_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;

import io.socket.emitter.Emitter;

/** Drops cached messages when the socket disconnects. */
public class SocketDisconnectListener implements Emitter.Listener {

    public final Nishkalaya_HomeActivity_NN homeActivity;

    public SocketDisconnectListener(Nishkalaya_HomeActivity_NN homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void call(Object... args) {
        Log.i(Nishkalaya_HomeActivity_NN.tag, "disconnect");
        Nishkalaya_DatabaseHandler_NN.getInstance(this.homeActivity).deleteAllMessages();
        this.homeActivity.finish();
    }
}
