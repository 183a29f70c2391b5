/*
 * Runnable that rereads the message cursor from the database and swaps it into the fragment's
 * adapter, so posting it refreshes the chat list. It uses fragment.getActivity() and
 * fragment.adapter as they stand when it runs.
 */
package chat.screens;

import com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN.Nishkalaya_DatabaseHandler_NN;

public class MessageRefresher implements Runnable {

    public final ChatFragment fragment;

    public MessageRefresher(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.messageCursor = Nishkalaya_DatabaseHandler_NN.getInstance(fragment.getActivity()).selectMessageCursor();
        fragment.adapter.swapCursor(fragment.messageCursor);
    }
}
