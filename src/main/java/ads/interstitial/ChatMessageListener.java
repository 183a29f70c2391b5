/*
 * Handles each incoming chat-message socket event. It raises the home activity's message and rate
 * counters and lets the activity decide on an interstitial. Then, only when the current fragment
 * is a ChatFragment, it parses the JSON payload, posts a MessageInserter to the UI thread and
 * sends a read receipt for the message's "id". While the activity is paused it also raises a
 * notification. The activity's currentFragment, counters and paused flag are state shared with the
 * other socket listeners.
 */
package ads.interstitial;

import android.util.Log;

import androidx.fragment.app.Fragment;

import chat.screens.ChatFragment;

import com.GalraVia.ChatForRandomLove.Nishkalaya_Interfaces_NN.SocketHandler;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/** Displays incoming chat messages. */
public class ChatMessageListener implements Emitter.Listener {

    public final Nishkalaya_HomeActivity_NN homeActivity;

    public ChatMessageListener(Nishkalaya_HomeActivity_NN homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void call(Object... args) {
        // An empty args array throws ArrayIndexOutOfBoundsException here, before any counter
        // changes.
        Log.i(Nishkalaya_HomeActivity_NN.tag, "event msg :::" + args[0].toString());
        // The counters rise before the fragment check, so messages that arrive while another
        // fragment is shown still count.
        this.homeActivity.messageCount++;
        this.homeActivity.rateCheckCount++;
        this.homeActivity.maybeShowInterstitial();
        Fragment fragment = this.homeActivity.currentFragment;
        if (fragment != null && (fragment instanceof ChatFragment)) {
            ChatFragment chatFragment = (ChatFragment) fragment;
            String message = args[0].toString();
            try {
                JSONObject messageObject = new JSONObject(message);
                Log.i(ChatFragment.logTag, "message" + messageObject.getString("text"));
                String text = messageObject.getString("text");
                int type = messageObject.getInt("type");
                // The insert is skipped when the fragment has no activity or its activity is
                // finishing, but the read receipt below is still sent.
                if (chatFragment.getActivity() != null && !chatFragment.getActivity().isFinishing()) {
                    chatFragment.getActivity().runOnUiThread(chatFragment.new MessageInserter(type, text));
                }
                SocketHandler socketHandler = chatFragment.socket;
                if (socketHandler != null) {
                    // Because this runs after the insert, a payload without "id" still shows the
                    // message but sends no receipt.
                    socketHandler.sendReadReceipt(messageObject.getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The payload is parsed again here, so a notification is still tried when the first
            // block failed partway, for example on a missing "id".
            if (this.homeActivity.paused) {
                try {
                    JSONObject json = new JSONObject(args[0].toString());
                    // Types 1 and 2 get fixed picture text; for example {"type":2} notifies
                    // without reading "text".
                    if (json.getInt("type") == 1 || json.getInt("type") == 2) {
                        Nishkalaya_HomeActivity_NN.showNotification(this.homeActivity, "Stranger", "Stranger sent you a picture!", null);
                    } else {
                        Nishkalaya_HomeActivity_NN.showNotification(this.homeActivity, "Stranger", json.getString("text"), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
