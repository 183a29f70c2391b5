/*
 * OK handler of the next-stranger dialog. It calls onUserNext on the host activity, cast to
 * UserInteractionHandler, only while the fragment is attached and the activity is not finishing,
 * and it dismisses the dialog in either case.
 */
package chat.screens;

import android.content.DialogInterface;

import com.GalraVia.ChatForRandomLove.Nishkalaya_Interfaces_NN.UserInteractionHandler;

public class NextChatClickListener implements DialogInterface.OnClickListener {

    public final ChatFragment fragment;

    public NextChatClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            ((UserInteractionHandler) fragment.getActivity()).onUserNext();
        }
        dialog.dismiss();
    }
}
