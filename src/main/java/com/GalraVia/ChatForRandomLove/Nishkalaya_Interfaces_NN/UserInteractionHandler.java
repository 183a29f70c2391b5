/*
 * Callbacks an implementer receives for starting, moving to the next match and leaving a chat.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_Interfaces_NN;

public interface UserInteractionHandler {
    void onUserStart();

    void onUserNext();

    void onUserLeaveChat();
}
