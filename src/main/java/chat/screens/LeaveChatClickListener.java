/*
 * Dialog button handler that tells the host activity, cast to UserInteractionHandler, that the
 * user leaves the chat and then dismisses the dialog. With no attached activity it does nothing,
 * and the dialog stays open.
 */
package chat.screens;

import android.content.DialogInterface;

import com.GalraVia.ChatForRandomLove.Nishkalaya_Interfaces_NN.UserInteractionHandler;

public class LeaveChatClickListener implements DialogInterface.OnClickListener {

    public final ChatFragment fragment;

    public LeaveChatClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.getActivity() != null) {
            ((UserInteractionHandler) fragment.getActivity()).onUserLeaveChat();
            dialog.dismiss();
        }
    }
}
