/*
 * Three outgoing actions an implementer provides: a read receipt by message id, a typing signal
 * and a JSON message.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_Interfaces_NN;

import org.json.JSONObject;

public interface SocketHandler {
    void sendReadReceipt(String messageId);

    void sendTyping();

    void sendMessage(JSONObject message);
}
