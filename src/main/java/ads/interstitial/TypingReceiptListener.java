/*
 * Reacts to typing-receipt socket events. When the chat fragment is showing and the payload is
 * exactly "1", it sets the status text to "typing..." on the UI thread and reschedules the
 * activity's onlineStatusRunnable on its handler. Any other payload, such as "0", is only logged.
 */
package ads.interstitial;

import android.util.Log;

import androidx.fragment.app.Fragment;

import chat.screens.ChatFragment;

import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;

import io.socket.emitter.Emitter;

/** Toggles the "typing…" status when the stranger types. */
public class TypingReceiptListener implements Emitter.Listener {

    public final Nishkalaya_HomeActivity_NN homeActivity;

    public TypingReceiptListener(Nishkalaya_HomeActivity_NN homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void call(Object... args) {
        Log.i(Nishkalaya_HomeActivity_NN.tag, "receipt " + args[0].toString());
        Fragment fragment = this.homeActivity.currentFragment;
        // The payload is compared as a string, so any value whose toString() is "1" matches.
        if (fragment != null && (fragment instanceof ChatFragment) && args[0].toString().equals("1")) {
            this.homeActivity.runOnUiThread(new Runnable() {
                public void run() {
                    TypingReceiptListener.this.homeActivity.statusText.setText("typing...");
                }
            });
            // Runs onlineStatusRunnable two seconds after the last typing receipt.
            this.homeActivity.handler.removeCallbacks(this.homeActivity.onlineStatusRunnable);
            // Example: receipts at 0 s and 1.5 s leave a single pending run, at 3.5 s, because the
            // second receipt removes the first one's run.
            this.homeActivity.handler.postDelayed(this.homeActivity.onlineStatusRunnable, 2000);
        }
    }
}
