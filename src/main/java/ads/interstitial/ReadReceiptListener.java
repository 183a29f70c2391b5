/*
 * Processes read-receipt socket events for the chat. When the chat fragment is showing, it parses
 * the receipt JSON, maps its "type" to a numeric status and stores that status for the message id
 * through the database singleton. It then posts a MessageRefresher to the UI thread so the list
 * redraws. Receipts that arrive while another fragment is shown are logged and dropped.
 */
package ads.interstitial;

import android.util.Log;

import androidx.fragment.app.Fragment;

import chat.screens.ChatFragment;
import chat.screens.MessageRefresher;

import com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN.Nishkalaya_DatabaseHandler_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/** Updates the stored status of a message on receipt. */
public class ReadReceiptListener implements Emitter.Listener {

    public final Nishkalaya_HomeActivity_NN homeActivity;

    public ReadReceiptListener(Nishkalaya_HomeActivity_NN homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void call(Object... args) {
        Log.i(Nishkalaya_HomeActivity_NN.tag, "receipt " + args[0].toString());
        Fragment fragment = this.homeActivity.currentFragment;
        if (fragment != null && (fragment instanceof ChatFragment)) {
            ChatFragment chatFragment = (ChatFragment) fragment;
            String receipt = args[0].toString();
            // 1 = sent, 2 = delivered, otherwise 0
            int status = 0;
            try {
                JSONObject jSONObject = new JSONObject(receipt);
                // A missing or non-numeric "messageid" throws, which skips both the database write
                // and the refresh.
                int messageId = jSONObject.getInt("messageid");
                String type = jSONObject.getString("type");
                if (type.equals("sent")) {
                    status = 1;
                } else if (type.equals("delivery")) {
                    status = 2;
                }
                // The status is stored before the refresher is posted, so the redraw reads the new
                // value.
                Nishkalaya_DatabaseHandler_NN.getInstance(chatFragment.getActivity()).updateMessageReadStatus(messageId, status);
                if (chatFragment.getActivity() != null) {
                    chatFragment.getActivity().runOnUiThread(new MessageRefresher(chatFragment));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
