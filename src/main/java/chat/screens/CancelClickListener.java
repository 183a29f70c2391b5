package chat.screens;

import android.content.DialogInterface;

/** Closes the dialog and leaves the chat as it is. */
public class CancelClickListener implements DialogInterface.OnClickListener {

    public final ChatFragment fragment;

    public CancelClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
