/*
 * Drives the home screen from server status events. Each event first feeds the interstitial
 * counter and clears messageCount, and then the JSON "status" field picks a branch. "connected"
 * records the live-cam flag and calls onUserStart on the UI thread. "joined" clears stored
 * messages and swaps in a new ChatFragment. "left" cancels the pending online-status runnable,
 * clears messages, offers the rate dialog and swaps in a SearchingFragment. currentFragment is set
 * before each transaction, so the other socket listeners see the new screen.
 */
package ads.interstitial;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.splash.AppConfig;

import chat.screens.ChatFragment;
import chat.screens.SearchingFragment;

import com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN.Nishkalaya_DatabaseHandler_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;
import com.GalraVia.ChatForRandomLove.R;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/** Handles socket status: "joined" starts the chat, "left" shows the searching screen again. */
public class SocketStatusListener implements Emitter.Listener {

    public final Nishkalaya_HomeActivity_NN homeActivity;

    public SocketStatusListener(Nishkalaya_HomeActivity_NN homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void call(Object... args) {
        Log.i(Nishkalaya_HomeActivity_NN.tag, "status " + args[0].toString());
        // Every status event counts, whatever its payload, even one that later fails to parse.
        this.homeActivity.statusCount++;
        Log.i(Nishkalaya_HomeActivity_NN.tag, "counter is" + this.homeActivity.statusCount);
        // Example: in the foreground, the sixth event takes statusCount from 5 to 6, passes the
        // check, resets it to 0 and shows an ad if interstitials are enabled. While paused, the
        // count keeps rising, and the first foreground event after it passes 5 triggers the ad.
        if (!this.homeActivity.paused && this.homeActivity.statusCount > 5) {
            this.homeActivity.statusCount = 0;
            if (AppConfig.interstitialEnabled) {
                this.homeActivity.showInterstitialAd();
            }
        }
        // messageCount is zeroed on every event, before the status is parsed.
        this.homeActivity.messageCount = 0;
        try {
            JSONObject json = new JSONObject(args[0].toString());
            String status = json.getString("status");
            // These checks come after the counters, so events that arrive while the activity
            // closes are still counted.
            if (this.homeActivity.isFinishing()) {
                Log.i(Nishkalaya_HomeActivity_NN.tag, "activity finishing, return");
                return;
            }
            if (this.homeActivity.isDestroyed()) {
                return;
            }
            if (status.equals("connected")) {
                try {
                    // A "liveCamStatus" that is absent or not a readable boolean leaves the flag
                    // false. The value stays on the activity and goes to the ChatFragment built by
                    // a later "joined" event.
                    if (json.has("liveCamStatus")) {
                        this.homeActivity.liveCamStatus = json.getBoolean("liveCamStatus");
                    } else {
                        this.homeActivity.liveCamStatus = false;
                    }
                } catch (Exception unused) {
                    this.homeActivity.liveCamStatus = false;
                }
                this.homeActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        SocketStatusListener.this.homeActivity.onUserStart();
                    }
                });
            } else if (!status.equals("joined")) {
                if (status.equals("left")) {
                    // This cancels a run of onlineStatusRunnable still pending from a typing
                    // receipt, so it does not fire after the stranger has left.
                    this.homeActivity.handler.removeCallbacks(this.homeActivity.onlineStatusRunnable);
                    Nishkalaya_DatabaseHandler_NN.getInstance(this.homeActivity).deleteAllMessages();
                    this.homeActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            SocketStatusListener.this.homeActivity.statusText.setText("disconnected");
                            SocketStatusListener.this.homeActivity.maybeShowRateDialog();
                        }
                    });
                    this.homeActivity.currentFragment = SearchingFragment.newInstance("again", this.homeActivity.topic);
                    FragmentTransaction transaction = this.homeActivity.fragmentManager.beginTransaction();
                    transaction.replace(R.id.fl_fragment_holder, this.homeActivity.currentFragment);
                    // The commit is skipped if the activity started finishing after the earlier
                    // check. currentFragment has already been replaced either way.
                    if (!this.homeActivity.isFinishing() && !this.homeActivity.isDestroyed()) {
                        transaction.commitAllowingStateLoss();
                    }
                }
            } else {
                this.homeActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        SocketStatusListener.this.homeActivity.statusText.setText("online");
                        // paused is read when the runnable runs on the UI thread, not when the
                        // event arrived.
                        if (SocketStatusListener.this.homeActivity.paused) {
                            Nishkalaya_HomeActivity_NN activity = SocketStatusListener.this.homeActivity;
                            Nishkalaya_HomeActivity_NN.showNotification(activity, activity.getString(R.string.app_name), "connected to new stranger!", null);
                        }
                    }
                });
                Nishkalaya_DatabaseHandler_NN.getInstance(this.homeActivity).deleteAllMessages();
                ChatFragment chatFragment = new ChatFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("live_cam_status", this.homeActivity.liveCamStatus);
                // developer_mode is always false for chats started from this listener.
                bundle.putBoolean("developer_mode", false);
                chatFragment.setArguments(bundle);
                this.homeActivity.currentFragment = chatFragment;
                FragmentTransaction transaction = this.homeActivity.fragmentManager.beginTransaction();
                transaction.replace(R.id.fl_fragment_holder, this.homeActivity.currentFragment);
                if (!this.homeActivity.isFinishing() && !this.homeActivity.isDestroyed()) {
                    transaction.commitAllowingStateLoss();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
