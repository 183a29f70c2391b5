/*
 * Builds a three-button rating prompt whose choices are kept through the app's preference helper,
 * so the caller can stop offering it: Rate records a finished rating and opens the store page,
 * Never records a refusal, and Later only closes.
 */
package chat.screens;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_AppClassData_NN;
import com.GalraVia.ChatForRandomLove.R;

/** Asks to rate the app: Rate opens the store page, Never stops asking, Later closes. */
public class RateDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws when the fragment is not attached, so the dialog can only be
        // built while it is.
        return new AlertDialog.Builder(requireActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Rate us")
                .setMessage("Enjoying the chat? Please rate us!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before the store is opened, so the prompt counts as done
                        // even if no store page can be shown.
                        Nishkalaya_AppClassData_NN.preferenceHelper.setRateFinished(true);
                        String appPackageName = requireActivity().getPackageName();
                        try {
                            // The market: link opens the store app; on a device with nothing to
                            // handle it the call throws, and the web page below is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })
                .setNegativeButton("Never", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the flag is set here; the AlertDialog closes itself after any
                        // button, as it also does for Later with its null listener.
                        Nishkalaya_AppClassData_NN.preferenceHelper.setRateNever(true);
                    }
                })
                .setNeutralButton("Later", null)
                .create();
    }
}
